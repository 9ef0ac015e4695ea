/*
 * Presenter that fetches certificate info from the model paired with CertInfoClient and reports it
 * to a CertView. The stream is bound to the view's lifecycle before subscribing. Each response is
 * then passed to showCertInfo with a success flag and its data, whatever the code.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.CertInfoClient
import com.cydavan.activity.contract.CertDataSource
import com.cydavan.activity.contract.CertRequestHandler
import com.cydavan.activity.contract.CertView
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3

class CertificationPresenter : BasePresenter<CertView, CertDataSource>(), CertRequestHandler {

    override fun getModelClass() = CertInfoClient::class.java

    override fun requestCertInfo() {
        model.fetchCertInfo()
            .compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer())
            .subscribeNet(getContext()) {
                onSubscribe {
                    view.hideProgress()
                }
                onNext {
                    try {
                        // The data is forwarded on both branches, so the view receives it even
                        // when the code is not "200". Only a non-"200" code also shows the
                        // message.
                        when {
                            "200" == it.code -> view.showCertInfo(true, it.data)
                            else -> {
                                view.showCertInfo(false, it.data)
                                view.showMessage(it.msg)
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils3.logError("解析异常$e")
                    }
                }
                onError { view.showMessage("请求失败~~~${it.message}") }
                // An auth failure shows the empty state instead of an error message.
                onAuthError {
                    view.showProgress()
                    view.showEmpty()
                }
                onComplete { view.showProgress() }
            }
    }
}
