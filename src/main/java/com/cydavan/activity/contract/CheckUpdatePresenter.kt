/*
 * Triggers an update check; it returns nothing, so any outcome reaches the view.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter

interface CheckUpdatePresenter : MvpPresenter{

    fun checkUpdate()
}
