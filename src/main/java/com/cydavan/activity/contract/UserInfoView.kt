/*
 * View contract; showUserInfo takes a nullable UserInfoBean, so implementations must handle a null
 * bean.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView
import com.cydavan.activity.data.bean.UserInfoBean

interface UserInfoView : MvpView {
    fun showProgress()
    fun hideProgress()
    fun showEmptyState()
    fun showUserInfo(userInfo: UserInfoBean?)
}
