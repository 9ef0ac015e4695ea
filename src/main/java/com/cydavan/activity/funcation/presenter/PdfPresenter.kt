/*
 * Presenter with no methods of its own; getModelClass must name the same class as its EmptyApiC
 * type argument.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.EmptyApiC

class PdfPresenter : BasePresenter<MvpView, EmptyApiC>(), MvpPresenter {
    override fun getModelClass() = EmptyApiC::class.java
}
