/*
 * Password-reset screen callbacks, including enabling or disabling the reset action.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView

interface ForgetPswView : MvpView {

    fun setResetEnabled(enabled: Boolean)

    fun showProgress()

    fun hideProgress()

    fun showEmpty()
}
