/*
 * Supplies the notice and menu requests. Both methods serialize their parameter to JSON, log it
 * with NetLog.i and pass it through ApiDataKit.postData. The result is posted as a UTF-8 JSON body
 * through an RSA-configured ApiService, to getNoticeInfo for notices and to queryAppMenu for the
 * menu.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.HomeModel
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.data.bean.NoticeInfoData
import com.cydavan.activity.data.bean.NoticeInfoParam

import app.mvp.model.BaseModel

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import net.garrilor.kt.utils.NetLog
import okhttp3.MediaType
import okhttp3.RequestBody

class NoticeMenuClient : BaseModel(), HomeModel {
    override fun fetchNoticeInfo(mNoticeParam: NoticeInfoParam): Observable<BaseBean<NoticeInfoData>> {
        // Notice parameters are serialized with HTML escaping off, so characters like < and = are
        // written as is.
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val param = gson.toJson(mNoticeParam)
        NetLog.i(param)
        val params = ApiDataKit.postData(param)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params)
        val api =
            HttpFactory.getProtocol(ApiService::class.java, encryptionType = EncryptionType.RSA)
        return api.getNoticeInfo(requestBody)
    }

    override fun fetchMenuList(mAppInfoParam: AppInfoParam): Observable<BaseBean<MenuListBean>> {
        val param = Gson().toJson(mAppInfoParam)
        NetLog.i(param)
        val params = ApiDataKit.postData(param)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params)
        val api =
            HttpFactory.getProtocol(ApiService::class.java, encryptionType = EncryptionType.RSA)
        return api.queryAppMenu(requestBody)
    }
}
