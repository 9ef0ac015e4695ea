/*
 * Reads system settings and app version data, and sends app information for diagnosis, for
 * SystemDataSource. Each method builds its own parameter bean instead of taking one from the
 * caller. It serializes the bean to JSON with HTML escaping off, logs the JSON and passes it
 * through ApiDataKit.postData. The result is posted as a UTF-8 JSON body to an ApiService method,
 * on the protocol HttpFactory returns for EncryptionType.RSA. The class holds no fields, so the
 * calls need no particular order.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.SystemDataSource
import com.cydavan.activity.data.AppInfoUtils
import com.cydavan.activity.data.bean.AppInfoDataParam
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.CheckUpdateBean
import com.cydavan.activity.data.bean.CheckUpdateParam
import com.cydavan.activity.data.bean.SysConfigsParam
import com.cydavan.activity.data.bean.SysParam
import app.mvp.model.BaseModel
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import net.garrilor.kt.utils.NetLog
import okhttp3.MediaType
import okhttp3.RequestBody

class SystemConfigApiClient : BaseModel(), SystemDataSource {

    /**
     * The payload is always a freshly constructed SysConfigsParam, so callers pass nothing. The
     * bean's SysParam may be null.
     */
    override fun fetchSysParam(): Observable<BaseBean<SysParam>> {
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(SysConfigsParam())
        NetLog.i(json)
        val param: String = ApiDataKit.postData(json)
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA)
            .getSysParam(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param))
    }

    /**
     * The app information goes to ApiService.putDiagnosis. The reply's data is typed Any, so
     * callers can rely only on the BaseBean wrapper.
     */
    override fun fetchPing(): Observable<BaseBean<Any>> {
        // AppInfoUtils.getAllAppInfo() is read once per call, so the payload reflects the state at
        // request time.
        val json = GsonBuilder().disableHtmlEscaping().create()
            .toJson(AppInfoDataParam(AppInfoUtils.getAllAppInfo()))
        NetLog.i(json)
        val param: String = ApiDataKit.postData(json)
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA)
            .putDiagnosis(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param))
    }

    /**
     * Builds the same CheckUpdateParam as fetchLatestVersion but sends it to getLatestAppVersion
     * rather than getAppVersionInfo.
     */
    override fun fetchCheckUpdate(): Observable<BaseBean<CheckUpdateBean>> {
        // A fresh CheckUpdateParam is built on every call, so any values it carries come from its
        // own constructor.
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(CheckUpdateParam())
        NetLog.i(json)
        val param: String = ApiDataKit.postData(json)
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA)
            .getLatestAppVersion(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param))
    }

    /**
     * Callers must handle a null CheckUpdateBean.
     */
    override fun fetchLatestVersion(): Observable<BaseBean<CheckUpdateBean>> {
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(CheckUpdateParam())
        NetLog.i(json)
        val param: String = ApiDataKit.postData(json)
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA)
            .getAppVersionInfo(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param))
    }
}
