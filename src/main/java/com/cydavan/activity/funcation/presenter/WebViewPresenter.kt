/*
 * Presenter with no methods of its own; getModelClass returns StubApiF, matching the second type
 * argument.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.StubApiF

class WebViewPresenter :BasePresenter<MvpView, StubApiF>(), MvpPresenter{
    override fun getModelClass() = StubApiF::class.java
}
