/*
 * Model contract where fetching messages sends MessageListParam and returns an Observable of
 * BaseBean around an ArrayList of MessageListData, the list MessageListView displays.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.MessageListData
import com.cydavan.activity.data.bean.MessageListParam
import io.reactivex.Observable

interface MessageDataSource : MvpModel {
    fun fetchMessages(param: MessageListParam): Observable<BaseBean<ArrayList<MessageListData>>>
}
