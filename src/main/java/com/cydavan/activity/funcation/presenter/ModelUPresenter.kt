/*
 * Returns MessageModel as BasePresenter's model class, while the model type argument stays the
 * general MvpModel. No requests are added.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpModel
import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.MessageModel

/**
 * Carries no request methods. Only MessageModel is supplied to the base presenter.
 */
class ModelUPresenter : BasePresenter<MvpView, MvpModel>(),
    MvpPresenter {
    override fun getModelClass(): Class<MessageModel> {
        return MessageModel::class.java
    }


}
