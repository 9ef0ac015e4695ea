/*
 * Starts loading app info for the given parameters, reporting through the view.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.AppInfoParam

interface AppInfoPresenter : MvpPresenter {

    fun loadAppInfo(param: AppInfoParam)
}
