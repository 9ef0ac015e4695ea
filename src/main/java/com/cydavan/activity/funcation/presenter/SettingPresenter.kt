/*
 * Presenter that supplies SettingModel as its model class and adds no request handling beyond what
 * BasePresenter provides.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpModel
import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.SettingModel

class SettingPresenter : BasePresenter<MvpView, MvpModel>(),
    MvpPresenter {
    override fun getModelClass(): Class<SettingModel> {
        return SettingModel::class.java
    }


}
