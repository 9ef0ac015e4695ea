/*
 * Fetches the app menu list for MenuDataSource. fetchMenus turns the MenuListParam into JSON with
 * HTML escaping off and logs it. It then passes the JSON through ApiDataKit.postData and posts the
 * result as a UTF-8 JSON body to ApiService.queryAppList on the RSA protocol from HttpFactory.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.MenuDataSource
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.data.bean.MenuListParam
import app.mvp.model.BaseModel
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import net.garrilor.kt.utils.NetLog
import okhttp3.MediaType
import okhttp3.RequestBody

class MenuApiClient : BaseModel(), MenuDataSource {
    override fun fetchMenus(menuListBean: MenuListParam): Observable<BaseBean<ArrayList<MenuListBean>>> {
        val menuParams = GsonBuilder().disableHtmlEscaping().create().toJson(menuListBean)
        NetLog.i(menuParams)
        val param: String = ApiDataKit.postData(menuParams)
        // This is the same endpoint as MainApiClient.fetchMenuList, which differs only in not
        // logging the JSON.
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA)
            .queryAppList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param))
    }
}
