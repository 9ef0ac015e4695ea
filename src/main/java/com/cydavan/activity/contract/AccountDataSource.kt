/*
 * Model contract where updating an account and logging out each return an Observable of BaseBean
 * around a String.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.AccountData
import com.cydavan.activity.data.bean.BaseBean
import io.reactivex.Observable

interface AccountDataSource : MvpModel {
    fun updateAccount(account: AccountData): Observable<BaseBean<String>>
    fun logout(): Observable<BaseBean<String>>
}
