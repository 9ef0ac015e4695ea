/*
 * Runs the two network steps of a QR-code login and reports each outcome to a view. Each method
 * passes its parameter to the model, binds the returned observable to the view's lifecycle and
 * subscribes through subscribeNet. The handlers branch on the response's string code.
 * handleQrCodeLogin reports through showQueryResult, and scanQrCodeLogin reports through
 * showSubmitResult. Both methods share the same progress, auth-error, error and completion calls.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.QrLoginClient
import com.cydavan.activity.contract.QrCodeLoginModel
import com.cydavan.activity.contract.QrCodeLoginPresenter2
import com.cydavan.activity.contract.QrCodeLoginView
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.QrCodeLoginScanData
import com.cydavan.activity.data.bean.QrCodeLoginScanHandleParam
import com.cydavan.activity.data.bean.QrCodeLoginScanParam
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3

class QrCodeLoginPresenter() : BasePresenter<QrCodeLoginView, QrCodeLoginModel>(), QrCodeLoginPresenter2 {
    override fun handleQrCodeLogin(qrCodeLoginScanHandleParam: QrCodeLoginScanHandleParam) {
        // The first compose ties the subscription to the view's lifecycle; the second applies the
        // transformer typed for BaseBean<String>, which must match the model's response type.
        model.handleQrCodeLogin(qrCodeLoginScanHandleParam)
            .compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer<BaseBean<String>>())
            .subscribeNet(getContext()) {
                // hideProgress runs as the request is subscribed, and showProgress runs on
                // completion or auth error, so every path that ends through those handlers calls
                // both in that order.
                onSubscribe({ view.hideProgress() })
                onNext(
                    { bean ->
                        try {
                            // Example: code "200" reports success with msg; "401" first switches
                            // the view to its empty state and then still reports failure with msg;
                            // "500" or any other value reports failure with msg.
                            when (bean.code) {
                                "200" -> view.showQueryResult(true, bean.msg.toString())
                                "401" -> {
                                    view.showEmpty()
                                    view.showQueryResult(false, bean.msg.toString())
                                }
                                else -> {
                                    view.showQueryResult(false, bean.msg.toString())
                                }
                            }

                        } catch (e: Exception) {
                            // Exceptions thrown inside the branches, including by view calls, are
                            // only logged here and never reach onError.
                            LogUtils3.logError("解析异常$e")
                        }
                    }
                )
                // Auth errors take this path instead of onError, so no failure message is
                // shown, only the empty state.
                onAuthError {
                    view.showProgress()
                    view.showEmpty()
                }
                onError({
                    // A throwable without a message yields the text null after the prefix, since
                    // string templates print null.
                    view.showMessage("请求失败${it.message}")
                }
                )
                onComplete({ view.showProgress() })
            }
    }

    override fun scanQrCodeLogin(qrCodeLoginScanParam: QrCodeLoginScanParam) {
        model.scanQrCodeLogin(qrCodeLoginScanParam)
            .compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer<BaseBean<QrCodeLoginScanData>>())
            .subscribeNet(getContext()) {
                onSubscribe({ view.hideProgress() })
                onNext(
                    { bean ->
                        try {
                            // Codes are matched as exact strings, so a code that differs only in
                            // formatting falls to the else branch.
                            when (bean.code) {
                                "200" -> view.showSubmitResult(true, bean.data!!.status)
                                "401" -> {
                                    view.showEmpty()
                                    view.showSubmitResult(false, bean.msg.toString())
                                }
                                else -> {
                                    view.showSubmitResult(
                                        false,
                                        bean.msg.toString()
                                    )
                                }
                            }

                        } catch (e: Exception) {
                            LogUtils3.logError("解析异常$e")
                        }
                    }
                )
                // As in handleQrCodeLogin, auth errors bypass onNext, so showSubmitResult is never
                // called for them.
                onAuthError {
                    view.showProgress()
                    view.showEmpty()
                }
                onError({
                    view.showMessage("请求失败${it.message}")
                }
                )
                onComplete({ view.showProgress() })
            }
    }
    /**
     * Returns QrLoginClient as the model class given to BasePresenter.
     */
    override fun getModelClass(): Class<QrLoginClient> {
        return QrLoginClient::class.java
    }
}
