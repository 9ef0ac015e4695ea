/*
 * Notice list data source: given a NoticeListParam, returns an Observable emitting a BaseBean
 * whose payload is an ArrayList of NoticeListData.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.NoticeListData
import com.cydavan.activity.data.bean.NoticeListParam
import io.reactivex.Observable
import java.util.ArrayList

interface NoticeListModel : MvpModel {

    fun fetchNoticeList(param: NoticeListParam): Observable<BaseBean<ArrayList<NoticeListData>>>
}
