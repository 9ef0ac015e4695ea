/*
 * View contract for titled alerts, plain messages and progress show and hide.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView

interface MessageView : MvpView {
    fun showAlert(title: String, message: String)
    fun showProgress()
    fun hideProgress()
    fun showMessage2(message: String)
}
