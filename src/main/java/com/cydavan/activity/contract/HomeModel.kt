/*
 * Home-screen data source with two independent requests: notice info from a NoticeInfoParam, and
 * the menu list from an AppInfoParam. Each is returned as an Observable of a BaseBean.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.data.bean.NoticeInfoData
import com.cydavan.activity.data.bean.NoticeInfoParam
import io.reactivex.Observable

interface HomeModel : MvpModel {

    fun fetchNoticeInfo(param: NoticeInfoParam): Observable<BaseBean<NoticeInfoData>>

    fun fetchMenuList(param: AppInfoParam): Observable<BaseBean<MenuListBean>>
}
