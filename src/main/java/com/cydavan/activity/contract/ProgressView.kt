/*
 * View contract of progress, empty-state and a boolean progress-visibility setter.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView

interface ProgressView : MvpView {
    fun showProgress()
    fun hideProgress()
    fun showEmpty()
    fun setProgressVisible(visible: Boolean)
}
