/*
 * Starts loading the notice list for the given NoticeListParam.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.NoticeListParam

interface NoticeListPresenter : MvpPresenter {

    fun loadNoticeList(param: NoticeListParam)
}
