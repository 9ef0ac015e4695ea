/*
 * Model contract pairing a qualification list fetch with a user profile fetch; the profile call
 * takes UserInfoParam and returns UserInfoBean, the same types as
 * UserInfoDataSource.fetchUserInfo, so changing either type affects both contracts.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.QualificationBean
import com.cydavan.activity.data.bean.QualificationParam
import com.cydavan.activity.data.bean.UserInfoBean
import com.cydavan.activity.data.bean.UserInfoParam
import io.reactivex.Observable

interface QualificationDataSource : MvpModel {
    fun fetchQualifications(param: QualificationParam): Observable<BaseBean<ArrayList<QualificationBean>>>
    fun fetchUserProfile(param: UserInfoParam): Observable<BaseBean<UserInfoBean>>
}
