package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.EmptyApiE

/**
 * modelClass has to agree with the EmptyApiE type argument given to BasePresenter.
 */
class ProtocolPresenter :BasePresenter<EmptyApiE>(), MvpPresenter{
    override val modelClass = EmptyApiE::class.java

}
