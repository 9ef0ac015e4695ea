/*
 * Presenter with no methods of its own, bound to MvpView; getModelClass returns
 * MainApiClientStubD, the same class as its type argument.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.MainApiClientStubD

class QuickLoginPresenter :BasePresenter<MvpView, MainApiClientStubD>(), MvpPresenter{
    override fun getModelClass() = MainApiClientStubD::class.java
}
