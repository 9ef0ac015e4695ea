/*
 * Registers a user by serializing the RegisterParam to JSON with HTML escaping off and passing it
 * through ApiDataKit.postData. The result is posted as a UTF-8 JSON body to registerUser on an
 * RSA-configured ApiService.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.RegisterDataSource
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.RegisterParam

import app.mvp.model.BaseModel

import com.google.gson.GsonBuilder
import io.reactivex.Observable
import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import okhttp3.MediaType
import okhttp3.RequestBody

class RegisterClient : BaseModel(), RegisterDataSource {
    override fun register(registerParam: RegisterParam): Observable<BaseBean<String>> {
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val param = gson.toJson(registerParam)
        val params = ApiDataKit.postData(param)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params)
        val api =
            HttpFactory.getProtocol(ApiService::class.java, encryptionType = EncryptionType.RSA)
        return api.registerUser(requestBody)
    }
}
