/*
 * View contract of progress and empty-state calls plus a boolean loading-state setter.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView

interface LoadingView : MvpView {
    fun showProgress()
    fun hideProgress()
    fun showEmpty()
    fun setLoadingState(state: Boolean)
}
