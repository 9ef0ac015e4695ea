/*
 * Builds the message-list request. The parameter object is serialized to JSON and logged through
 * NetLog, then passed through ApiDataKit.postData, wrapped as a UTF-8 JSON body and sent through
 * the ApiService proxy that HttpFactory returns for EncryptionType.RSA.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.MessageListData
import com.cydavan.activity.data.bean.MessageListParam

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
import com.cydavan.activity.contract.MessageDataSource

class MessageApiImpl : BaseModel(), MessageDataSource {
    override fun fetchMessages(mTradeParam: MessageListParam): Observable<BaseBean<ArrayList<MessageListData>>> {
        // HTML escaping is off, so a value such as a<b stays a<b in the logged and sent JSON.
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(mTradeParam)
        NetLog.i(json)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiDataKit.postData(json))
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).getMessageList(body)
    }
}
