/*
 * Shows one app's details. The title and an appSecretId come from the launching intent, and the id
 * is sent to the presenter to load the info. The returned bean is serialized to JSON with Gson,
 * and each key's value is written into the view inside the wrapper whose tag equals that key. An
 * empty result clears the cache and returns home. A login round trip reloads the same id.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.contract.AppInfoPresenter
import com.cydavan.activity.contract.AppInfoView
import com.cydavan.activity.data.bean.AppInfoBean
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.funcation.presenter.AppDetailsPresenter
import com.cydavan.sugarApp.R
import com.google.gson.Gson
import org.json.JSONObject

class AppDetailsActivity : BaseToolbarActivity<AppInfoPresenter>(),
    AppInfoView {

    /**
     * Kept after initData so onActivityResult can reload with the same id.
     */
    private lateinit var appSecretId: String

    companion object {
        fun start(context: Activity, title: String, appSecretId: String) {
            val intent = Intent(context, AppDetailsActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("appSecretId", appSecretId)
            context.startActivity(intent)
        }
    }


    override fun getActivity(): Activity =
        this

    override fun getLayoutResId(): Int =
        R.layout.activity_appdetails

    override fun getPresenterClass(): Class<AppDetailsPresenter> =
        AppDetailsPresenter::class.java

    override fun initData(bundle: Bundle?) {
        // A missing appSecretId becomes "" and is still sent. A missing title makes checkNotNull
        // throw IllegalStateException, ending the screen's setup.
        appSecretId = intent.getStringExtra("appSecretId") ?: ""
        val appTitle = checkNotNull(intent.getStringExtra("title"))
        setupTitleBar(
            titleName = appTitle,
            canGoBack = true,
            backClickListener = ::onBackClicked
        )
        presenter.loadAppInfo(AppInfoParam(appSecretId))
    }

    override fun initView() {

    }

    override fun showEmpty() {
        clearCacheAndGoHome()
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The reload happens only when REGISTER_LOGIN_CODE comes back as both request and result
        // code.
        if (Constant.REGISTER_LOGIN_CODE == requestCode && Constant.REGISTER_LOGIN_CODE == resultCode) {
            presenter.loadAppInfo(AppInfoParam(appSecretId))
        }
    }

    override fun showAppInfo(appInfoBean: AppInfoBean) {
        // The JSON keys are the names Gson serializes the bean's fields under, so layout tags must
        // use those names.
        val json = JSONObject(Gson().toJson(appInfoBean))
        val linearLayout = findViewById<LinearLayout>(ViewIds.APP_DETAILS_WRAPPER)
        fillFields(linearLayout, json)
    }

    /**
     * 根据tag设置value
     */
    private fun fillFields(root: LinearLayout, json: JSONObject?) {
        if (json == null) return
        // findViewWithTag matches by equals and searches root and its descendants. A key with no
        // tagged view is skipped, and so is a tagged view that is not a TextView; EditText and
        // Button, being TextView subclasses, do get filled.
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val view = root.findViewWithTag<View>(key)
            if (view != null) {
                // Explicit JSON nulls are skipped and leave the view's old text. Other values are
                // converted by getString, so a number 3 shows as "3".
                if (!json.isNull(key)) {
                    if (view is TextView) {
                        view.text = json.getString(key)
                    }
                }
            }
        }
    }
}
