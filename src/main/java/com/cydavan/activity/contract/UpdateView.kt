/*
 * View contract for update results: showCheckUpdate gets a success flag with a nullable
 * CheckUpdateBean, showUpdateMessage a flag with text.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView
import com.cydavan.activity.data.bean.CheckUpdateBean

interface UpdateView : MvpView {
    fun showProgress()
    fun hideProgress()
    fun showCheckUpdate(success: Boolean, data: CheckUpdateBean?)
    fun showUpdateMessage(success: Boolean, message: String)
}
