/*
 * Model contract with a single call that sends an UpdateIconParam and returns an Observable of
 * BaseBean around a String.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.UpdateIconParam
import io.reactivex.Observable

interface AvatarDataSource : MvpModel {
    fun updateAvatar(param: UpdateIconParam): Observable<BaseBean<String>>
}
