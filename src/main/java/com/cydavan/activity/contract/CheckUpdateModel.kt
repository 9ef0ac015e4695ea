/*
 * Update check with no parameters, returning an Observable of a BaseBean wrapping CheckUpdateBean.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.CheckUpdateBean
import io.reactivex.Observable

interface CheckUpdateModel : MvpModel {

    fun checkUpdate(): Observable<BaseBean<CheckUpdateBean>>
}
