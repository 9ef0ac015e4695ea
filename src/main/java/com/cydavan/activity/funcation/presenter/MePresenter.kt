/*
 * Drives the user-info screen's two network calls: clearing the session and fetching the user's
 * info. Each call takes an observable from the model, whose class getModelClass names as
 * UserInfoApiImpl. It binds that observable to the view's lifecycle, applies the shared lifecycle
 * transformer and subscribes through subscribeNet with one callback per event. Response codes
 * arrive as strings, with "200" treated as success, and every outcome is reported back through
 * UserInfoView methods.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.UserInfoApiImpl
import com.cydavan.activity.contract.UserInfoDataSource
import com.cydavan.activity.contract.UserInfoRequestHandler
import com.cydavan.activity.contract.UserInfoView
import com.cydavan.activity.data.bean.UserInfoParam
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import net.garrilor.kt.utils.NetLog

class MePresenter() : BasePresenter<UserInfoView, UserInfoDataSource>(), UserInfoRequestHandler {

    override fun clearRequest() {
        // Only a code other than "200" reaches the view, as the server's msg; a successful clear
        // makes no view call from onNext.
        model.clearSession()
            .compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer())
            .subscribeNet(getContext()) {
                onSubscribe {
                    view.hideProgress()
                }
                onNext {
                    // An exception thrown while handling the response is caught and logged here,
                    // so it never reaches the onError callback below.
                    try {
                        if ("200" != it.code) {
                            view.showMessage(it.msg)
                        }
                    } catch (e: Exception) {
                        LogUtils3.logError("解析异常$e")
                    }
                }
                onError {
                    view.showMessage(it.message)
                }
                onComplete {
                    view.showProgress()
                }
            }
    }

    override fun getModelClass(): Class<UserInfoApiImpl> {
        return UserInfoApiImpl::class.java
    }

    override fun requestUserInfo(userInfoParam: UserInfoParam) {
        model.fetchUserInfo(userInfoParam)
            .compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer())
            .subscribeNet(getContext()) {
                onSubscribe {
                    view.hideProgress()
                }
                onNext {
                    try {
                        // Example: code "401" logs the msg and shows the empty state with no
                        // message, code "500" shows the msg, and "200" passes data to
                        // showUserInfo.
                        when (it.code) {
                            "200" -> {
                                view.showUserInfo(it.data)
                            }
                            "401" -> {
                                NetLog.d("请求接口失败${it.msg}")
                                view.showEmptyState()
                            }
                            else -> {
                                // A null msg throws at this point and is caught below, so the view
                                // gets nothing and only a log line is written.
                                view.showMessage(it.msg!!)
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils3.logError("解析异常$e")
                    }
                }
                // The auth-error path ends in the same empty state as a "401" response code.
                onAuthError {
                    view.showProgress()
                    view.showEmptyState()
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
