/*
 * Presenter with no methods of its own; getModelClass must stay in step with the StubApiA type
 * argument.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.StubApiA

class UserInfoPresenter :BasePresenter<MvpView, StubApiA>(), MvpPresenter{
    override fun getModelClass() = StubApiA::class.java

}
