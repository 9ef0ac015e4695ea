/*
 * Sends a real-name verification request through the model and maps the response onto a
 * LoadingView. requestRealName binds the model's observable to the view lifecycle. subscribeNet
 * then sends success codes, auth failures and request errors to separate view calls. getModelClass
 * names RealNameClient as the model class.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.RealNameClient
import com.cydavan.activity.contract.LoadingView
import com.cydavan.activity.contract.RealNameDataSource
import com.cydavan.activity.contract.RealNameRequestHandler
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.RealNameParam
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3

class RealNamePresenter() : BasePresenter<LoadingView, RealNameDataSource>(), RealNameRequestHandler {

    override fun getModelClass(): Class<RealNameClient> {
        return RealNameClient::class.java
    }

    override fun requestRealName(realnameInfo: RealNameParam) {
        model.verifyRealName(realnameInfo)
            .compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer<BaseBean<String>>())
            .subscribeNet(getContext()) {
                onSubscribe({ view.hideProgress() })
                onNext(
                    { bean ->
                        try {
                            // "200" only sets the loading state to true and shows no message;
                            // "401" shows the empty state; any other code passes msg to
                            // showMessage as is, without the prefix that onError adds.
                            when (bean.code) {
                                "200" -> view.setLoadingState(true)
                                "401" -> view.showEmpty()
                                else -> view.showMessage(bean.msg)
                            }

                        } catch (e: Exception) {
                            // View errors in these branches are logged and swallowed, so
                            // onError does not see them.
                            LogUtils3.logError("解析异常$e")
                        }
                    }
                )
                // Matches the QR login handlers: showProgress and then the empty state, with no
                // message shown.
                onAuthError {
                    view.showProgress()
                    view.showEmpty()
                }
                onError({
                    // A throwable without a message still shows the prefix followed by the text
                    // null.
                    view.showMessage("请求失败${it.message}")
                }
                )
                onComplete({ view.showProgress() })
            }
    }

}
