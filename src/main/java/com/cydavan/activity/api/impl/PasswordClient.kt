/*
 * Implements AccountModel with two calls on an ApiService that HttpFactory builds with
 * EncryptionType.RSA. fetchAccountInfo sends no body and calls logout. login serializes its
 * AccountData to JSON without HTML escaping, passes it through ApiDataKit.postData and posts the
 * result to lockUser.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.AccountModel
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

class PasswordClient : BaseModel(), AccountModel {
    override fun fetchAccountInfo(): Observable<BaseBean<String>> {
        val api =
            HttpFactory.getProtocol(ApiService::class.java, encryptionType = EncryptionType.RSA)
        return api.logout()
    }

    override fun login(password: AccountData): Observable<BaseBean<String>> {
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val param = gson.toJson(password)
        // postData receives the raw JSON string, and whatever it returns becomes the body text.
        val params = ApiDataKit.postData(param)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params)
        val api =
            HttpFactory.getProtocol(ApiService::class.java, encryptionType = EncryptionType.RSA)
        return api.lockUser(requestBody)
    }
}
