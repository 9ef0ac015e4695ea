package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.base.presenter.getContext
import com.cydavan.activity.api.impl.UserInfoApiImpl
import com.cydavan.activity.contract.UserInfoDataSource
import com.cydavan.activity.contract.UserInfoRequestHandler
import com.cydavan.activity.contract.UserInfoView
import com.cydavan.activity.data.bean.UserInfoParam
import com.cydavan.activity.utils.RxUtils
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import net.garrilor.kt.utils.NetLog

/**
 * Exceptions thrown inside onNext, including from the view calls, are logged and swallowed, so
 * they never reach onError.
 */
class MePresenter() : BasePresenter<UserInfoView, UserInfoDataSource>(), UserInfoRequestHandler {

    override fun logout() {
        getModel().logout()
            .compose(RxUtils.bindToLifecycle(getMvpView()))
            .compose(RxUtils.schedulerIO2Main())
            .subscribeNet(getContext()) {
                onSubscribe {
                    getMvpView().hideProgress()
                }
                onNext {
                    try {
                        // A "200" reply shows nothing here; any other code surfaces the server's
                        // msg.
                        if ("200" != it.code) {
                            getMvpView().showMessage(it.msg)
                        }
                    } catch (e: Exception) {
                        LogUtils3.logError("解析异常$e")
                    }
                }
                onError {
                    getMvpView().showMessage(it.message)
                }
                onComplete {
                    getMvpView().showProgress()
                }
            }
    }

    override fun getModelClass(): Class<UserInfoApiImpl> {
        return UserInfoApiImpl::class.java
    }

    override fun getUserInfo(userInfoParam: UserInfoParam) {
        getModel().getUserInfo(userInfoParam)
            .compose(RxUtils.bindToLifecycle(getMvpView()))
            .compose(RxUtils.schedulerIO2Main())
            .subscribeNet(getContext()) {
                onSubscribe {
                    getMvpView().hideProgress()
                }
                onNext {
                    try {
                        // Codes are matched as exact strings; "401" switches to the empty state
                        // with no message, the same view result as onAuthError.
                        when (it.code) {
                            "200" -> {
                                getMvpView().showUserInfo(it.data)
                            }
                            "401" -> {
                                NetLog.d("请求接口失败${it.msg}")
                                getMvpView().showEmptyState()
                            }
                            else -> {
                                // A null msg throws here; the catch below only logs it, so the
                                // user sees no message.
                                getMvpView().showMessage(it.msg!!)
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
                onError {
                    getMvpView().showMessage(it.message)
                }
                onComplete {
                    getMvpView().showProgress()
                }
            }
    }
}
