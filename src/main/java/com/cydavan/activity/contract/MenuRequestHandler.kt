/*
 * Presenter contract with one menu-list request taking MenuListParam, returning Unit.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.MenuListParam

interface MenuRequestHandler : MvpPresenter {
    fun requestMenuList(param: MenuListParam)
}
