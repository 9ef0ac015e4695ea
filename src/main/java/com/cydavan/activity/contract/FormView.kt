/*
 * View contract of progress, empty-state and submit-button enable calls.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView

interface FormView : MvpView {
    fun showProgress()
    fun hideProgress()
    fun showEmpty()
    fun setSubmitEnabled(enabled: Boolean)
}
