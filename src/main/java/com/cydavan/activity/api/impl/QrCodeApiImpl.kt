/*
 * Serves two QR-code requests that share one pipeline. Each method serializes its parameter to
 * JSON with HTML escaping off, logs it, runs it through ApiDataKit.postData, wraps it as a UTF-8
 * JSON body and calls ApiService through HttpFactory with EncryptionType.RSA. The methods share no
 * state, so they can be called in any order.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.QrCodeDataSource
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.QrCodeList
import com.cydavan.activity.data.bean.QrCodeListBean
import com.cydavan.activity.data.bean.QrCodeListParam

import java.util.ArrayList

import com.google.gson.GsonBuilder
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import net.garrilor.kt.utils.NetLog

import app.mvp.model.BaseModel

class QrCodeApiImpl : BaseModel(), QrCodeDataSource {
    /**
     * Posts the QrCodeList parameter to getQrCodeList; the Observable emits a BaseBean wrapping an
     * ArrayList of QrCodeListBean.
     */
    override fun fetchQrCodes(mQrCodeListParam: QrCodeList): Observable<BaseBean<ArrayList<QrCodeListBean>>> {
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(mQrCodeListParam)
        NetLog.i(json)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiDataKit.postData(json))
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).getQrCodeList(body)
    }

    /**
     * Same pipeline as fetchQrCodes, but it posts to refreshQrCode and expects a single
     * QrCodeListBean rather than a list.
     */
    override fun fetchQrCode(mQrCodeListParam: QrCodeListParam): Observable<BaseBean<QrCodeListBean>> {
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(mQrCodeListParam)
        NetLog.i(json)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiDataKit.postData(json))
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).refreshQrCode(body)
    }
}
