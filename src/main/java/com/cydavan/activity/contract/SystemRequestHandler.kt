/*
 * Presenter contract mirroring SystemDataSource's four parameterless calls, each returning Unit.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter

interface SystemRequestHandler : MvpPresenter {
    fun requestSysParam()
    fun requestPing()
    fun requestCheckUpdate()
    fun requestLatestVersion()
}
