package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.StubApiC

/**
 * modelClass must match the StubApiC type argument given to BasePresenter.
 */
class VideoUploadPresenter :BasePresenter<StubApiC>(), MvpPresenter{
    override val modelClass = StubApiC::class.java

}
