/*
 * Submits real-name verification. The RealNameParam becomes JSON with HTML escaping off, and
 * ApiDataKit.postData transforms it. The result is posted as a UTF-8 JSON body to submitCertCard
 * on an ApiService that HttpFactory builds with EncryptionType.RSA.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.RealNameDataSource
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.RealNameParam

import app.mvp.model.BaseModel

import com.google.gson.GsonBuilder
import io.reactivex.Observable
import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import okhttp3.MediaType
import okhttp3.RequestBody

class RealNameClient : BaseModel(), RealNameDataSource {
    override fun verifyRealName(realnameInfo: RealNameParam): Observable<BaseBean<String>> {
        val gson =
            GsonBuilder().disableHtmlEscaping().create()
        val param = gson.toJson(realnameInfo)
        // Nothing is logged here, so the serialized identity fields are not written to NetLog.
        val params = ApiDataKit.postData(param)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params)
        val api =
            HttpFactory.getProtocol(ApiService::class.java, encryptionType = EncryptionType.RSA)
        return api.submitCertCard(requestBody)
    }
}
