/*
 * Presenter with no methods of its own; getModelClass must stay in step with the StubApiE type
 * argument.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.StubApiE

class WebViewDialogPresenter :BasePresenter<MvpView, StubApiE>(), MvpPresenter{
    override fun getModelClass() = StubApiE::class.java
}
