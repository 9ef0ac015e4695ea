package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.AddTaskParam
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.GetCodeParam
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.data.bean.SoftPhoneParam
import io.reactivex.z

interface ServiceModel : MvpModel {

    /**
     * Same signature as HomeModel.fetchMenuList.
     */
    fun fetchMenuList(param: AppInfoParam): z<BaseBean<MenuListBean>>

    fun addTask(param: AddTaskParam): z<BaseBean<String>>

    fun getVerifyCode(param: GetCodeParam): z<BaseBean<String>>

    /**
     * The payload is typed Any, unlike the String payloads of the other calls here.
     */
    fun bindSoftPhone(param: SoftPhoneParam): z<BaseBean<Any>>
}
