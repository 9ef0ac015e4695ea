package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.MainApiClientStubF

/**
 * Keep modelClass equal to the BasePresenter type argument, MainApiClientStubF.
 */
class SettingPresenter :BasePresenter<MainApiClientStubF>(), MvpPresenter{
    override val modelClass = MainApiClientStubF::class.java
}
