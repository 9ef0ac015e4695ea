/*
 * View contract for menu categories: errors arrive as a message string and categories as a
 * nullable list without a success flag.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView
import com.cydavan.activity.data.bean.MenuListBean

interface MenuCategoryView : MvpView {
    fun showProgress()
    fun hideProgress()
    fun showEmpty()
    fun showCategoryError(message: String)
    fun showMenuCategories(menus: ArrayList<MenuListBean>?)
}
