/*
 * Requests a notice list page for the given NoticeListParam, returning nothing.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.NoticeListParam

interface NoticeListActionPresenter : MvpPresenter {

    fun loadNoticeListPage(param: NoticeListParam)
}
