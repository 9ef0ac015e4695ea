/*
 * Loads the message list by subscribing to the model's fetchMessages observable, bound to the
 * view's lifecycle and the shared transformer, with MessageApiImpl named as the model class. The
 * boolean passed to showMessages marks success. It is true with the data on code "200", and false
 * with null on any other code except "401" or on a request error. A "401" code, like an auth
 * error, leads to the empty state.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.MessageApiImpl
import com.cydavan.activity.contract.MessageDataSource
import com.cydavan.activity.contract.MessageListView
import com.cydavan.activity.contract.MessageRequestHandler
import com.cydavan.activity.data.bean.MessageListParam
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import net.garrilor.kt.utils.NetLog

class MessagePresenter() : BasePresenter<MessageListView, MessageDataSource>(), MessageRequestHandler {
    override fun requestMessages(mTradeParam: MessageListParam) {
        model.fetchMessages(mTradeParam).compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer())
            .subscribeNet(getContext()) {
                onSubscribe {
                    view.hideProgress()
                }
                onNext {
                    // An exception thrown while handling the response is logged and not passed on
                    // to onError.
                    try {
                        // Example: code "500" first clears the list with showMessages(false, null)
                        // and then shows the server's msg, while "401" only logs and shows the
                        // empty state.
                        when (it.code) {
                            "200" -> {
                                view.showMessages(true, it.data)
                            }
                            "401" -> {
                                NetLog.d("请求接口失败${it.msg}")
                                view.showEmptyState()
                            }
                            else -> {
                                view.showMessages(false, null)
                                view.showMessage(it.msg)
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils3.logError("解析异常$e")
                    }
                }
                onAuthError {
                    view.showProgress()
                    view.showEmptyState()
                }
                // A failed request empties the list and shows a message.
                onError {
                    // Unlike the response-code branch, the text shown here is a fixed string, not
                    // the error's own message.
                    view.showProgress()
                    view.showMessages(false, null)
                    view.showMessage("网络请求失败")
                }
                onComplete {
                    view.showProgress()
                }
            }
    }

    override fun getModelClass(): Class<MessageApiImpl> {
        return MessageApiImpl::class.java
    }
}
