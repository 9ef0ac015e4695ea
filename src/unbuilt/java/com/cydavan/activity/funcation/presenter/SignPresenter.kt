package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.MainApiClientStubH

/**
 * modelClass has to name the same class as the BasePresenter type argument.
 */
class SignPresenter : BasePresenter<MainApiClientStubH>(), MvpPresenter {
    override val modelClass = MainApiClientStubH::class.java


}
