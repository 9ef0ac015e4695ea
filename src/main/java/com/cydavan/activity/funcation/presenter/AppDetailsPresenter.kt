/*
 * Fetches app info for a parameter object through the model and ties the resulting stream to the
 * view's lifecycle before subscribing with network callbacks. The response code in each emitted
 * BaseBean decides the view update: the data, an empty state or the server message. Subscription
 * calls hideProgress and completion calls showProgress, so these two calls bracket each request.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.AppInfoClient
import com.cydavan.activity.contract.AppInfoModel
import com.cydavan.activity.contract.AppInfoPresenter
import com.cydavan.activity.contract.AppInfoView
import com.cydavan.activity.data.bean.AppInfoBean
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import net.garrilor.kt.utils.NetLog

class AppDetailsPresenter: BasePresenter<AppInfoView, AppInfoModel>(), AppInfoPresenter {
    override fun loadAppInfo(mAppInfoParam:AppInfoParam) {
        model.fetchAppInfo(mAppInfoParam).compose(RxLifecycleHelper.bindLifecycle(view))
                .compose(RxLifecycleHelper.lifecycleTransformer<BaseBean<AppInfoBean>>())
                .subscribeNet(getContext()) {
                    onSubscribe {
                        view.hideProgress()   // 请求开始 4
                    }
                    onNext {

                        try {
                            val resp = it
                            val code = resp.code
                            // The code is compared as a string: "200" shows the data, "401" logs
                            // the message and shows the empty state, and any other value shows
                            // resp.msg.
                            if (code == "200") {
                                // If data is null on "200", the `!!` throws. The catch below only
                                // logs it, so the view gets no update.
                                view.showAppInfo(resp.data!!)
                            }else if(code == "401"){
                                NetLog.d("请求接口失败" + resp.msg)
                                view.showEmpty()
                            }else{
                                view.showMessage(resp.msg)  // 请求出错的处理
                            }
                        } catch (ex: Exception) {
                            LogUtils3.logError("解析异常$ex")
                        }
                    }
                    onAuthError {
                        // On an authentication failure, showProgress runs before showEmpty, in
                        // that order.
                        view.showProgress()
                        view.showEmpty()
                    }
                    onError {
                        view.showMessage(it.message)  //  请求出错的处理2
                    }

                    onComplete {
                        view.showProgress() // 请求结束4
                    }
                }
    }

    override fun getModelClass(): Class<AppInfoClient> {
        return AppInfoClient::class.java
    }

}
