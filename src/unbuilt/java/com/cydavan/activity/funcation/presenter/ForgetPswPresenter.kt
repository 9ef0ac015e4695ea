package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.PasswordApiClient
import com.cydavan.activity.contract.ForgetPswModel
import com.cydavan.activity.contract.ForgetPswPresenter2
import com.cydavan.activity.contract.MenuView
import com.cydavan.activity.data.bean.ForgetPswParam
import com.cydavan.activity.utils.RxUtils
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3

class ForgetPswPresenter : BasePresenter<MenuView, ForgetPswModel>(), ForgetPswPresenter2 {


    override fun getModelClass(): Class<PasswordApiClient> = PasswordApiClient::class.java

    /**
     * Submits a password reset. On "200" the view gets true plus the data's text. If data is null,
     * Kotlin's toString() yields "null".
     */
    override fun setPsw(forgetPswParam: ForgetPswParam) {
        //生命周期绑定//
        getModel().setPsw(forgetPswParam).compose(RxUtils.bindToLifecycle(getMvpView()))
            .compose(RxUtils.schedulerIO2Main())
            .subscribeNet(getContext()) {
                onSubscribe = {
                    getMvpView().hideProgress()
                }
                onNext = {
                    try {
                        // String-matched codes: "401" shows the empty view with no message. Any
                        // other non-200 code shows the server's msg.
                        when (it.code) {
                            "200" -> {
                                println("--it.data--" + it.data)
                                getMvpView().showResultMessage(true, it.data.toString())
                            }
                            "401" -> {
                                getMvpView().showEmpty()
                            }
                            else -> {
                                getMvpView().showMessage(it.msg)
                            }
                        }
                    } catch (e: Exception) {
                        // Exceptions raised while updating the view are logged and swallowed here.
                        LogUtils3.logError("解析异常$e")
                    }
                }
                onAuthError = {
                    getMvpView().showProgress()
                    getMvpView().showEmpty()
                }
                // A network-level failure shows "请求失败" followed by the throwable's message.
                onError = {
                    getMvpView().showMessage("请求失败" + it.message);
                }
                onComplete = {
                    getMvpView().showProgress()
                }
            }
    }

}
