/*
 * Presenter contract matching SignatureDataSource's two calls, with the OrgData list request also
 * parameterless.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.SignatureParam

interface SignatureRequestHandler : MvpPresenter {
    fun requestSignature(param: SignatureParam)
    fun requestOrgList()
}
