/*
 * Notice detail callbacks; the detail arrives as a nullable ArrayList of NoticeListData with a
 * success flag.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView
import com.cydavan.activity.data.bean.NoticeListData
import java.util.ArrayList

interface NoticeDetailView : MvpView {

    fun showNoticeDetail(success: Boolean, list: ArrayList<NoticeListData>?)

    fun showProgress()

    fun hideProgress()

    fun showEmpty()
}
