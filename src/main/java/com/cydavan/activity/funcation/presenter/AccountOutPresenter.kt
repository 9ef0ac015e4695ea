/*
 * Runs the account screen's two requests, fetching account info and verifying a password, and
 * turns each response code into view calls. Both requests go through the same two
 * RxLifecycleHelper transformers and subscribeNet. Each calls hideProgress when subscribed and
 * showProgress on completion. fetchAccountInfo reacts only to failure codes, while login also
 * decides whether the reset action is enabled.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.contract.AccountModel
import com.cydavan.activity.contract.AccountPresenter
import com.cydavan.activity.contract.ForgetPswView
import com.cydavan.activity.api.impl.PasswordClient
import com.cydavan.activity.data.bean.AccountData
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import net.garrilor.kt.utils.NetLog

class AccountOutPresenter : BasePresenter<ForgetPswView, AccountModel>(), AccountPresenter {
    override fun getModelClass() = PasswordClient::class.java
    override fun fetchAccountInfo() {
        model.fetchAccountInfo().compose(RxLifecycleHelper.bindLifecycle(view))
                .compose(RxLifecycleHelper.lifecycleTransformer())
                .subscribeNet(getContext()) {
                    onSubscribe { view.hideProgress() }
                    onNext {
                        try {
                            // A "200" response leaves the view untouched, and any other code,
                            // including null, shows the server's msg.
                            if (("200" != it.code)) {
                                view.showMessage(it.msg)
                            }
                        } catch (e: Exception) {
                            // Exceptions thrown by the view calls are only logged, so the user
                            // sees nothing for them.
                            LogUtils3.logError("解析异常" + e)
                        }
                    }
                    onError { view.showMessage(it.message) }
                    onComplete { view.showProgress() }
                }
    }

    /**
     * Outcomes by code: "200" enables reset. "401" logs and shows the empty state without changing
     * the reset flag. Any other code disables reset and shows msg.
     */
    override fun login(password: AccountData) {
        model.login(password).compose(RxLifecycleHelper.bindLifecycle(view))
                .compose(RxLifecycleHelper.lifecycleTransformer())
                .subscribeNet(getContext()) {
                    onSubscribe { view.hideProgress() }
                    onNext {
                        try {
                            if ("200" == it.code) {
                                view.setResetEnabled(true)
                            } else if ("401" == it.code) {
                                NetLog.d("请求接口失败" + it.msg)
                                view.showEmpty()
                            } else {
                                view.setResetEnabled(false)
                                view.showMessage(it.msg)
                            }
                        } catch (e: Exception) {
                            LogUtils3.logError("解析异常" + e)
                        }
                    }
                    // An authentication error from subscribeNet calls showProgress and shows the
                    // same empty state as a "401" response code, so both auth paths end on that
                    // screen.
                    onAuthError {
                        view.showProgress()
                        view.showEmpty()
                    }
                    onError {
                        // Other request failures show the exception message with a prefix, and
                        // reset enablement stays as it was.
                        view.showMessage("请求失败" + it.message)
                    }
                    onComplete { view.showProgress() }
                }
    }
}
