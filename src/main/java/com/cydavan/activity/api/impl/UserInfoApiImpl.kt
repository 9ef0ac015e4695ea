/*
 * Queries user info and clears the session through the ApiService proxy that HttpFactory returns
 * for EncryptionType.RSA; only the query sends a body.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.UserInfoBean
import com.cydavan.activity.data.bean.UserInfoParam

import com.google.gson.GsonBuilder
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType

import app.mvp.model.BaseModel
import com.cydavan.activity.contract.UserInfoDataSource

class UserInfoApiImpl : BaseModel(), UserInfoDataSource {
    override fun fetchUserInfo(userInfoParam: UserInfoParam): Observable<BaseBean<UserInfoBean>> {
        // The JSON goes straight into ApiDataKit.postData without being logged;
        // QualificationApiImpl.fetchUserProfile makes the same queryUser call.
        val json = ApiDataKit.postData(GsonBuilder().disableHtmlEscaping().create().toJson(userInfoParam))
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).queryUser(body)
    }

    override fun clearSession(): Observable<BaseBean<String>> {
        // Calls logout with no request body, so no parameter is serialized.
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).logout()
    }
}
