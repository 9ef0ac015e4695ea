/*
 * Sends account updates and logout through the ApiService that HttpFactory builds with
 * EncryptionType.RSA. updateAccount turns its AccountData into JSON, passes that text through
 * ApiDataKit.postData and posts the result to removeUser. logout sends no body. Both methods
 * return the Observable without subscribing to it.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.AccountDataSource
import com.cydavan.activity.data.bean.AccountData
import com.cydavan.activity.data.bean.BaseBean

import app.mvp.model.BaseModel

import com.google.gson.GsonBuilder
import io.reactivex.Observable
import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import okhttp3.MediaType
import okhttp3.RequestBody

class AccountClient : BaseModel(), AccountDataSource {
    override fun updateAccount(password: AccountData): Observable<BaseBean<String>> {
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val param = gson.toJson(password)
        val params = ApiDataKit.postData(param)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params)
        val api =
            HttpFactory.getProtocol(ApiService::class.java, encryptionType = EncryptionType.RSA)
        return api.removeUser(requestBody)
    }

    override fun logout(): Observable<BaseBean<String>> {
        val api =
            HttpFactory.getProtocol(ApiService::class.java, encryptionType = EncryptionType.RSA)
        return api.logout()
    }
}
