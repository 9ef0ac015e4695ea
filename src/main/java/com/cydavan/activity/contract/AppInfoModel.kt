/*
 * Fetches app information for an AppInfoParam as an Observable emitting a BaseBean that carries an
 * AppInfoBean.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.AppInfoBean
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.data.bean.BaseBean
import io.reactivex.Observable

interface AppInfoModel : MvpModel {

    fun fetchAppInfo(param: AppInfoParam): Observable<BaseBean<AppInfoBean>>
}
