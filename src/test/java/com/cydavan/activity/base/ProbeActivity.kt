/*
 * Gives the smallest screen built on BaseToolbarActivity, together with its presenter and model,
 * for BaseScreenTest to drive. The base classes create the presenter from getPresenterClass and
 * the model from getModelClass. The model records its own onCreate and onDestroy, so a test can
 * see that the screen's lifecycle reaches it.
 */
package com.cydavan.activity.base

import android.app.Activity
import android.os.Bundle
import app.mvp.model.BaseModel
import app.mvp.presenter.BasePresenter
import com.cydavan.sugarApp.R

/** A screen on the base toolbar screen, its presenter and model: the shape every screen has. */
class ProbeActivity : BaseToolbarActivity<ProbePresenter>() {
    /**
     * Makes the base class's presenter readable from tests.
     */
    val probePresenter: ProbePresenter get() = presenter
    override fun getLayoutResId() = R.layout.layout_float
    override fun getActivity(): Activity = this
    override fun initData(savedInstanceState: Bundle?) {}
    override fun initView() {}
    override fun getPresenterClass() = ProbePresenter::class.java
}

class ProbePresenter : BasePresenter<ProbeActivity, ProbeModel>() {
    override fun getModelClass() = ProbeModel::class.java
}

class ProbeModel : BaseModel() {
    /**
     * Both flags are set only after the super call, so they show that the base model's own steps
     * ran first.
     */
    var created = false
    var destroyed = false
    override fun onCreate() {
        super.onCreate()
        created = true
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
    }
}
