/*
 * Shows a location screen that has only a title bar, whose back button finishes it, and its
 * initData does nothing. Callers open it through Launcher.start, which asks for a result under
 * Constant.LOCATION_RESULT_CODE, but this class calls setResult nowhere.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.mvp.contract.MvpView
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.funcation.presenter.ModelRPresenter
import com.cydavan.sugarApp.R

class LocationActivity : BaseToolbarActivity<ModelRPresenter>(), MvpView {

    companion object Launcher {
        fun start(context: Activity) {
            val intent = Intent(context, LocationActivity::class.java)
            context.startActivityForResult(
                intent, Constant.LOCATION_RESULT_CODE
            )
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_location
    override fun getPresenterClass(): Class<ModelRPresenter> = ModelRPresenter::class.java
    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        setupTitleBar("位置", true, backClickListener = {
            finish()
        })
    }

    override fun getActivity(): Activity = this
}
