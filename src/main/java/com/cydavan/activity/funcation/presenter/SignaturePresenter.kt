/*
 * Drives the view for two network calls: submitting a signature and loading the organisation list.
 * Each method takes an Rx stream from the model, applies both lifecycle transformers, then
 * subscribes through subscribeNet, whose handler blocks turn the response code into view calls.
 * Progress is shown on subscribe and hidden on completion or on an auth error. getModelClass names
 * SignatureOrgApiClient as the model type.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.SignatureOrgApiClient
import com.cydavan.activity.contract.OrgView
import com.cydavan.activity.contract.SignatureDataSource
import com.cydavan.activity.contract.SignatureRequestHandler
import com.cydavan.activity.data.bean.SignatureParam
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import net.garrilor.kt.utils.NetLog

class SignaturePresenter : BasePresenter<OrgView, SignatureDataSource>(),
    SignatureRequestHandler {
    override fun getModelClass(): Class<SignatureOrgApiClient> = SignatureOrgApiClient::class.java

    override fun requestSignature(signatureParam: SignatureParam) {
        model.signDocument(signatureParam)
            .compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer())
            .subscribeNet(getContext()) {
                onSubscribe {
                    view.showProgress()
                }
                onNext {
                    try {
                        // Codes are compared as strings: "200" hides the org list, "401" or "500"
                        // shows the empty state, and any other code, say "404", shows the server's
                        // msg to the user.
                        if (it.code == "200") {
                            view.hideOrgList()
                        } else if (it.code == "401" || it.code == "500") {
                            view.showEmpty()
                        } else {
                            view.showMessage(it.msg)
                        }
                    } catch (e: java.lang.Exception) {
                        LogUtils3.logError("解析异常$e")
                    }
                }
                // An auth error shows the empty state rather than a message.
                onAuthError {    view.hideProgress() ; view.showEmpty() }
                onError {
                    view.showMessage("请求失败${it.message}")
                }
                onComplete {
                    view.hideProgress()
                }
            }
    }

    override fun requestOrgList() {
        model.fetchOrgList()
            .compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer())
            .subscribeNet(getContext()) {
                onSubscribe {
                    NetLog.d("开始请求检查更新接口")
                    view.showProgress()
                }
                onNext {
                    try {
                        // Any code other than "200" reports failure with null data, the same call
                        // made for parse errors and request errors below, so the view has one
                        // failure path.
                        if (it.code == "200") {
                            view.showOrgList(true,it.data)
                        } else {
                            view.showOrgList(false,null)
                        }
                    } catch (e: java.lang.Exception) {
                        view.showOrgList(false,null)
                        NetLog.d("解析检查更新接口失败${e.message}")
                    }
                }
                // Auth errors skip showOrgList and show the empty state instead.
                onAuthError {    view.hideProgress() ; view.showEmpty() }
                onError {
                    NetLog.d("请求检查更新接口失败${it.message}")
                    view.showOrgList(false,null)
                }
                onComplete {
                    NetLog.d("请求检查更新接口完成")
                    view.hideProgress()
                }
            }
    }

}
