/*
 * Presenter contract mirroring the six ActivityDataSource calls one for one, each taking the same
 * parameter type but returning Unit, so none hands its Observable back to the caller.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.data.bean.GetTaskListDataParam
import com.cydavan.activity.data.bean.MenuListParam
import com.cydavan.activity.data.bean.NoticeListParam
import com.cydavan.activity.data.bean.QueryTaskParam
import com.cydavan.activity.data.bean.TasksListBean

interface ActivityRequestHandler : MvpPresenter {
    fun requestAppMenu(param: AppInfoParam)
    fun requestNotices(param: NoticeListParam)
    fun requestSubmitTask(task: TasksListBean)
    fun requestQueryTask(param: QueryTaskParam)
    fun requestMenuList(param: MenuListParam)
    fun requestTaskList(param: GetTaskListDataParam)
}
