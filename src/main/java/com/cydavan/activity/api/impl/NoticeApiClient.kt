/*
 * Fetches the notice list for NoticeListService. requestNoticeList serializes the NoticeListParam
 * to JSON without HTML escaping and logs that JSON. It passes the JSON through ApiDataKit.postData
 * and posts the returned string as a UTF-8 JSON body to ApiService.getNoticeList, on the protocol
 * HttpFactory gives for EncryptionType.RSA.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.NoticeListService
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.NoticeListData
import com.cydavan.activity.data.bean.NoticeListParam
import app.mvp.model.BaseModel
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import net.garrilor.kt.utils.NetLog
import okhttp3.MediaType
import okhttp3.RequestBody

class NoticeApiClient : BaseModel(), NoticeListService {

    /**
     * Performs the same steps and calls the same endpoint as MainApiClient.fetchNotices.
     */
    override fun requestNoticeList(mTradeParam: NoticeListParam): Observable<BaseBean<ArrayList<NoticeListData>>> {
        val tradeParams = GsonBuilder().disableHtmlEscaping().create().toJson(mTradeParam)
        NetLog.i(tradeParams)

        val param: String = ApiDataKit.postData(tradeParams)

        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA)
            .getNoticeList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param))
    }
}
