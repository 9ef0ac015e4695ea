/*
 * Notice list callbacks; the list comes with a success flag and may be null.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView
import com.cydavan.activity.data.bean.NoticeListData
import java.util.ArrayList

interface NoticeListView : MvpView {

    fun showNoticeList(success: Boolean, list: ArrayList<NoticeListData>?)

    fun showProgress()

    fun hideProgress()

    fun showEmpty()
}
