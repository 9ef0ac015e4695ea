/*
 * Presenter contract taking the same LoginParam as LoginDataSource.login, returning Unit.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.LoginParam

interface LoginRequestHandler : MvpPresenter {
    fun requestLogin(param: LoginParam)
}
