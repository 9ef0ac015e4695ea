/*
 * Service screen actions matching ServiceModel's four requests one to one, with the same parameter
 * types. Each returns nothing, so results must reach the screen through a view.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.AddTaskParam
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.data.bean.GetCodeParam
import com.cydavan.activity.data.bean.SoftPhoneParam

interface ServicePresenter : MvpPresenter {

    fun loadMenuList(param: AppInfoParam)

    fun addTask(param: AddTaskParam)

    fun getVerifyCode(param: GetCodeParam)

    fun bindSoftPhone(param: SoftPhoneParam)
}
