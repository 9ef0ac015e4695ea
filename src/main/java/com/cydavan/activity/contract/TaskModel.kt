/*
 * Covers task querying, updating and adding; queryTaskList and queryTaskStatus take the same
 * QueryTaskParam but return different payloads.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.AddTaskParam
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.QueryTaskParam
import com.cydavan.activity.data.bean.TasksListBean
import io.reactivex.Observable

/**
 * Task data source; each call returns an Observable stream of a BaseBean-wrapped result.
 */
interface TaskModel : MvpModel {

    /**
     * The payload is a single TasksListBean, not a collection, unlike TaskListModel's
     * fetchTaskList.
     */
    fun queryTaskList(param: QueryTaskParam): Observable<BaseBean<TasksListBean>>

    fun updateTask(task: TasksListBean): Observable<BaseBean<String>>

    fun queryTaskStatus(param: QueryTaskParam): Observable<BaseBean<String>>

    fun addTask(param: AddTaskParam): Observable<BaseBean<String>>
}
