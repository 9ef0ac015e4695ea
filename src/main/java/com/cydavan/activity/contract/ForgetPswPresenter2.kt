/*
 * Declares the one request a password-reset presenter takes, beyond the MvpPresenter contract.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.ForgetPswParam

interface ForgetPswPresenter2 : MvpPresenter {

    /**
     * Takes the same ForgetPswParam as ForgetPswModel.resetPassword, but returns nothing.
     */
    fun resetPassword(param: ForgetPswParam)
}
