/*
 * Implements ActivityDataSource with six calls: app menu, notices, task submission, task query,
 * menu list and task list. Every method follows one path: bean to JSON, JSON through
 * ApiDataKit.postData, the result as a UTF-8 application/json body, then the matching ApiService
 * method on the protocol from HttpFactory.getProtocol with EncryptionType.RSA. The class holds no
 * fields of its own, so the calls may come in any order. All methods but fetchMenuList log the
 * JSON with NetLog before sending it.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.ActivityDataSource
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.GetTaskListDataParam
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.data.bean.MenuListParam
import com.cydavan.activity.data.bean.NoticeListData
import com.cydavan.activity.data.bean.NoticeListParam
import com.cydavan.activity.data.bean.QueryTaskParam
import com.cydavan.activity.data.bean.TasksListBean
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

class MainApiClient : BaseModel(), ActivityDataSource {
    override fun fetchAppMenu(mAppInfoParam: AppInfoParam): Observable<BaseBean<MenuListBean>> {
        val appParam = Gson().toJson(mAppInfoParam)
        // The logged text is the JSON before postData, not the string that becomes the request
        // body.
        NetLog.i(appParam)
        val body= RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiDataKit.postData(appParam))
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).queryAppMenu(body)

    }

    override fun fetchNotices(mTradeParam: NoticeListParam): Observable<BaseBean<ArrayList<NoticeListData>>> {
        val tradeParams = GsonBuilder().disableHtmlEscaping().create().toJson(mTradeParam)
        NetLog.i(tradeParams)
        val param: String = ApiDataKit.postData(tradeParams)
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA)
            .getNoticeList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param))
    }

    override fun submitTask(mGetTaskListDataParam: TasksListBean): Observable<BaseBean<String>> {
        val tasksListBean = GsonBuilder().disableHtmlEscaping().create().toJson(mGetTaskListDataParam)
        val param: String = ApiDataKit.postData(tasksListBean)
        // Here logging comes after postData, but it still prints the JSON string rather than the
        // postData result.
        NetLog.i(tasksListBean)
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA)
            .editTask(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param))
    }

    override fun queryTask(mQueryTaskParam: QueryTaskParam): Observable<BaseBean<String>>{
        val taskParams = GsonBuilder().disableHtmlEscaping().create().toJson(mQueryTaskParam)
        NetLog.i(taskParams)
        val param: String = ApiDataKit.postData(taskParams)

        // The query is sent through ApiService.deleteTask, and the reply is a BaseBean holding a
        // String.
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA)
            .deleteTask(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param))

    }

    /**
     * Calls the same queryAppList endpoint and returns the same list shape as
     * MenuApiClient.fetchMenus, but writes no log line.
     */
    override fun fetchMenuList(menuListBean: MenuListParam): Observable<BaseBean<ArrayList<MenuListBean>>> {
        val menuParams =
            GsonBuilder().disableHtmlEscaping().create().toJson(menuListBean)
        val param: String = ApiDataKit.postData(menuParams)
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA)
            .queryAppList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param))
    }

    override fun fetchTaskList(mGetTaskListDataParam: GetTaskListDataParam): Observable<BaseBean<ArrayList<TasksListBean>>> {
        val tasksListBean = GsonBuilder().disableHtmlEscaping().create().toJson(mGetTaskListDataParam)
        NetLog.i(tasksListBean)
        val param: String = ApiDataKit.postData(tasksListBean)
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA)
            .queryTaskList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param))
    }
}
