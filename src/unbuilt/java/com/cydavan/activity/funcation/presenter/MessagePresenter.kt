package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.base.presenter.getContext
import com.cydavan.activity.api.impl.MessageApiImpl
import com.cydavan.activity.contract.MessageDataSource
import com.cydavan.activity.contract.MessageListView
import com.cydavan.activity.contract.MessageRequestHandler
import com.cydavan.activity.data.bean.MessageListParam
import com.cydavan.activity.utils.RxUtils
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import net.garrilor.kt.utils.NetLog

class MessagePresenter() : BasePresenter<MessageListView, MessageDataSource>(), MessageRequestHandler {
    override fun getMessageListData(mTradeParam: MessageListParam) {
        getModel().getMessageListData(mTradeParam).compose(RxUtils.bindToLifecycle(getMvpView()))
            .compose(RxUtils.schedulerIO2Main())
            .subscribeNet(getContext()) {
                onSubscribe {
                    getMvpView().hideProgress()
                }
                onNext {
                    try {
                        // Only "200" passes data to the list; every other path either empties it
                        // or shows the empty state.
                        when (it.code) {
                            "200" -> {
                                getMvpView().showMessages(true, it.data)
                            }
                            "401" -> {
                                NetLog.d("请求接口失败${it.msg}")
                                // A "401" reply shows the empty state without calling
                                // showMessages, matching onAuthError.
                                getMvpView().showEmptyState()
                            }
                            else -> {
                                // Any other code first empties the list with a failed result, then
                                // shows the server's msg.
                                getMvpView().showMessages(false, null)
                                getMvpView().showMessage(it.msg)
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils3.logError("解析异常$e")
                    }
                }
                onAuthError {
                    getMvpView().showProgress()
                    getMvpView().showEmptyState()
                }
                // A failed request leaves the view as it is; under Rx rules onComplete does not
                // follow an error, so showProgress is not called either.
                onError {
                    // errors are ignored here
                }
                onComplete {
                    getMvpView().showProgress()
                }
            }
    }

    override fun getModelClass(): Class<MessageApiImpl> {
        return MessageApiImpl::class.java
    }
}
