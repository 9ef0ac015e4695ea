/*
 * Home screen callbacks; notice and menu results each carry a success flag and a nullable payload.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.data.bean.NoticeInfoData

interface HomeView : MvpView {

    fun showNoticeInfo(success: Boolean, info: NoticeInfoData?)

    fun showMenuList(success: Boolean, menu: MenuListBean?)

    fun showProgress()

    fun hideProgress()

    fun showEmpty()
}
