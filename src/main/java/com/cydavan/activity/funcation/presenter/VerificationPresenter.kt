/*
 * Runs four SMS verification requests through the model and turns each server reply into calls on
 * the view. Every method follows the same path: it takes an Observable from the model, binds it to
 * the view's lifecycle, applies the shared lifecycle transformer, then subscribes through
 * subscribeNet with separate handlers. The reply's code decides the outcome: "200" takes the
 * success path, "401" shows the empty state, and any other code shows the server's message. Each
 * request also calls the view's progress methods when the subscription starts and again when it
 * completes or errors.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.SmsApiImpl
import com.cydavan.activity.contract.PasswordView
import com.cydavan.activity.contract.SmsModel
import com.cydavan.activity.contract.SmsPresenter
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.CheckSmsParam
import com.cydavan.activity.data.bean.SendSmsParam
import com.cydavan.activity.data.bean.SmsCheckData
import com.cydavan.activity.data.bean.SmsCheckParam
import com.cydavan.activity.data.bean.SmsSendParam
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import io.reactivex.Observable

/**
 * 身份验证
 */
class VerificationPresenter : BasePresenter<PasswordView, SmsModel>(),
    SmsPresenter {
    /**
     * Names SmsApiImpl as the model implementation class given to BasePresenter.
     */
    override fun getModelClass(): Class<SmsApiImpl> {
        return SmsApiImpl::class.java
    }

    /**
     * Asks the server to send an SMS and, on success, passes the returned string to the view as a
     * password message.
     */
    override fun sendSms(sendSmsParam: SendSmsParam) {
        // The lifecycle binding to the view is applied first, then the shared transformer, so the
        // chain is tied to the view before the common handling is added.
        val mObservable: Observable<BaseBean<String>> =
            model.sendSms(sendSmsParam).compose(
                RxLifecycleHelper.bindLifecycle(view)
            )
                .compose(RxLifecycleHelper.lifecycleTransformer())

        mObservable.subscribeNet(getContext()) {
            onSubscribe { view.hideProgress() }

            onNext { bean: BaseBean<String> ->
                try {
                    // Codes are matched as exact strings. For example, code "200" with data "abc"
                    // calls showPasswordMessage(true, "abc"), and code "500" with msg "busy" shows
                    // "busy---".
                    when (bean.code) {
                        "200" -> {
                            view.showPasswordMessage(true, message = bean.data)
                        }
                        "401" -> view.showEmpty()
                        "500" -> view.showMessage(bean.msg + "---")
                        else -> view.showMessage(bean.msg)
                    }
                } catch (e: Exception) {
                    // Any exception thrown while handling the reply, including one from a view
                    // call, is logged here and not passed on to the error handler.
                    LogUtils3.logError("解析异常" + e)
                }
            }

            // Errors that are not auth errors show the empty state instead of a message.
            onError {
                view.showProgress()
                view.showEmpty()
            }

            // Auth failures show the throwable's message with a fixed prefix.
            onAuthError { throwable ->
                view.showMessage("请求失败" + throwable.message)
            }

            onComplete {
                view.showProgress()
            }
        }
    }

    /**
     * Queries the check status and enables submit only when the server reports the check as
     * passed.
     */
    override fun querySmsCheck(smsCheckParam: SmsCheckParam) {
        val mObservable: Observable<BaseBean<SmsCheckData>> =
            model.querySmsCheck(smsCheckParam).compose(
                RxLifecycleHelper.bindLifecycle(view)
            )
                .compose(RxLifecycleHelper.lifecycleTransformer())

        mObservable.subscribeNet(getContext()) {
            onSubscribe { view.hideProgress() }

            onNext { bean: BaseBean<SmsCheckData> ->
                try {
                    when (bean.code) {
                        "200" -> {
                            // The status is compared as text, so only a value equal to "true"
                            // enables submit. "True" or "1" falls to the else branch.
                            if (bean.data?.checkStatus.equals("true")) {
                                view.setSubmitEnabled(true)
                            } else {
                                // When the check fails, the view shows the server's checkDesc
                                // rather than the reply's msg.
                                view.showMessage(bean.data?.checkDesc)
                            }
                        }
                        "401" -> view.showEmpty()
                        else -> view.showMessage(bean.msg)
                    }
                } catch (e: Exception) {
                    LogUtils3.logError("解析异常" + e)
                }
            }

            onError {
                view.showProgress()
                view.showEmpty()
            }

            onAuthError { throwable ->
                view.showMessage("请求失败" + throwable.message)
            }

            onComplete {
                view.showProgress()
            }
        }
    }

    /**
     * Requests a verification code, with the same code handling as sendSms.
     */
    override fun sendSmsVerifyCode(smsSendParam: SmsSendParam) {
        val mObservable: Observable<BaseBean<String>> =
            model.sendSmsVerifyCode(smsSendParam).compose(
                RxLifecycleHelper.bindLifecycle(view)
            )
                .compose(RxLifecycleHelper.lifecycleTransformer())

        mObservable.subscribeNet(getContext()) {
            onSubscribe { view.hideProgress() }

            onNext { bean: BaseBean<String> ->
                try {
                    when (bean.code) {
                        "200" -> {
                            view.showPasswordMessage(true, message = bean.data)
                            // Also writes the returned data to standard output, in addition to
                            // passing it to the view.
                            println("----请求流水号--" + bean.data)
                        }
                        "401" -> view.showEmpty()
                        "500" -> view.showMessage(bean.msg + "---")
                        else -> view.showMessage(bean.msg)
                    }
                } catch (e: Exception) {
                    LogUtils3.logError("解析异常" + e)
                }
            }

            onError {
                view.showProgress()
                view.showEmpty()
            }

            onAuthError { throwable ->
                view.showMessage("请求失败" + throwable.message)
            }

            onComplete {
                view.showProgress()
            }
        }
    }

    /**
     * Verifies an entered SMS code. Any "200" reply enables submit whatever its data, and "500"
     * has no case of its own here, so it shows the plain msg.
     */
    override fun checkSmsCode(checkSmsParam: CheckSmsParam) {
        val mObservable: Observable<BaseBean<String>> =
            model.checkSmsCode(checkSmsParam).compose(
                RxLifecycleHelper.bindLifecycle(view)
            )
                .compose(RxLifecycleHelper.lifecycleTransformer())

        mObservable.subscribeNet(getContext()) {
            onSubscribe { view.hideProgress() }

            onNext { bean: BaseBean<String> ->
                try {
                    when (bean.code) {
                        "200" -> {
                            view.setSubmitEnabled(true)
                        }
                        "401" -> view.showEmpty()
                        else -> view.showMessage(bean.msg)
                    }
                } catch (e: Exception) {
                    LogUtils3.logError("解析异常" + e)
                }
            }

            // Errors are handled as in the other requests: the progress call is made and the empty
            // state is shown.
            onError {
                view.showProgress()
                view.showEmpty()
            }

            onAuthError { throwable ->
                view.showMessage("请求失败" + throwable.message)
            }

            onComplete {
                view.showProgress()
            }
        }
    }
}
