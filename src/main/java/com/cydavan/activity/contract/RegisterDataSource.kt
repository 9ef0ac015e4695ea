/*
 * Model contract where register sends RegisterParam and returns an Observable of BaseBean around a
 * String.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.RegisterParam
import io.reactivex.Observable

interface RegisterDataSource : MvpModel {
    fun register(param: RegisterParam): Observable<BaseBean<String>>
}
