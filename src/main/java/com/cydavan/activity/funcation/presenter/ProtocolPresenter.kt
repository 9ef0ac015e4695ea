/*
 * Presenter with no methods of its own; getModelClass must stay in step with the EmptyApiE type
 * argument.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.EmptyApiE

class ProtocolPresenter :BasePresenter<MvpView, EmptyApiE>(), MvpPresenter{
    override fun getModelClass() = EmptyApiE::class.java

}
