/*
 * Declares a notice-list request with the same parameter and result types as NoticeListModel's
 * fetchNoticeList, under the name requestNoticeList.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.NoticeListData
import com.cydavan.activity.data.bean.NoticeListParam
import io.reactivex.Observable
import java.util.ArrayList

interface NoticeListService : MvpModel {

    fun requestNoticeList(param: NoticeListParam): Observable<BaseBean<ArrayList<NoticeListData>>>
}
