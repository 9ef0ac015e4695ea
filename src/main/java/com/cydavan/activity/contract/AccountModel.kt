/*
 * Account data source whose account-info and login calls each return an Observable of a
 * String-carrying BaseBean.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.AccountData
import com.cydavan.activity.data.bean.BaseBean
import io.reactivex.Observable

interface AccountModel : MvpModel {

    fun fetchAccountInfo(): Observable<BaseBean<String>>

    fun login(data: AccountData): Observable<BaseBean<String>>
}
