package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.MainApiClientStubD

/**
 * modelClass must match the MainApiClientStubD type argument of BasePresenter.
 */
class QuickLoginPresenter :BasePresenter<MainApiClientStubD>(), MvpPresenter{
    override val modelClass = MainApiClientStubD::class.java
}
