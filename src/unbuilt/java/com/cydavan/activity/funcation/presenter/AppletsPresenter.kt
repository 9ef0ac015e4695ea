package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.base.presenter.getContext
import com.cydavan.activity.api.impl.MiscClient
import com.cydavan.activity.contract.MenuView2
import com.cydavan.activity.contract.ServiceModel
import com.cydavan.activity.contract.ServicePresenter
import com.cydavan.activity.data.bean.AddTaskParam
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.data.bean.GetCodeParam
import com.cydavan.activity.data.bean.SoftPhoneParam
import com.cydavan.activity.utils.RxUtils
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import com.google.gson.Gson
import net.garrilor.kt.utils.NetLog

/**
 * Each request treats the string code "200" as success and "401" as the empty state, and anything
 * else as failure. Parse exceptions are caught, and in every method except getSoftPhone they are
 * also reported to the view as a failure.
 */
class AppletsPresenter : BasePresenter<MenuView2, ServiceModel>(), ServicePresenter {

    override fun getModelClass(): Class<MiscClient> {
        return MiscClient::class.java
    }

    override fun getAppInfo(mAppInfoParam: AppInfoParam) {
        getModel().getAppInfo(mAppInfoParam).compose(RxUtils.bindToLifecycle(getMvpView()))
                .compose(RxUtils.schedulerIO2Main())
                .subscribeNet(getContext()) {
                    onSubscribe {
                        getMvpView().hideProgress()
                    }
                    onNext {
                        try {
                            val code = it.code
                            if (code == "200") {
                                // A "200" response with null data throws here, and the catch turns
                                // it into showMenu(false, null).
                                getMvpView().showMenu(true, it.data!!)
                            } else if (code == "401") {
                                NetLog.d("请求接口失败" + it.msg)
                                getMvpView().showEmptyState()
                            } else {
                                getMvpView().showMenu(false, null)
                            }
                        } catch (e: Exception) {
                            getMvpView().showMenu(false, null)
                            LogUtils3.logError("解析异常$e")
                        }
                    }
                    // An auth error ends in the same empty state as a "401" code inside onNext.
                    onAuthError {
                        getMvpView().showProgress()
                        getMvpView().showEmptyState()
                    }
                    onError {
                        getMvpView().showMessage(it.message)
                    }
                    onComplete {
                        getMvpView().showProgress()
                    }
                }
    }

    override fun addTask(addTaskParam: AddTaskParam) {
        getModel().addTask(addTaskParam).compose(RxUtils.bindToLifecycle(getMvpView()))
                .compose(RxUtils.schedulerIO2Main())
                .subscribeNet(getContext()) {
                    onSubscribe {
                        getMvpView().hideProgress()
                    }
                    onNext {
                        try {
                            val code = it.code
                            val msg = it.msg
                            if (code == "200") {
                                getMvpView().showMenuDetail(true, it.code, "添加成功")
                            } else if (code == "401") {
                                NetLog.d("请求接口失败" + it.msg)
                                getMvpView().showEmptyState()
                            } else {
                                // A null code gets past both checks above, so this `!!` throws,
                                // and the catch reports it as code "400" with "系统异常".
                                val result = it.code!!
                                // A null or empty server message is replaced by a fixed fallback
                                // text.
                                getMvpView().showMenuDetail(false, result, if (msg.isNullOrEmpty()) "添加失败" else msg)
                            }
                        } catch (e: Exception) {
                            getMvpView().showMenuDetail(false, "400", "系统异常")
                            LogUtils3.logError("解析异常$e")
                        }
                    }
                    onAuthError {
                        getMvpView().showProgress()
                        getMvpView().showEmptyState()
                    }
                    onError {
                        // The view gets both the JSON-shaped failure and the raw error message.
                        getMvpView().showMenuDetail(false, "400", "{\"callBack\":\"访问服务器异常\"}")
                        getMvpView().showMessage(it.message)
                    }
                    onComplete {
                        getMvpView().showProgress()
                    }
                }
    }

    override fun getCode(getCodeParam: GetCodeParam) {
        getModel().getCode(getCodeParam).compose(RxUtils.bindToLifecycle(getMvpView()))
                .compose(RxUtils.schedulerIO2Main())
                .subscribeNet(getContext()) {
                    onSubscribe {
                        getMvpView().hideProgress()
                    }
                    onNext {
                        try {
                            // A null code falls through to the else branch and yields "{}".
                            when (it.code) {
                                "200" -> {
                                    getMvpView().showMenuMessage(true, it.data!!)
                                }
                                "401" -> {
                                    NetLog.d("请求接口失败" + it.msg)
                                    getMvpView().showEmptyState()
                                }
                                "500" -> {
                                    // the whole response is passed on as JSON
                                    val json = Gson().toJson(it)
                                    getMvpView().showMenuMessage(false, json)
                                }
                                else -> {
                                    // Every failure branch hands the view a JSON string, even if
                                    // only an empty object, so the view can parse it the same way
                                    // each time.
                                    val json = "{}"
                                    getMvpView().showMenuMessage(false, json)
                                }
                            }
                        } catch (e: Exception) {
                            getMvpView().showMenuMessage(false, "{}")
                            LogUtils3.logError("解析异常$e")
                        }
                    }
                    onAuthError {
                        getMvpView().showProgress()
                        getMvpView().showEmptyState()
                    }
                    onError {
                        // Transport errors are sent in the same JSON shape as in addTask, with a
                        // single callBack field.
                        val json = "{\"callBack\":\"访问服务器异常\"}"
                        getMvpView().showMenuMessage(false, json)
                        getMvpView().showMessage(it.message)
                    }
                    onComplete {
                        getMvpView().showProgress()
                    }
                }
    }

    override fun getSoftPhone(mSoftPhoneParam: SoftPhoneParam) {
        getModel().getSoftPhone(mSoftPhoneParam).compose(RxUtils.bindToLifecycle(getMvpView()))
                .compose(RxUtils.schedulerIO2Main())
                .subscribeNet(getContext()) {
                    onSubscribe {
                        getMvpView().hideProgress()
                    }
                    onNext {
                        try {
                            val code = it.code
                            if (code == "200") {
                                // Unlike the other methods, data is passed on without `!!`, so a
                                // "200" response with null data reaches the view as null.
                                getMvpView().showMenuData(true, it.data)
                            } else if (code == "401") {
                                NetLog.d("请求接口失败" + it.msg)
                                getMvpView().showEmptyState()
                            } else {
                                getMvpView().showMenuData(false, null)
                            }
                        } catch (e: Exception) {
                            // Here an exception is only logged, and the view gets no failure
                            // callback.
                            LogUtils3.logError("解析异常$e")
                        }
                    }
                    onAuthError {
                        getMvpView().showProgress()
                        getMvpView().showEmptyState()
                    }
                    onError {
                        getMvpView().showMessage("获取用户信息失败：" + it.message)
                    }
                    onComplete {
                        getMvpView().showProgress()
                    }
                }
    }

}
