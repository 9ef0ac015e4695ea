package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.CheckUpdateBean
import com.cydavan.activity.data.bean.SysParam
import io.reactivex.z

interface SystemDataSource : MvpModel {
    fun fetchSysParam(): z<BaseBean<SysParam>>
    /**
     * The payload is typed Any, so any use of it needs a cast or a type check.
     */
    fun fetchPing(): z<BaseBean<Any>>
    fun fetchCheckUpdate(): z<BaseBean<CheckUpdateBean>>
    fun fetchLatestVersion(): z<BaseBean<CheckUpdateBean>>
}
