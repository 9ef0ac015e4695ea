/*
 * Fetches app information. The AppInfoParam becomes JSON, ApiDataKit.postData transforms it, and
 * the result is posted as a UTF-8 JSON body to getAppInfo on an RSA-configured ApiService. The
 * caller subscribes to the returned Observable.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.AppInfoModel
import com.cydavan.activity.data.bean.AppInfoBean
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.data.bean.BaseBean

import app.mvp.model.BaseModel

import com.google.gson.Gson
import io.reactivex.Observable
import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import okhttp3.MediaType
import okhttp3.RequestBody

class AppInfoClient : BaseModel(), AppInfoModel {
    override fun fetchAppInfo(mAppInfoParam: AppInfoParam): Observable<BaseBean<AppInfoBean>> {
        val param = Gson().toJson(mAppInfoParam)
        val params = ApiDataKit.postData(param)
        // The media type literal is well formed, so MediaType.parse returns a non-null type
        // here.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params)
        val api =
            HttpFactory.getProtocol(ApiService::class.java, encryptionType = EncryptionType.RSA)
        return api.getAppInfo(requestBody)
    }
}
