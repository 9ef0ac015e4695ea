/*
 * Runs two QR-code requests for a list view and turns each reply into view calls. Each method asks
 * the model built from QrCodeApiImpl for data, binds the stream to the view with
 * RxLifecycleHelper, and subscribes through subscribeNet. A "200" code passes the payload to the
 * view. A "401" code logs the server message and shows the empty state, and any other code reports
 * failure. Auth errors and transport errors each have their own callback, and the view's progress
 * calls are made at subscribe and at completion.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.QrCodeApiImpl
import com.cydavan.activity.contract.QrCodeDataSource
import com.cydavan.activity.contract.QrCodeListPresenter
import com.cydavan.activity.contract.QrCodeListView
import com.cydavan.activity.data.bean.QrCodeList
import com.cydavan.activity.data.bean.QrCodeListParam
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import net.garrilor.kt.utils.NetLog

class MyQrCodePresenter : BasePresenter<QrCodeListView, QrCodeDataSource>(),
    QrCodeListPresenter {
    override fun getModelClass(): Class<QrCodeApiImpl> {
        return QrCodeApiImpl::class.java
    }

    override fun onQrCodeListResult(mQrCodeListParam: QrCodeList) {
        // Sends the QrCodeList to fetchQrCodes; both lifecycle transformers are applied before
        // subscribeNet, so the callbacks below run within the stream bound to the view.
        model.fetchQrCodes(mQrCodeListParam).compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer()).subscribeNet(getContext()) {
                onSubscribe {
                    view.hideProgress()
                }
                onNext {
                    try {
                        if (it.code == "200") {
                            // The !! throws on a "200" reply with null data; the catch below then
                            // reports failure with an empty list, so the view always gets a list.
                            view.showQrCodeList(true, it.data!!)
                        } else if (it.code == "401") {
                            NetLog.d("请求接口失败" + it.msg)
                            view.showEmpty()
                        } else {
                            view.showQrCodeList(false, ArrayList())
                        }
                    } catch (e: Exception) {
                        view.showQrCodeList(false, ArrayList())
                        LogUtils3.logError("解析异常" + e)
                    }
                }
                // On an auth error the view shows the empty state and gets no message, unlike the
                // general error path below.
                onAuthError {
                    view.showProgress()
                    view.showEmpty()
                }
                onError {
                    view.showMessage(it.message)
                }
                onComplete {
                    view.showProgress()
                }
            }
    }

    override fun requestQrCodeList(mQrCodeListParam: QrCodeListParam) {
        model.fetchQrCode(mQrCodeListParam).compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer()).subscribeNet(getContext()) {
                onSubscribe {
                    view.hideProgress()
                }
                onNext {
                    try {
                        if (it.code == "200") {
                            // Unlike the list request above, the catch here only logs, so a "200"
                            // reply with null data leaves the view without any result call.
                            view.showQrCodeResult(true, it.data!!)
                        } else if (it.code == "401") {
                            NetLog.d("请求接口失败" + it.msg)
                            view.showEmpty()
                        } else {
                            // On failure this call passes null rather than an empty list.
                            view.showQrCodeResult(false, null)
                        }
                    } catch (e: Exception) {
                        LogUtils3.logError("解析异常" + e)
                    }
                }
                onAuthError {
                    view.showProgress()
                    view.showEmpty()
                }
                onError {
                    view.showMessage(it.message)
                }
                onComplete {
                    view.showProgress()
                }
            }
    }
}
