/*
 * A presenter for MvpView screens, typed on MvpModel, whose one override hands SearchModel's class
 * back from getModelClass.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpModel
import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.SearchModel

/**
 * Has no requests of its own and only binds SearchModel as its model class.
 */
class SelectAppletsPresenter : BasePresenter<MvpView, MvpModel>(),
    MvpPresenter {
    override fun getModelClass(): Class<SearchModel> {
        return SearchModel::class.java
    }
}
