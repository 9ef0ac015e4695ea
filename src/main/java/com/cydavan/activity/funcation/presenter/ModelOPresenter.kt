/*
 * Returns HomeModel as BasePresenter's model class, while the model type argument stays MvpModel.
 * No requests are added here.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpModel
import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.HomeModel

/**
 * Has no requests of its own and only binds HomeModel as its model class.
 */
class ModelOPresenter : BasePresenter<MvpView, MvpModel>(),
    MvpPresenter {
    override fun getModelClass(): Class<HomeModel> {
        return HomeModel::class.java
    }
}
