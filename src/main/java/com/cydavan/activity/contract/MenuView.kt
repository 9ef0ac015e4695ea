/*
 * Menu screen callbacks for progress, empty state and a success-flagged text result.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView

interface MenuView : MvpView {

    fun showProgress()

    fun hideProgress()

    fun showEmpty()

    fun showResultMessage(success: Boolean, message: String)
}
