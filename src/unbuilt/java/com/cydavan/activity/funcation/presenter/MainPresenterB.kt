package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.MainApiClientStubB

/**
 * modelClass and the BasePresenter type argument must both be MainApiClientStubB.
 */
class MainPresenterB : BasePresenter<MainApiClientStubB>(), MvpPresenter{
    override val modelClass = MainApiClientStubB::class.java
}
