/*
 * Sends four SMS-related requests that differ only in parameter type and ApiService endpoint. Each
 * method serializes its parameter with HTML escaping off, logs the JSON through NetLog, passes it
 * through ApiDataKit.postData, wraps the result as a UTF-8 JSON body and calls the ApiService
 * proxy that HttpFactory builds for EncryptionType.RSA. Nothing is cached between calls, and the
 * class imposes no order on them; any sequencing of sending and checking codes is left to the
 * caller.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.SmsModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.CheckSmsParam
import com.cydavan.activity.data.bean.SendSmsParam
import com.cydavan.activity.data.bean.SmsCheckData
import com.cydavan.activity.data.bean.SmsCheckParam
import com.cydavan.activity.data.bean.SmsSendParam

import com.google.gson.GsonBuilder
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import net.garrilor.kt.utils.NetLog

import app.mvp.model.BaseModel

class SmsApiImpl : BaseModel(), SmsModel {
    /**
     * Posts SendSmsParam to the sendFindPswCode endpoint; the Observable carries a BaseBean of
     * String.
     */
    override fun sendSms(sendSmsParam: SendSmsParam): Observable<BaseBean<String>> {
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(sendSmsParam)
        NetLog.i(json)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiDataKit.postData(json))
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).sendFindPswCode(body)

    }

    /**
     * This is the only method here whose response is typed data, a BaseBean of SmsCheckData, from
     * the checkSms endpoint.
     */
    override fun querySmsCheck(smsCheckParam: SmsCheckParam): Observable<BaseBean<SmsCheckData>> {
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(smsCheckParam)
        NetLog.i(json)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiDataKit.postData(json))
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).checkSms(body)
    }

    override fun sendSmsVerifyCode(smsSendParam: SmsSendParam): Observable<BaseBean<String>> {
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(smsSendParam)
        NetLog.i(json)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiDataKit.postData(json))
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).sendSms(body)
    }

    /**
     * Posts CheckSmsParam to checkFindPswCode and returns the server's String payload inside
     * BaseBean.
     */
    override fun checkSmsCode(checkSmsParam: CheckSmsParam): Observable<BaseBean<String>> {
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(checkSmsParam)
        NetLog.i(json)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiDataKit.postData(json))
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).checkFindPswCode(body)
    }
}
