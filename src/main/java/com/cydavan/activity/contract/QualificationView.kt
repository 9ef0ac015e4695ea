/*
 * View contract where qualifications come with a success flag and nullable list, errors as a
 * message string, and the user profile as a nullable UserInfoBean without a flag.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView
import com.cydavan.activity.data.bean.QualificationBean
import com.cydavan.activity.data.bean.UserInfoBean

interface QualificationView : MvpView {
    fun showQualifications(success: Boolean, items: ArrayList<QualificationBean>?)
    fun showProgress()
    fun hideProgress()
    fun showEmpty()
    fun showQualificationError(message: String)
    fun showUserProfile(userInfo: UserInfoBean?)
}
