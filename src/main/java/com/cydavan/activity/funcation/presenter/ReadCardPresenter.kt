/*
 * Presenter with no methods of its own; getModelClass returns EmptyApiG, matching the second type
 * argument.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.EmptyApiG

class ReadCardPresenter : BasePresenter<MvpView, EmptyApiG>(), MvpPresenter {
    override fun getModelClass() = EmptyApiG::class.java
}
