/*
 * Model contract pairing a parameterless session-clearing call that yields a String with a
 * user-info fetch that takes UserInfoParam and returns UserInfoBean, each in an Observable of
 * BaseBean.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.UserInfoBean
import com.cydavan.activity.data.bean.UserInfoParam
import io.reactivex.Observable

interface UserInfoDataSource : MvpModel {
    fun clearSession(): Observable<BaseBean<String>>
    fun fetchUserInfo(param: UserInfoParam): Observable<BaseBean<UserInfoBean>>
}
