/*
 * Model contract whose single call sends RealNameParam and returns an Observable of BaseBean
 * around a String.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.RealNameParam
import io.reactivex.Observable

interface RealNameDataSource : MvpModel {
    fun verifyRealName(param: RealNameParam): Observable<BaseBean<String>>
}
