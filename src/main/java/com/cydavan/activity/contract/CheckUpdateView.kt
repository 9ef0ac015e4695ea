/*
 * Receives the update-check result; bean is nullable, so implementations must handle null.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView
import com.cydavan.activity.data.bean.CheckUpdateBean

interface CheckUpdateView : MvpView {

    fun showCheckUpdateResult(success: Boolean, bean: CheckUpdateBean?)
}
