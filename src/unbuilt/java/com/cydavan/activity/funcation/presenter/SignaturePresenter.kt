package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.lib.mvp.presenter.getContext
import com.cydavan.activity.api.impl.SignatureOrgApiClient
import com.cydavan.activity.contract.OrgView
import com.cydavan.activity.contract.SignatureDataSource
import com.cydavan.activity.contract.SignatureRequestHandler
import com.cydavan.activity.data.bean.SignatureParam
import com.cydavan.activity.utils.RxUtils
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import net.garrilor.kt.utils.NetLog

class SignaturePresenter : BasePresenter<OrgView, SignatureDataSource>(),
    SignatureRequestHandler {
    override fun getModelClass(): Class<SignatureOrgApiClient> = SignatureOrgApiClient::class.java

    override fun change(signatureParam: SignatureParam) {
        getModel().change(signatureParam)
            .compose(RxUtils.bindToLifecycle(getMvpView()))
            .compose(RxUtils.schedulerIO2Main())
            .subscribeNet(getContext()) {
                onSubscribe {
                    getMvpView().showProgress()
                }
                onNext {
                    try {
                        // Codes are compared as strings, so only an exact "200" counts as success,
                        // and success hides the org list.
                        if (it.code == "200") {
                            getMvpView().hideOrgList()
                        } else if (it.code == "401" || it.code == "500") {
                            getMvpView().showEmpty()
                        } else {
                            getMvpView().showMessage(it.msg)
                        }
                    } catch (e: java.lang.Exception) {
                        LogUtils3.logError("解析异常$e")
                    }
                }
                // The auth-error branch hides the progress indicator itself before showing the
                // empty view.
                onAuthError {    getMvpView().hideProgress() ; getMvpView().showEmpty() }
                onError {
                    getMvpView().showMessage("请求失败${it.message}")
                }
                // This hides the progress indicator that onSubscribe showed.
                onComplete {
                    getMvpView().hideProgress()
                }
            }
    }

    override fun getAllOrgTreeNoRoot() {
        getModel().getAllOrgTreeNoRoot()
            .compose(RxUtils.bindToLifecycle(getMvpView()))
            .compose(RxUtils.schedulerIO2Main())
            .subscribeNet(getContext()) {
                onSubscribe {
                    NetLog.d("开始请求检查更新接口")
                    getMvpView().showProgress()
                }
                // Every failure here reports showOrgList(false, null): a non-200 code, an
                // exception while handling the response, or a network error. The view gets one
                // uniform failure signal.
                onNext {
                    try {
                        if (it.code == "200") {
                            getMvpView().showOrgList(true,it.data)
                        } else {
                            getMvpView().showOrgList(false,null)
                        }
                    } catch (e: java.lang.Exception) {
                        getMvpView().showOrgList(false,null)
                        NetLog.d("解析检查更新接口失败${e.message}")
                    }
                }
                onAuthError {    getMvpView().hideProgress() ; getMvpView().showEmpty() }
                onError {
                    NetLog.d("请求检查更新接口失败${it.message}")
                    getMvpView().showOrgList(false,null)
                }
                onComplete {
                    NetLog.d("请求检查更新接口完成")
                    getMvpView().hideProgress()
                }
            }
    }

}
