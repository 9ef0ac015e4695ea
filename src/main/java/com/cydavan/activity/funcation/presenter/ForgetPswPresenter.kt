/*
 * Requests a password reset through the model and reports the result to the view. The request is
 * bound to the view through RxLifecycleHelper before subscribeNet sends each event to its handler.
 * A "200" code passes the response data, as text, to showResultMessage; "401" shows the empty
 * state; and any other code shows the server message. Transport errors show a prefixed exception
 * message instead.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.PasswordApiClient
import com.cydavan.activity.contract.ForgetPswModel
import com.cydavan.activity.contract.ForgetPswPresenter2
import com.cydavan.activity.contract.MenuView
import com.cydavan.activity.data.bean.ForgetPswParam
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3

class ForgetPswPresenter : BasePresenter<MenuView, ForgetPswModel>(), ForgetPswPresenter2 {


    override fun getModelClass(): Class<PasswordApiClient> = PasswordApiClient::class.java

    override fun resetPassword(forgetPswParam: ForgetPswParam) {
        //生命周期绑定//
        model.resetPassword(forgetPswParam).compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer())
            .subscribeNet(getContext()) {
                onSubscribe {
                    view.hideProgress()
                }
                onNext {
                    try {
                        when (it.code) {
                            "200" -> {
                                println("--it.data--" + it.data)
                                // Calling toString on null data gives the text "null", so the view
                                // still receives a string.
                                view.showResultMessage(true, it.data.toString())
                            }
                            "401" -> {
                                view.showEmpty()
                            }
                            else -> {
                                view.showMessage(it.msg)
                            }
                        }
                    } catch (e: Exception) {
                        // Exceptions from the branches above are logged here rather than
                        // propagated.
                        LogUtils3.logError("解析异常$e")
                    }
                }
                // Besides calling showProgress, this shows the same empty state as the "401"
                // branch.
                onAuthError {
                    view.showProgress()
                    view.showEmpty()
                }
                onError {
                    view.showMessage("请求失败" + it.message);
                }
                onComplete {
                    view.showProgress()
                }
            }
    }

}
