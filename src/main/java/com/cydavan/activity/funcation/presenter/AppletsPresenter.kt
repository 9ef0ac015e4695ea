/*
 * Sends four kinds of request through the model (a menu list, adding a task, a verification code
 * and binding a soft phone) and turns each response into calls on the MenuView2 view. Every
 * request takes the same path: it is bound to the view's lifecycle, passed through the lifecycle
 * transformer, then subscribed with subscribeNet, with handlers for subscribe, next, auth error,
 * error and complete. Responses are sorted by their string code: "200" is success, "401" is logged
 * and shows the empty state, and any other code is a failure. Exceptions thrown while a response
 * is read are caught inside onNext and logged.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.MiscClient
import com.cydavan.activity.contract.MenuView2
import com.cydavan.activity.contract.ServiceModel
import com.cydavan.activity.contract.ServicePresenter
import com.cydavan.activity.data.bean.AddTaskParam
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.data.bean.GetCodeParam
import com.cydavan.activity.data.bean.SoftPhoneParam
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import com.google.gson.Gson
import net.garrilor.kt.utils.NetLog

class AppletsPresenter : BasePresenter<MenuView2, ServiceModel>(), ServicePresenter {

    /**
     * The return type is MiscClient rather than ServiceModel, which Kotlin allows because return
     * types of overrides may be narrower.
     */
    override fun getModelClass(): Class<MiscClient> {
        return MiscClient::class.java
    }

    override fun loadMenuList(mAppInfoParam: AppInfoParam) {
        // Binding to the view's lifecycle comes before the transformer, so the chain is tied to
        // the view before the transformer is applied.
        model.fetchMenuList(mAppInfoParam).compose(RxLifecycleHelper.bindLifecycle(view))
                .compose(RxLifecycleHelper.lifecycleTransformer())
                .subscribeNet(getContext()) {
                    onSubscribe {
                        view.hideProgress()
                    }
                    onNext {
                        try {
                            val code = it.code
                            // The code is compared as a string, so a numeric 200 sent as a
                            // different type would not match and would fall to the failure branch.
                            if (code == "200") {
                                // If data is null on a "200" response, the !! throws, and the
                                // catch below turns this into showMenu(false, null).
                                view.showMenu(true, it.data!!)
                            } else if (code == "401") {
                                NetLog.d("请求接口失败" + it.msg)
                                view.showEmptyState()
                            } else {
                                view.showMenu(false, null)
                            }
                        } catch (e: Exception) {
                            view.showMenu(false, null)
                            LogUtils3.logError("解析异常$e")
                        }
                    }
                    // An auth error does not reach onError; it only switches the progress state
                    // and shows the empty state.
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

    /**
     * Reports the result through showMenuDetail as a success flag, a code and a message, and falls
     * back to fixed messages when the server sends none.
     */
    override fun addTask(addTaskParam: AddTaskParam) {
        model.addTask(addTaskParam).compose(RxLifecycleHelper.bindLifecycle(view))
                .compose(RxLifecycleHelper.lifecycleTransformer())
                .subscribeNet(getContext()) {
                    onSubscribe {
                        view.hideProgress()
                    }
                    onNext {
                        try {
                            val code = it.code
                            val msg = it.msg
                            if (code == "200") {
                                view.showMenuDetail(true, it.code, "添加成功")
                            } else if (code == "401") {
                                NetLog.d("请求接口失败" + it.msg)
                                view.showEmptyState()
                            } else {
                                // A null code also lands in this branch; the !! then throws, and
                                // the catch reports it as code "400" with the fixed system-error
                                // message.
                                val result = it.code!!
                                // An empty or null server message is replaced by the fixed failure
                                // text, so the view always gets some text.
                                view.showMenuDetail(false, result, if (msg.isNullOrEmpty()) "添加失败" else msg)
                            }
                        } catch (e: Exception) {
                            view.showMenuDetail(false, "400", "系统异常")
                            LogUtils3.logError("解析异常$e")
                        }
                    }
                    onAuthError {
                        view.showProgress()
                        view.showEmptyState()
                    }
                    onError {
                        // On a transport error the view gets code "400" and a small JSON string
                        // with a callBack key, followed by the raw error message.
                        view.showMenuDetail(false, "400", "{\"callBack\":\"访问服务器异常\"}")
                        view.showMessage(it.message)
                    }
                    onComplete {
                        view.showProgress()
                    }
                }
    }

    /**
     * Unlike the other requests, the failure paths here always hand showMenuMessage a JSON string,
     * so the view can parse every result the same way.
     */
    override fun getVerifyCode(getCodeParam: GetCodeParam) {
        model.getVerifyCode(getCodeParam).compose(RxLifecycleHelper.bindLifecycle(view))
                .compose(RxLifecycleHelper.lifecycleTransformer())
                .subscribeNet(getContext()) {
                    onSubscribe {
                        view.hideProgress()
                    }
                    onNext {
                        try {
                            when (it.code) {
                                "200" -> {
                                    view.showMenuMessage(true, it.data!!)
                                }
                                "401" -> {
                                    NetLog.d("请求接口失败" + it.msg)
                                    view.showEmptyState()
                                }
                                "500" -> {
                                    // the whole response is passed on as JSON
                                    val json = Gson().toJson(it)
                                    view.showMenuMessage(false, json)
                                }
                                else -> {
                                    // Codes other than "200", "401" and "500" produce an empty
                                    // JSON object, which carries no details from the server.
                                    val json = "{}"
                                    view.showMenuMessage(false, json)
                                }
                            }
                        } catch (e: Exception) {
                            view.showMenuMessage(false, "{}")
                            LogUtils3.logError("解析异常$e")
                        }
                    }
                    onAuthError {
                        view.showProgress()
                        view.showEmptyState()
                    }
                    onError {
                        // A transport error produces the same callBack JSON shape that addTask
                        // sends, so both views can read the failure in one way.
                        val json = "{\"callBack\":\"访问服务器异常\"}"
                        view.showMenuMessage(false, json)
                        view.showMessage(it.message)
                    }
                    onComplete {
                        view.showProgress()
                    }
                }
    }

    /**
     * Success passes data through without !!, so a null payload on "200" reaches
     * showMenuData(true, null).
     */
    override fun bindSoftPhone(mSoftPhoneParam: SoftPhoneParam) {
        model.bindSoftPhone(mSoftPhoneParam).compose(RxLifecycleHelper.bindLifecycle(view))
                .compose(RxLifecycleHelper.lifecycleTransformer())
                .subscribeNet(getContext()) {
                    onSubscribe {
                        view.hideProgress()
                    }
                    onNext {
                        try {
                            val code = it.code
                            if (code == "200") {
                                view.showMenuData(true, it.data)
                            } else if (code == "401") {
                                NetLog.d("请求接口失败" + it.msg)
                                view.showEmptyState()
                            } else {
                                view.showMenuData(false, null)
                            }
                        } catch (e: Exception) {
                            // An exception here is only logged; the view gets no showMenuData call
                            // for that response.
                            LogUtils3.logError("解析异常$e")
                        }
                    }
                    onAuthError {
                        view.showProgress()
                        view.showEmptyState()
                    }
                    onError {
                        // The error text is prefixed with a fixed label before the raw message is
                        // shown.
                        view.showMessage("获取用户信息失败：" + it.message)
                    }
                    onComplete {
                        view.showProgress()
                    }
                }
    }

}
