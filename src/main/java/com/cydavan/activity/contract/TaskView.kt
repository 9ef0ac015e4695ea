/*
 * Task screen callbacks; showTaskList accepts null, and the refresh and load-more indicators are
 * toggled separately by boolean flags.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView
import com.cydavan.activity.data.bean.TasksListBean

interface TaskView : MvpView {

    fun showTaskList(tasks: TasksListBean?)

    fun showProgress()

    fun hideProgress()

    fun showEmpty()

    fun showRefreshing(isRefreshing: Boolean)

    fun showLoadingMore(isLoading: Boolean)
}
