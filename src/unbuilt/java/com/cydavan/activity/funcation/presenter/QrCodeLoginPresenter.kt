package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.base.presenter.getContext
import com.cydavan.activity.api.impl.QrLoginClient
import com.cydavan.activity.contract.QrCodeLoginModel
import com.cydavan.activity.contract.QrCodeLoginPresenter2
import com.cydavan.activity.contract.TaskStatusView
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.QrCodeLoginScanData
import com.cydavan.activity.data.bean.QrCodeLoginScanHandleParam
import com.cydavan.activity.data.bean.QrCodeLoginScanParam
import com.cydavan.activity.utils.RxUtils
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3

/**
 * Presenter for QR-code login. Both requests share one callback shape: response code "200" is
 * success, "401" also clears the view to empty, and any other code is reported as a failure with
 * the server message.
 */
class QrCodeLoginPresenter() : BasePresenter<TaskStatusView, QrCodeLoginModel>(), QrCodeLoginPresenter2 {
    override fun qrCodeHandle(qrCodeLoginScanHandleParam: QrCodeLoginScanHandleParam) {
        // Lifecycle binding is composed before scheduling, so the callbacks, which all call the
        // view, are tied to the view's lifecycle.
        getModel().qrCodeHandle(qrCodeLoginScanHandleParam)
            .compose(RxUtils.bindToLifecycle(getMvpView()))
            .compose(RxUtils.schedulerIO2Main<BaseBean<String>>())
            .subscribeNet(getContext()) { on ->
                on.setOnSubscribe({ getMvpView().hideProgress() })
                on.setOnNext(
                    { bean ->
                        try {
                            // Codes are compared as strings, so a code like " 200" or "200.0"
                            // falls to the else branch.
                            when (bean.code) {
                                "200" -> getMvpView().showQueryResult(true, bean.msg.toString())
                                "401" -> {
                                    getMvpView().showEmpty()
                                    getMvpView().showQueryResult(false, bean.msg.toString())
                                }
                                else -> {
                                    getMvpView().showQueryResult(false, bean.msg.toString())
                                }
                            }

                        } catch (e: Exception) {
                            // Exceptions thrown inside the branches, including by view calls, are
                            // only logged here and never reach setOnError.
                            LogUtils3.logError("解析异常$e")
                        }
                    }
                )
                // Auth errors take this path instead of setOnError, so no failure message is
                // shown, only the empty state.
                on.setOnAuthError {
                    getMvpView().showProgress()
                    getMvpView().showEmpty()
                }
                on.setOnError({
                    getMvpView().showMessage("请求失败${it.message}")
                }
                )
                on.setOnComplete({ getMvpView().showProgress() })
            }
    }

    override fun qrCodeScan(qrCodeLoginScanParam: QrCodeLoginScanParam) {
        getModel().qrCodeScan(qrCodeLoginScanParam)
            .compose(RxUtils.bindToLifecycle(getMvpView()))
            .compose(RxUtils.schedulerIO2Main<BaseBean<QrCodeLoginScanData>>())
            .subscribeNet(getContext()) { on ->
                on.setOnSubscribe({ getMvpView().hideProgress() })
                on.setOnNext(
                    { bean ->
                        try {
                            // On "200" a null data makes the !! below throw. The catch then logs
                            // it, and showSubmitResult is never called.
                            when (bean.code) {
                                "200" -> getMvpView().showSubmitResult(true, bean.data!!.status)
                                "401" -> {
                                    getMvpView().showEmpty()
                                    getMvpView().showSubmitResult(false, bean.msg.toString())
                                }
                                else -> {
                                    getMvpView().showSubmitResult(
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
                on.setOnAuthError {
                    getMvpView().showProgress()
                    getMvpView().showEmpty()
                }
                on.setOnError({
                    getMvpView().showMessage("请求失败${it.message}")
                }
                )
                on.setOnComplete({ getMvpView().showProgress() })
            }
    }
    override fun getModelClass(): Class<QrLoginClient> {
        return QrLoginClient::class.java
    }
}
