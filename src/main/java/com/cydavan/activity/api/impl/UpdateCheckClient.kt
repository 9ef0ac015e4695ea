/*
 * Asks for the latest app version. checkUpdate takes no input and builds a fresh CheckUpdateParam
 * from its no-argument constructor on each call, so whatever that constructor fills in is what
 * gets sent.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.CheckUpdateModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.CheckUpdateBean
import com.cydavan.activity.data.bean.CheckUpdateParam

import app.mvp.model.BaseModel

import com.google.gson.GsonBuilder
import io.reactivex.Observable
import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import net.garrilor.kt.utils.NetLog
import okhttp3.MediaType
import okhttp3.RequestBody

class UpdateCheckClient : BaseModel(), CheckUpdateModel {
    override fun checkUpdate(): Observable<BaseBean<CheckUpdateBean>> {
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val param = gson.toJson(CheckUpdateParam())
        // The JSON is logged before ApiDataKit.postData transforms it, and the result is then
        // posted as a UTF-8 JSON body to getLatestAppVersion.
        NetLog.i(param)
        val params = ApiDataKit.postData(param)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params)
        val api = HttpFactory.getProtocol(ApiService::class.java, encryptionType = EncryptionType.RSA)
        return api.getLatestAppVersion(requestBody)
    }
}
