/*
 * Wraps four task requests on ApiService. Each method serializes its argument to JSON with HTML
 * escaping off, logs it through NetLog, passes it through ApiDataKit.postData, wraps the result as
 * a UTF-8 JSON body and returns the Observable from the ApiService proxy that HttpFactory builds
 * for EncryptionType.RSA. Calls share no state and can run in any order.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.TaskModel
import com.cydavan.activity.data.bean.AddTaskParam
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.QueryTaskParam
import com.cydavan.activity.data.bean.TasksListBean

import com.google.gson.GsonBuilder
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import net.garrilor.kt.utils.NetLog

import app.mvp.model.BaseModel

class TaskApiImpl : BaseModel(), TaskModel {
    /**
     * Posts QueryTaskParam to queryTask; the reply is a single TasksListBean inside BaseBean.
     */
    override fun queryTaskList(mQueryTaskParam: QueryTaskParam): Observable<BaseBean<TasksListBean>> {
        // HTML escaping is off, so characters such as < and & reach the server unescaped.
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(mQueryTaskParam)
        NetLog.i(json)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiDataKit.postData(json))
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).queryTask(body)
    }

    /**
     * Sends a whole TasksListBean to editTask, so the type that queryTaskList reads is also the
     * edit payload.
     */
    override fun updateTask(mGetTaskListDataParam: TasksListBean): Observable<BaseBean<String>> {
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(mGetTaskListDataParam)
        NetLog.i(json)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiDataKit.postData(json))
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).editTask(body)
    }

    override fun queryTaskStatus(mQueryTaskParam: QueryTaskParam): Observable<BaseBean<String>> {
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(mQueryTaskParam)
        NetLog.i(json)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiDataKit.postData(json))
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).deleteTask(body)
    }

    /**
     * Posts AddTaskParam to addTask; as with updateTask, the reply is a BaseBean of String.
     */
    override fun addTask(addTaskParam: AddTaskParam): Observable<BaseBean<String>> {
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(addTaskParam)
        NetLog.i(json)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiDataKit.postData(json))
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).addTask(body)
    }
}
