/*
 * Fetches qualification lists and user profiles. The parameter is serialized to JSON with HTML
 * escaping off, passed through ApiDataKit.postData, wrapped as a UTF-8 JSON body and sent through
 * the ApiService proxy from HttpFactory with EncryptionType.RSA. Each call builds its own Gson and
 * body, so the two methods share no state.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.QualificationBean
import com.cydavan.activity.data.bean.QualificationParam
import com.cydavan.activity.data.bean.UserInfoBean
import com.cydavan.activity.data.bean.UserInfoParam

import java.util.ArrayList

import com.google.gson.GsonBuilder
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import net.garrilor.kt.utils.NetLog

import app.mvp.model.BaseModel
import com.cydavan.activity.contract.QualificationDataSource

class QualificationApiImpl : BaseModel(), QualificationDataSource {
    override fun fetchQualifications(mQualificationParam: QualificationParam): Observable<BaseBean<ArrayList<QualificationBean>>> {
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(mQualificationParam)
        NetLog.i(json)
        // The JSON is logged before ApiDataKit.postData runs, so the log shows the payload as Gson
        // produced it.
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiDataKit.postData(json))
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).getQualificationList(body)
    }

    override fun fetchUserProfile(userInfoParam: UserInfoParam): Observable<BaseBean<UserInfoBean>> {
        // postData is applied inline before the body is built, which gives the same steps as
        // fetchQualifications, but nothing is logged here.
        val json = ApiDataKit.postData(GsonBuilder().disableHtmlEscaping().create().toJson(userInfoParam))
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).queryUser(body)
    }
}
