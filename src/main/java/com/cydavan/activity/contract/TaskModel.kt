package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.AddTaskParam
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.QueryTaskParam
import com.cydavan.activity.data.bean.TasksListBean
import io.reactivex.z

/**
 * Task data source; each call returns an io.reactivex.z stream of a BaseBean-wrapped result.
 */
interface TaskModel : MvpModel {

    fun queryTaskList(param: QueryTaskParam): z<BaseBean<TasksListBean>>

    /**
     * updateTask sends the whole TasksListBean, not a parameter object.
     */
    fun updateTask(task: TasksListBean): z<BaseBean<String>>

    fun queryTaskStatus(param: QueryTaskParam): z<BaseBean<String>>

    fun addTask(param: AddTaskParam): z<BaseBean<String>>
}
