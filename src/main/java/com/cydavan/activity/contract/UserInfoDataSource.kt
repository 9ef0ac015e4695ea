package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.UserInfoBean
import com.cydavan.activity.data.bean.UserInfoParam
import io.reactivex.z

interface UserInfoDataSource : MvpModel {
    /**
     * clearSession takes no parameter and yields a String payload, unlike fetchUserInfo.
     */
    fun clearSession(): z<BaseBean<String>>
    fun fetchUserInfo(param: UserInfoParam): z<BaseBean<UserInfoBean>>
}
