package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.QualificationBean
import com.cydavan.activity.data.bean.QualificationParam
import com.cydavan.activity.data.bean.UserInfoBean
import com.cydavan.activity.data.bean.UserInfoParam
import io.reactivex.z

/**
 * Serves two payloads: a qualification list, and a UserInfoBean profile fetched with the same
 * UserInfoParam that UserInfoDataSource uses.
 */
interface QualificationDataSource : MvpModel {
    fun fetchQualifications(param: QualificationParam): z<BaseBean<ArrayList<QualificationBean>>>
    fun fetchUserProfile(param: UserInfoParam): z<BaseBean<UserInfoBean>>
}
