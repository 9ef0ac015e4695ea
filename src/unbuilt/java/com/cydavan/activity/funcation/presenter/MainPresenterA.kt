package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.MainApiClientStubA

/**
 * modelClass must name the same class as the BasePresenter type argument.
 */
class MainPresenterA : BasePresenter<MainApiClientStubA>(), MvpPresenter{
    override val modelClass = MainApiClientStubA::class.java
}
