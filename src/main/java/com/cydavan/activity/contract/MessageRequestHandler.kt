/*
 * Presenter contract with one message request taking MessageListParam, returning Unit.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.MessageListParam

interface MessageRequestHandler : MvpPresenter {
    fun requestMessages(param: MessageListParam)
}
