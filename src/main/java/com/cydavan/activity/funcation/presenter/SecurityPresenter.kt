/*
 * A presenter for MvpView screens over MainApiClientStubF; its single override returns that same
 * class from getModelClass, with the return type inferred.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.MainApiClientStubF

/**
 * Keep modelClass equal to the BasePresenter type argument, MainApiClientStubF.
 */
class SecurityPresenter :BasePresenter<MvpView, MainApiClientStubF>(), MvpPresenter{
    override fun getModelClass() = MainApiClientStubF::class.java
}
