/*
 * Fetches trade data with two calls. The summary call sends no body. The list call puts its
 * parameter through JSON, NetLog, ApiDataKit.postData and a UTF-8 body, and both calls go through
 * the HttpFactory proxy for EncryptionType.RSA.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.TradeModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.TradeListData
import com.cydavan.activity.data.bean.TradeParam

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

class TradeApiImpl : BaseModel(), TradeModel {
    /**
     * Takes no parameter and sends no body, so neither Gson nor ApiDataKit.postData is involved;
     * it calls getAccountInfo.
     */
    override fun fetchTradeSummary(): Observable<BaseBean<String>> {
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).getAccountInfo()
    }

    override fun fetchTradeList(mTradeParam: TradeParam): Observable<BaseBean<ArrayList<TradeListData>>> {
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(mTradeParam)
        NetLog.i(json)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiDataKit.postData(json))
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).getTradeList(body)
    }
}
