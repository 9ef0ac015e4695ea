/*
 * Sends a registration request through the RegisterDataSource model and reports the outcome on a
 * MessageView. A reply with code "200" stores its data in Constant.userInfoStr and shows an alert
 * with the submitted credentials. Any other code shows the reply's message, and a request error
 * shows a failure message.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.contract.MessageView
import com.cydavan.activity.contract.RegisterDataSource
import com.cydavan.activity.contract.RegisterRequestHandler
import com.cydavan.activity.api.impl.RegisterClient
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.data.bean.RegisterParam
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3

class RegisterPresenter : BasePresenter<MessageView, RegisterDataSource>(), RegisterRequestHandler {
    override fun requestRegister(registerParam: RegisterParam) {
        model.register(registerParam)
            .compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer())
            .subscribeNet(getContext()) {
            onSubscribe {
                view.hideProgress()
            }
            onNext {
                try {
                    // Only the exact string "200" counts as success, so a null code or a code like
                    // "201" falls to the else branch.
                    if ("200" == it.code) {
                        Constant.userInfoStr = it.data
                        // The alert gets the user id and password from the submitted parameters,
                        // not from the response.
                        view.showAlert(registerParam.userId, registerParam.password)
                    } else {
                        view.showMessage2(
                            if (it.msg.isNullOrEmpty()) ""
                            else it.msg
                        )
                    }
                } catch (e: Exception) {
                    // An exception thrown while handling a reply is only logged here and never
                    // reaches onError.
                    LogUtils3.logError("解析异常$e")
                }
            }
            onError {
                view.showMessage("注册失败${it.message}")
            }
            onComplete {
                view.showProgress()
            }
        }
    }

    override fun getModelClass(): Class<RegisterClient> {
        return RegisterClient::class.java
    }

}
