/*
 * Returns RecordModel as BasePresenter's model class, while the model type argument stays the
 * general MvpModel. No requests are added.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpModel
import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.RecordModel

/**
 * Has no requests of its own and only binds RecordModel as its model class.
 */
class ModelRPresenter : BasePresenter<MvpView, MvpModel>(),
    MvpPresenter {
    override fun getModelClass(): Class<RecordModel> {
        return RecordModel::class.java
    }
}
