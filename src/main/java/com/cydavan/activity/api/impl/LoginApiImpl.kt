/*
 * Turns a login parameter object into a JSON request body and hands it to the ApiService login
 * call. The Observable from that call goes back to the caller unsubscribed, and no state is kept
 * between calls.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.LoginBean
import com.cydavan.activity.data.bean.LoginParam

import com.google.gson.Gson
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import net.garrilor.kt.utils.NetLog

import app.mvp.model.BaseModel
import com.cydavan.activity.contract.LoginDataSource

class LoginApiImpl : BaseModel(), LoginDataSource {
    override fun login(loginParam: LoginParam): Observable<BaseBean<LoginBean>> {
        val json = Gson().toJson(loginParam)
        System.out.println("----------login-------")
        NetLog.i("----------login-------")
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiDataKit.postData(json))
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).login(body)
    }
}
