package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.GetTaskListDataParam
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.data.bean.MenuListParam
import com.cydavan.activity.data.bean.NoticeListData
import com.cydavan.activity.data.bean.NoticeListParam
import com.cydavan.activity.data.bean.QueryTaskParam
import com.cydavan.activity.data.bean.TasksListBean
import io.reactivex.Observable

/**
 * Model side of the activity screens. Every call's result type is Observable of BaseBean around the
 * payload, so a change to a payload type changes the Observable type too.
 */
interface ActivityDataSource : MvpModel {
    fun fetchAppMenu(param: AppInfoParam): Observable<BaseBean<MenuListBean>>
    fun fetchNotices(param: NoticeListParam): Observable<BaseBean<ArrayList<NoticeListData>>>
    fun submitTask(task: TasksListBean): Observable<BaseBean<String>>
    fun queryTask(param: QueryTaskParam): Observable<BaseBean<String>>
    /**
     * This returns a list of MenuListBean, while fetchAppMenu returns a single one.
     */
    fun fetchMenuList(param: MenuListParam): Observable<BaseBean<ArrayList<MenuListBean>>>
    fun fetchTaskList(param: GetTaskListDataParam): Observable<BaseBean<ArrayList<TasksListBean>>>
}
