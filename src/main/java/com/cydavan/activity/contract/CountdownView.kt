/*
 * View contract adding a countdown enable toggle to progress and empty-state calls.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView

interface CountdownView : MvpView {
    fun setCountdownEnabled(enabled: Boolean)
    fun showProgress()
    fun hideProgress()
    fun showEmpty()
}
