/*
 * The view side of QR login: two result reports, a progress show and hide pair, and an empty
 * state.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView

/**
 * Submit and query outcomes both arrive as a success flag plus message text.
 */
interface QrCodeLoginView : MvpView {
    fun showSubmitResult(success: Boolean, message: String)
    fun showQueryResult(success: Boolean, message: String)
    fun showProgress()
    fun hideProgress()
    fun showEmpty()
}
