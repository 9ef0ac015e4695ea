/*
 * View contract; showMessages pairs a success flag with a nullable list, so implementations must
 * accept null items.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView
import com.cydavan.activity.data.bean.MessageListData

interface MessageListView : MvpView {
    fun showMessages(success: Boolean, items: ArrayList<MessageListData>?)
    fun showProgress()
    fun hideProgress()
    fun showEmptyState()
}
