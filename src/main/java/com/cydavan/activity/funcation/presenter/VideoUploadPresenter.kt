/*
 * Presenter with no methods of its own; getModelClass returns StubApiC, matching the second type
 * argument.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.StubApiC

class VideoUploadPresenter :BasePresenter<MvpView, StubApiC>(), MvpPresenter{
    override fun getModelClass() = StubApiC::class.java

}
