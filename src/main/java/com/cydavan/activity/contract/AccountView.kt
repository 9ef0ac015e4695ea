/*
 * Callbacks for the account screen: progress, empty state and the auto-login toggle.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView

interface AccountView : MvpView {

    fun showProgress()

    fun hideProgress()

    fun showEmpty()

    fun setAutoLogin(enabled: Boolean)
}
