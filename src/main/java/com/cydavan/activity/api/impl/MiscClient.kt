/*
 * Groups four requests that share one pattern. Each serializes its parameter object with Gson,
 * logs the JSON through NetLog.i, passes it to ApiDataKit.postData, wraps the result as a UTF-8
 * JSON RequestBody and calls the matching ApiService method. That ApiService comes from
 * HttpFactory with EncryptionType.RSA. Every method builds its own Gson and ApiService on each
 * call, so calls share no state. Each returns the Observable without subscribing.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.ServiceModel
import com.cydavan.activity.data.bean.AddTaskParam
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.GetCodeParam
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.data.bean.SoftPhoneParam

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

class MiscClient : BaseModel(), ServiceModel {
    override fun fetchMenuList(mAppInfoParam: AppInfoParam): Observable<BaseBean<MenuListBean>> {
        val param = Gson().toJson(mAppInfoParam)
        // The JSON is logged before postData transforms it.
        NetLog.i(param)
        val params = ApiDataKit.postData(param)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params)
        val api =
            HttpFactory.getProtocol(ApiService::class.java, encryptionType = EncryptionType.RSA)
        return api.queryAppMenu(requestBody)
    }

    override fun addTask(addTaskParam: AddTaskParam): Observable<BaseBean<String>> {
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val param = gson.toJson(addTaskParam)
        // Logging happens on the calling thread each time the method is called, whether or not the
        // Observable is ever subscribed.
        NetLog.i(param)
        val params = ApiDataKit.postData(param)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params)
        val api =
            HttpFactory.getProtocol(ApiService::class.java, encryptionType = EncryptionType.RSA)
        return api.addTask(requestBody)
    }

    override fun getVerifyCode(getCodeParam: GetCodeParam): Observable<BaseBean<String>> {
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val param = gson.toJson(getCodeParam)
        NetLog.i(param)
        val params = ApiDataKit.postData(param)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params)
        val api =
            HttpFactory.getProtocol(ApiService::class.java, encryptionType = EncryptionType.RSA)
        return api.getAppCode(requestBody)
    }

    /**
     * The response data is typed Any, so callers must cast or inspect it themselves.
     */
    override fun bindSoftPhone(mSoftPhoneParam: SoftPhoneParam): Observable<BaseBean<Any>> {
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val param = gson.toJson(mSoftPhoneParam)
        NetLog.i(param)
        val params = ApiDataKit.postData(param)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params)
        val api =
            HttpFactory.getProtocol(ApiService::class.java, encryptionType = EncryptionType.RSA)
        return api.bindPhoneCall(requestBody)
    }
}
