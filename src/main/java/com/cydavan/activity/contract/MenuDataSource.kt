/*
 * Model contract whose single call sends MenuListParam and returns an Observable of BaseBean
 * around an ArrayList of MenuListBean, matching ActivityDataSource.fetchMenuList.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.data.bean.MenuListParam
import io.reactivex.Observable

interface MenuDataSource : MvpModel {
    fun fetchMenus(param: MenuListParam): Observable<BaseBean<ArrayList<MenuListBean>>>
}
