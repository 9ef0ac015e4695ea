/*
 * Changes a password. The ChangePswParam is serialized to JSON, passed through
 * ApiDataKit.postData, and posted as a UTF-8 JSON body to modifyPassword on an RSA-configured
 * ApiService.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.PasswordDataSource
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.ChangePswParam

import app.mvp.model.BaseModel

import com.google.gson.GsonBuilder
import io.reactivex.Observable
import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import okhttp3.MediaType
import okhttp3.RequestBody

class ChangePasswordClient : BaseModel(), PasswordDataSource {
    override fun changePassword(signatureParam: ChangePswParam): Observable<BaseBean<String>> {
        val gson =
            GsonBuilder().disableHtmlEscaping().create()
        val param = gson.toJson(signatureParam)
        val params = ApiDataKit.postData(param)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params)
        val api =
            HttpFactory.getProtocol(ApiService::class.java, encryptionType = EncryptionType.RSA)
        return api.modifyPassword(requestBody)
    }
}
