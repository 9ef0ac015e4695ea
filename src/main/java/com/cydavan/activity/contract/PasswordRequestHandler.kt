/*
 * Presenter contract taking the same ChangePswParam as PasswordDataSource, returning Unit instead
 * of an Observable.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.ChangePswParam

interface PasswordRequestHandler : MvpPresenter {
    fun requestChangePassword(param: ChangePswParam)
}
