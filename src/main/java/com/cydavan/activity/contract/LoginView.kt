/*
 * View contract; onLoginResult takes a non-null LoginBean even when success is false, so failure
 * paths still need a LoginBean instance.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView
import com.cydavan.activity.data.bean.LoginBean

interface LoginView : MvpView {
    fun showToast(message: String)
    fun showProgress()
    fun hideProgress()
    fun onLoginResult(success: Boolean, loginBean: LoginBean)
    fun setLoginLoading(loading: Boolean)
}
