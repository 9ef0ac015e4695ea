/*
 * Presenter contract matching QualificationDataSource's two calls by parameter type, each
 * returning Unit rather than the Observable.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.QualificationParam
import com.cydavan.activity.data.bean.UserInfoParam

interface QualificationRequestHandler : MvpPresenter {
    fun requestQualifications(param: QualificationParam)
    fun requestUserProfile(param: UserInfoParam)
}
