/*
 * Starts the home screen's notice and menu loads, each with its own parameter type.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.data.bean.NoticeInfoParam

interface HomePresenter : MvpPresenter {

    fun loadNoticeInfo(param: NoticeInfoParam)

    fun loadMenuList(param: AppInfoParam)
}
