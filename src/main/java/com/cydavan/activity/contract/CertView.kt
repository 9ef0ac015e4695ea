/*
 * View contract for certificate info; showCertInfo takes a success flag and nullable data, so
 * implementations must accept null.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView
import com.cydavan.activity.data.bean.CertInfoData

interface CertView : MvpView {
    fun showCertInfo(success: Boolean, data: CertInfoData?)
    fun showProgress()
    fun hideProgress()
    fun showEmpty()
}
