/*
 * Presenter with no methods of its own; getModelClass returns EmptyApiD, matching the second type
 * argument.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.EmptyApiD

class PdfPresenter2 : BasePresenter<MvpView, EmptyApiD>(), MvpPresenter {
    override fun getModelClass() = EmptyApiD::class.java
}
