/*
 * Returns MineModel as BasePresenter's model class, while the model type argument stays the
 * general MvpModel. No requests are added.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpModel
import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.MineModel

/**
 * Declares no requests. The base presenter is given MineModel as its model.
 */
class ModelNPresenter : BasePresenter<MvpView, MvpModel>(),
    MvpPresenter {
    override fun getModelClass(): Class<MineModel> {
        return MineModel::class.java
    }


}
