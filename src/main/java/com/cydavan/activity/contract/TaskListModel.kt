/*
 * Task list data source: fetchTaskList returns an ArrayList of TasksListBean and queryTaskItem
 * returns a String. updateTaskItem sends one TasksListBean back and also returns a String.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.GetTaskListDataParam
import com.cydavan.activity.data.bean.QueryTaskParam
import com.cydavan.activity.data.bean.TasksListBean
import io.reactivex.Observable
import java.util.ArrayList

interface TaskListModel : MvpModel {

    fun fetchTaskList(param: GetTaskListDataParam): Observable<BaseBean<ArrayList<TasksListBean>>>

    fun queryTaskItem(param: QueryTaskParam): Observable<BaseBean<String>>

    fun updateTaskItem(task: TasksListBean): Observable<BaseBean<String>>
}
