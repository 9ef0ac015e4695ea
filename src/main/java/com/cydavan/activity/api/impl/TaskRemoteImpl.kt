/*
 * Sends task edit, task operation and task-list requests to the server. All three methods follow
 * the same path: Gson without HTML escaping turns the parameter into JSON, ApiDataKit.postData
 * transforms it, and the result goes out as a UTF-8 JSON body through the RSA protocol instance
 * from HttpFactory. Each method returns the Observable untouched, so the caller subscribes and
 * handles threading and errors. No state is kept between calls.
 */
package com.cydavan.activity.api.impl

import app.mvp.model.BaseModel
import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.TaskListModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.GetTaskListDataParam
import com.cydavan.activity.data.bean.QueryTaskParam
import com.cydavan.activity.data.bean.TasksListBean
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import net.garrilor.kt.utils.NetLog
import okhttp3.MediaType
import okhttp3.RequestBody

class TaskRemoteImpl : BaseModel(), TaskListModel {

    override fun updateTaskItem(mGetTaskListDataParam: TasksListBean): Observable<BaseBean<String>> {
        var gson = GsonBuilder().disableHtmlEscaping().create()
        var json = gson.toJson(mGetTaskListDataParam)
        // The whole TasksListBean is serialized, so every non-null field it holds is sent with the
        // edit.
        var requestBody = HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).editTask(
                RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        ApiDataKit.postData(json)
                )
        )
        // Unlike its siblings, this method logs the JSON only after the request Observable is
        // built.
        NetLog.i(json)
        return requestBody
    }

    override fun queryTaskItem(mQueryTaskParam: QueryTaskParam): Observable<BaseBean<String>> {
        var gson = GsonBuilder().disableHtmlEscaping().create()
        var json = gson.toJson(mQueryTaskParam)
        NetLog.i(json)
        // This method sends its QueryTaskParam through the protocol's deleteTask call, not a query
        // call.
        var requestBody = HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).deleteTask(
                RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        ApiDataKit.postData(json)
                )
        )
        return requestBody
    }

    override fun fetchTaskList(mGetTaskListDataParam: GetTaskListDataParam): Observable<BaseBean<ArrayList<TasksListBean>>> {
        var gson = GsonBuilder().disableHtmlEscaping().create()
        var json = gson.toJson(mGetTaskListDataParam)
        NetLog.i(json)
        // The reply is typed as a list of TasksListBean, the same type updateTaskItem accepts, so
        // items from this list can be passed back to it for editing.
        var requestBody = HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).queryTaskList(
                RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        ApiDataKit.postData(json)
                )
        )

        return requestBody
    }
}
