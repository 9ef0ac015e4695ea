/*
 * Service screen data source covering the menu list, adding a task, requesting a verification code
 * and binding a soft phone. Each is returned as an Observable of a BaseBean.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.AddTaskParam
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.GetCodeParam
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.data.bean.SoftPhoneParam
import io.reactivex.Observable

interface ServiceModel : MvpModel {

    fun fetchMenuList(param: AppInfoParam): Observable<BaseBean<MenuListBean>>

    fun addTask(param: AddTaskParam): Observable<BaseBean<String>>

    fun getVerifyCode(param: GetCodeParam): Observable<BaseBean<String>>

    /**
     * The payload is typed Any, so callers must cast it or ignore it.
     */
    fun bindSoftPhone(param: SoftPhoneParam): Observable<BaseBean<Any>>
}
