package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.StubApiE

/**
 * modelClass has to agree with the BasePresenter type argument, here StubApiE.
 */
class WebViewDialogPresenter :BasePresenter<StubApiE>(), MvpPresenter{
    override val modelClass = StubApiE::class.java
}
