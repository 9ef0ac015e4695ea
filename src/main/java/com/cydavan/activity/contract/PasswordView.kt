/*
 * Password screen callbacks; showPasswordMessage takes a nullable message, and setSubmitEnabled
 * toggles the submit action.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView

interface PasswordView : MvpView {

    fun setSubmitEnabled(enabled: Boolean)

    fun showProgress()

    fun hideProgress()

    fun showEmpty()

    fun showPasswordMessage(success: Boolean, message: String?)
}
