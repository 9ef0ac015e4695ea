/*
 * Runs the splash screen's network requests and reports their results to the UpdateView. Each
 * request method takes an observable from the model, composes the two RxLifecycleHelper
 * transformers onto it, and subscribes through subscribeNet with callbacks for subscribe, next,
 * auth error, error and complete. A response counts as successful only when its code is the string
 * "200". The methods share only the inherited view and model, and none of them depends on another
 * having run first.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.SystemConfigApiClient
import com.cydavan.activity.contract.SystemDataSource
import com.cydavan.activity.contract.SystemRequestHandler
import com.cydavan.activity.contract.UpdateView
import com.cydavan.activity.data.AppInfoUtils
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import com.cydavan.common.utils.SpHelper
import com.google.gson.Gson
import net.garrilor.kt.utils.NetLog

class SplashPresenter : BasePresenter<UpdateView, SystemDataSource>(), SystemRequestHandler {
    /**
     * Returns SystemConfigApiClient as the model class, and every request method below calls its
     * fetch methods through model.
     */
    override fun getModelClass(): Class<SystemConfigApiClient> {
        return SystemConfigApiClient::class.java
    }

    override fun requestSysParam() {
        val callItemData = model.fetchSysParam()
        callItemData
            .compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer())
            .subscribeNet(getContext()) {
                onSubscribe {
                    view.hideProgress()
                }
                onNext { dictBean ->
                    try {
                        // Putting the literal first means a null code simply fails the check
                        // instead of throwing.
                        if ("200" == dictBean.code) {
                            // Cache the grey theme parameters as JSON
                            val gson = Gson()
                            // Gson turns a null data field into the text "null", so a successful
                            // reply without data still writes an entry.
                            val s = gson.toJson(dictBean.data)
                            // Anything that later reads the grey theme must use this same key.
                            SpHelper.putString2("app_main_grey_data", s)
                        } else {
                            view.showMessage(dictBean.msg)
                        }
                    } catch (e: Exception) {
                        // Serialization or storage failures are only logged, and the view is not
                        // told about them.
                        LogUtils3.logError("解析异常$e")
                    }
                }
                onAuthError {
                    view.showProgress()
                }
                onError {
                    view.showMessage("请求失败" + it.message)
                }
                onComplete {
                    view.showProgress()
                }
            }
    }


    override fun requestPing() {

        val callItemData = model.fetchPing()
        callItemData
            .compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer())
            .subscribeNet(getContext()) {
                onSubscribe {
                    NetLog.d("开始请求检查更新接口")
                }
                onNext {
                    try {
                        if ("200" == it.code) {
                              // Only a successful ping clears the stored app info; any other code
                              // leaves it untouched.
                              AppInfoUtils.clearAppInfo()
                        }
                    } catch (e: Exception) {
                        view.showCheckUpdate(false,null)
                        NetLog.d("解析检查更新接口失败" + e.message)
                    }
                }
                // Auth errors on this request trigger no action.
                onAuthError {

                }
                onError {
                    NetLog.d("请求检查更新接口失败" + it.message)
                    view.showCheckUpdate(false,null)
                }
                onComplete {
                    NetLog.d("请求检查更新接口完成")
                }
            }
    }

    override
    fun requestCheckUpdate() {

        val callItemData = model.fetchCheckUpdate()
        callItemData
            .compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer())
            .subscribeNet(getContext()) {
                onSubscribe {
                    NetLog.d("开始请求检查更新接口")
                }
                onNext {
                    try {
                        if ("200" == it.code) {
                            // If a successful reply has null data, the non-null assertion throws,
                            // and the catch below then reports false.
                            view.showCheckUpdate(true,it.data!!)
                        } else {
                            // Any code other than "200" is reported as no update available, with
                            // no data.
                            view.showCheckUpdate(false,null)
                        }
                    } catch (e: Exception) {
                        view.showCheckUpdate(false,null)
                        NetLog.d("解析检查更新接口失败" + e.message)
                    }
                }
                onAuthError {

                }
                onError {
                    NetLog.d("请求检查更新接口失败" + it.message)
                    // A transport failure gives the view the same result as a rejected or
                    // unparseable reply.
                    view.showCheckUpdate(false,null)
                }
                onComplete {
                    NetLog.d("请求检查更新接口完成")
                }
            }
    }

    override fun requestLatestVersion() {
        model.fetchLatestVersion()
            .compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer())
            .subscribeNet(getContext()) {
                onSubscribe {
                    NetLog.d("开始请求验证程序完整性接口")
                }
                onNext { data ->
                    try {
                        // Reading data into a local lets the null check smart-cast it, so md5 can
                        // be read without an assertion.
                        val data1 = data.data
                        if ("200" == data.code && data1 != null) {
                            view.showUpdateMessage(true, data1.md5)
                        } else {
                            // On failure the view receives an empty string in place of the md5
                            // value.
                            view.showUpdateMessage(false, "")
                        }
                    } catch (e: Exception) {
                        view.showUpdateMessage(false, "")
                        NetLog.d("解析程序完整性接口失败" + e.message)
                    }
                }
                // As in the other requests, an auth error is ignored here.
                onAuthError {

                }
                onError {
                    NetLog.d("请求程序完整性接口失败" + it.message)
                    // A network failure ends in the same call as a bad reply, so the view sees one
                    // failure path.
                    view.showUpdateMessage(false, "")
                }
                onComplete {
                    NetLog.d("请求程序完整性接口完成")
                }
            }
    }

}
