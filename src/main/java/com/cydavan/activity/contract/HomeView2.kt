/*
 * View contract combining notices, a single menu item, a menu list and task items with
 * pull-refresh and load-more toggles; only showNotices and showMenuItem carry a success flag,
 * while the other list calls take just a nullable list.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.data.bean.NoticeListData
import com.cydavan.activity.data.bean.TasksListBean

interface HomeView2 : MvpView {
    fun showProgress()
    fun hideProgress()
    fun showEmptyState()
    fun setPullRefresh(enabled: Boolean)
    fun setLoadMore(enabled: Boolean)
    fun showNotices(success: Boolean, notices: ArrayList<NoticeListData>?)
    fun showError(message: String)
    fun showMenuItem(success: Boolean, menu: MenuListBean?)
    fun showMenuList(menus: ArrayList<MenuListBean>?)
    fun showTaskItems(tasks: ArrayList<TasksListBean>?)
}
