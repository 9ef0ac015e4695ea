/*
 * View contract where each of the four show calls pairs a success flag with a different payload: a
 * nullable MenuListBean, a title and content, a message, or untyped nullable data.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView
import com.cydavan.activity.data.bean.MenuListBean

interface MenuView2 : MvpView {
    fun showProgress()
    fun hideProgress()
    fun showEmptyState()
    fun showMenu(success: Boolean, menu: MenuListBean?)
    fun showMenuDetail(success: Boolean, title: String, content: String)
    fun showMenuMessage(success: Boolean, message: String)
    fun showMenuData(success: Boolean, data: Any?)
}
