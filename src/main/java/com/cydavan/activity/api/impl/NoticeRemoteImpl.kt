/*
 * Posts a notice-list query to the server and returns the pending response as an Observable. The
 * parameter object is serialized to JSON, logged, passed through ApiDataKit.postData and sent as a
 * UTF-8 JSON body on the RSA protocol instance from HttpFactory.
 */
package com.cydavan.activity.api.impl

import app.mvp.model.BaseModel
import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.NoticeListModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.NoticeListData
import com.cydavan.activity.data.bean.NoticeListParam
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import net.garrilor.kt.utils.NetLog
import okhttp3.MediaType
import okhttp3.RequestBody

class NoticeRemoteImpl : BaseModel(), NoticeListModel {
    override fun fetchNoticeList(mTradeParam: NoticeListParam): Observable<BaseBean<ArrayList<NoticeListData>>> {
        var gson = GsonBuilder().disableHtmlEscaping().create()
        var json = gson.toJson(mTradeParam)
        NetLog.i(json)
        var requestBody =
            HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).getNoticeList(
                RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    ApiDataKit.postData(json)
                )
            )

        // Nothing is sent here; the request runs only when the caller subscribes.
        return requestBody
    }
}
