/*
 * Sends a change-password request through the model and shows the outcome on a progress view.
 * requestChangePassword builds a Flowable from the model's changePassword call and binds it to the
 * view's lifecycle. It then subscribes through subscribeNet, with separate callbacks for
 * subscription, each response, auth errors, other errors and completion. The response code is
 * matched as a string, and each code leads to a different view call. getModelClass names
 * ChangePasswordClient as the model type for BasePresenter.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.ChangePasswordClient
import com.cydavan.activity.contract.PasswordDataSource
import com.cydavan.activity.contract.PasswordRequestHandler
import com.cydavan.activity.contract.ProgressView
import com.cydavan.activity.data.bean.ChangePswParam
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3

class ChangePasswordPresenter : BasePresenter<ProgressView, PasswordDataSource>(), PasswordRequestHandler {
        override fun requestChangePassword(signatureParam: ChangePswParam) {
        // The lifecycle binding and the shared transformer are applied before subscribing, so
        // every callback below runs on the transformed stream.
        val flowable = model.changePassword(signatureParam)
                .compose(RxLifecycleHelper.bindLifecycle(view))
                .compose(RxLifecycleHelper.lifecycleTransformer())
        flowable.subscribeNet(getContext(), {
            onSubscribe {
                view.hideProgress()
            }
            onNext { bean ->
                try {
                    // The codes are text. "200" shows bean.data, "401" shows the empty state, and
                    // any other value, such as "500", shows bean.msg.
                    when (bean.code) {
                        "200" -> {
                            view.setProgressVisible(true)
                            view.showMessage(bean.data)
                        }
                        "401" -> view.showEmpty()
                        else -> {
                            view.showMessage(bean.msg)
                        }
                    }
                } catch (e: Exception) {
                    // An exception thrown inside the branches above is only logged here, so it
                    // never reaches onError.
                    LogUtils3.logError("解析异常$e")
                }
            }
            // Auth failures that subscribeNet reports end in the same empty state as a "401"
            // response code.
            onAuthError {
                view.showProgress()
                view.showEmpty()
            }
            onError {
                view.showMessage("请求失败" + it.message)
            }
            onComplete {
                view.showProgress()
            }
        })
    }

    override fun getModelClass(): Class<ChangePasswordClient> {
        return ChangePasswordClient::class.java
    }
}
