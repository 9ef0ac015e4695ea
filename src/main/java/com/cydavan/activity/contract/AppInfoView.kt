/*
 * Callbacks for the app-info screen; showAppInfo may throw JSONException, which Java callers must
 * handle.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView
import com.cydavan.activity.data.bean.AppInfoBean
import org.json.JSONException

interface AppInfoView : MvpView {

    @Throws(JSONException::class)
    fun showAppInfo(info: AppInfoBean)

    fun showProgress()

    fun hideProgress()

    fun showEmpty()
}
