/*
 * View contract; unlike the other views here, showTaskList takes a nullable List rather than an
 * ArrayList, alongside loading-indicator and load-more toggles.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView
import com.cydavan.activity.data.bean.TasksListBean

interface TaskListView : MvpView {
    fun showTaskList(tasks: List<TasksListBean>?)
    fun showProgress()
    fun hideProgress()
    fun showEmptyState()
    fun showLoadingIndicator(show: Boolean)
    fun showLoadMore(hasMore: Boolean)
}
