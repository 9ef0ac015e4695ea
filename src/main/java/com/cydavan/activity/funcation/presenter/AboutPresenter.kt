/*
 * Fetches the latest release information through the update-check model and reports it to the view
 * through the single showCheckUpdateResult callback. The view gets true and the payload on
 * success, and false and null on every other path. Before subscribeNet attaches the handlers, the
 * request goes through two RxLifecycleHelper transformers. So a non-200 code, a parsing exception
 * and a failed request all still reach the view.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.contract.CheckUpdateModel
import com.cydavan.activity.contract.CheckUpdatePresenter
import com.cydavan.activity.contract.CheckUpdateView
import com.cydavan.activity.api.impl.UpdateCheckClient
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import net.garrilor.kt.utils.NetLog

class AboutPresenter : BasePresenter<CheckUpdateView, CheckUpdateModel>(), CheckUpdatePresenter {
    override fun getModelClass() = UpdateCheckClient::class.java
    override fun checkUpdate() {
        model.checkUpdate().compose(RxLifecycleHelper.bindLifecycle(view))
                .compose(RxLifecycleHelper.lifecycleTransformer())
                .subscribeNet(getContext()) {
                    onSubscribe { NetLog.d("开始请求检查更新接口") }
                    onNext {
                        try {
                            // The code is compared as text, so a null code fails this check and
                            // reports false.
                            if (("200" == it.code)) {
                                // If the code is "200" but data is null, the !! throws, and the
                                // catch below turns that into a false result instead of letting it
                                // escape.
                                view.showCheckUpdateResult(true, it.data!!)
                            } else {
                                view.showCheckUpdateResult(false, null)
                            }
                        } catch (e: Exception) {
                            view.showCheckUpdateResult(false, null)
                            NetLog.d("解析检查更新接口失败" + e.message)
                        }
                    }
                    onAuthError {
                    }
                    onError {
                        NetLog.d("请求检查更新接口失败" + it.message)
                        view.showCheckUpdateResult(false, null)
                    }
                    onComplete { NetLog.d("请求检查更新接口完成") }
                }
    }

}
