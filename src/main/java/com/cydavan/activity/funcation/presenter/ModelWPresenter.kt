/*
 * The type argument and getModelClass both name MainApiClientStubB. The return type is inferred as
 * Class<MainApiClientStubB>.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.MainApiClientStubB

/**
 * modelClass and the BasePresenter type argument must both be MainApiClientStubB.
 */
class ModelWPresenter : BasePresenter<MvpView, MainApiClientStubB>(), MvpPresenter{
    override fun getModelClass() = MainApiClientStubB::class.java
}
