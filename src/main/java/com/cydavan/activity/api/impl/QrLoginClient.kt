/*
 * Sends the two QR code login requests through one request pipeline. scanQrCodeLogin posts the
 * scan parameters and yields QrCodeLoginScanData. handleQrCodeLogin posts the handling parameters
 * and yields a String result. Both serialize with HTML escaping off, log the JSON via NetLog.i and
 * pass it through ApiDataKit.postData before building a UTF-8 JSON body.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.QrCodeLoginModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.QrCodeLoginScanData
import com.cydavan.activity.data.bean.QrCodeLoginScanHandleParam
import com.cydavan.activity.data.bean.QrCodeLoginScanParam

import app.mvp.model.BaseModel

import com.google.gson.GsonBuilder
import io.reactivex.Observable
import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import net.garrilor.kt.utils.NetLog
import okhttp3.MediaType
import okhttp3.RequestBody

class QrLoginClient : BaseModel(), QrCodeLoginModel {
    override fun handleQrCodeLogin(qrCodeLoginScanHandleParam: QrCodeLoginScanHandleParam): Observable<BaseBean<String>> {
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val param = gson.toJson(qrCodeLoginScanHandleParam)
        // The JSON is logged before postData runs, so the log holds the serialized parameters, not
        // the body that is posted.
        NetLog.i(param)
        val params = ApiDataKit.postData(param)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params)
        val api =
            HttpFactory.getProtocol(ApiService::class.java, encryptionType = EncryptionType.RSA)
        return api.handleQrCodeLogin(requestBody)
    }

    /**
     * The scan response data is parsed as QrCodeLoginScanData, unlike the String result of
     * handleQrCodeLogin.
     */
    override fun scanQrCodeLogin(qrCodeLoginScanParam: QrCodeLoginScanParam): Observable<BaseBean<QrCodeLoginScanData>> {
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val param = gson.toJson(qrCodeLoginScanParam)
        NetLog.i(param)
        val params = ApiDataKit.postData(param)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params)
        val api =
            HttpFactory.getProtocol(ApiService::class.java, encryptionType = EncryptionType.RSA)
        return api.scanQrCodeLogin(requestBody)
    }
}
