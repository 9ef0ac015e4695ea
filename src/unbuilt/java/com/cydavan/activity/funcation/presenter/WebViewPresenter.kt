package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.StubApiF

/**
 * modelClass must name the same class as the BasePresenter argument, StubApiF.
 */
class WebViewPresenter :BasePresenter<StubApiF>(), MvpPresenter{
    override val modelClass = StubApiF::class.java
}
