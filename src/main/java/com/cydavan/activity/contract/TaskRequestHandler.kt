/*
 * Presenter contract covering the task subset of ActivityRequestHandler: the same three parameter
 * types for submit, query and task list, named handle rather than request, returning Unit.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.GetTaskListDataParam
import com.cydavan.activity.data.bean.QueryTaskParam
import com.cydavan.activity.data.bean.TasksListBean

interface TaskRequestHandler : MvpPresenter {
    fun handleSubmitTask(task: TasksListBean)
    fun handleQueryTask(param: QueryTaskParam)
    fun handleTaskList(param: GetTaskListDataParam)
}
