/*
 * Model contract of four parameterless calls: system parameters, a ping whose payload is typed
 * Any, and fetchCheckUpdate and fetchLatestVersion, which share the CheckUpdateBean payload type.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.CheckUpdateBean
import com.cydavan.activity.data.bean.SysParam
import io.reactivex.Observable

interface SystemDataSource : MvpModel {
    fun fetchSysParam(): Observable<BaseBean<SysParam>>
    fun fetchPing(): Observable<BaseBean<Any>>
    fun fetchCheckUpdate(): Observable<BaseBean<CheckUpdateBean>>
    fun fetchLatestVersion(): Observable<BaseBean<CheckUpdateBean>>
}
