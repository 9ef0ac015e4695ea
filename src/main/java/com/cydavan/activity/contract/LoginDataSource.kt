/*
 * Model contract where login sends a LoginParam and returns an Observable of BaseBean around
 * LoginBean, the type LoginView receives.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.LoginBean
import com.cydavan.activity.data.bean.LoginParam
import io.reactivex.Observable

interface LoginDataSource : MvpModel {
    fun login(param: LoginParam): Observable<BaseBean<LoginBean>>
}
