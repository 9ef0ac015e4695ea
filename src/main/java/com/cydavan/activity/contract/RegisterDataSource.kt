package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.RegisterParam
import io.reactivex.z

/**
 * The registration result is a String payload inside BaseBean, not a typed bean.
 */
interface RegisterDataSource : MvpModel {
    fun register(param: RegisterParam): z<BaseBean<String>>
}
