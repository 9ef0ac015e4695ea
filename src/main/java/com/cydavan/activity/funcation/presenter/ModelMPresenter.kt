/*
 * The type argument and getModelClass both name MainApiClientStubA. The return type is inferred as
 * Class<MainApiClientStubA>.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.MainApiClientStubA

/**
 * modelClass must name the same class as the BasePresenter type argument.
 */
class ModelMPresenter : BasePresenter<MvpView, MainApiClientStubA>(), MvpPresenter{
    override fun getModelClass() = MainApiClientStubA::class.java
}
