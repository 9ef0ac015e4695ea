/*
 * Task actions matching TaskModel's four methods with the same arguments. Each returns nothing, so
 * results must reach the screen through a view.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.AddTaskParam
import com.cydavan.activity.data.bean.QueryTaskParam
import com.cydavan.activity.data.bean.TasksListBean

interface TaskPresenter : MvpPresenter {

    fun queryTaskList(param: QueryTaskParam)

    fun updateTask(task: TasksListBean)

    fun queryTaskStatus(param: QueryTaskParam)

    fun addTask(param: AddTaskParam)
}
