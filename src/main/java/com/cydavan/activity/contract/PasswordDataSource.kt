/*
 * Model contract whose single call sends ChangePswParam and returns an Observable of BaseBean
 * around a String.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.ChangePswParam
import io.reactivex.Observable

interface PasswordDataSource : MvpModel {
    fun changePassword(param: ChangePswParam): Observable<BaseBean<String>>
}
