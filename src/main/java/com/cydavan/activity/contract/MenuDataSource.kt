package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.data.bean.MenuListParam
import io.reactivex.z

/**
 * Returns the same list shape as ActivityDataSource.fetchMenuList for a MenuListParam.
 */
interface MenuDataSource : MvpModel {
    fun fetchMenus(param: MenuListParam): z<BaseBean<ArrayList<MenuListBean>>>
}
