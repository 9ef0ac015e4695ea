/*
 * A presenter for MvpView screens, typed on MvpModel, whose one override hands NoticeModel's class
 * back from getModelClass.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.contract.MvpModel
import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.mvp.presenter.BasePresenter
import com.cydavan.activity.api.impl.NoticeModel

/**
 * Has no requests of its own and only binds NoticeModel as its model class.
 */
class NoticeListPresenter : BasePresenter<MvpView, MvpModel>(),
    MvpPresenter {
    override fun getModelClass(): Class<NoticeModel> {
        return NoticeModel::class.java
    }
}
