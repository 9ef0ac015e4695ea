/*
 * Fetches a trade summary and a trade list through the model's Rx streams and passes each result
 * to the TradeView. Both requests take the same path: bind to the view's lifecycle, apply the
 * shared lifecycle transformer, then subscribe through subscribeNet with handlers for subscribe,
 * next, auth error, error and completion. A response counts as a success only when its code string
 * equals "200". Exceptions thrown while handling a response are logged and do not reach onError.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.TradeApiImpl
import com.cydavan.activity.contract.TradeModel
import com.cydavan.activity.contract.TradePresenter
import com.cydavan.activity.contract.TradeView
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.TradeListData
import com.cydavan.activity.data.bean.TradeParam
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import net.garrilor.kt.utils.NetLog

class WalletPresenter: BasePresenter<TradeView, TradeModel>(), TradePresenter {

    override fun getModelClass() = TradeApiImpl::class.java

    override fun loadTradeSummary() {
        // Both compose steps run before subscribeNet, so the lifecycle binding is in place when
        // the callbacks are registered.
        model.fetchTradeSummary()
                .compose(RxLifecycleHelper.bindLifecycle(view))
                .compose(RxLifecycleHelper.lifecycleTransformer())
                .subscribeNet(getContext()) {

                    onSubscribe {
                        view.hideProgress()
                    }
                    onNext { baseBean:BaseBean<String> ->
                        try {
                            // The code is compared as a string, so a null or numeric-looking value
                            // other than "200" takes the else branch.
                            if (baseBean.code =="200"){
                                view.showTradeMessage(true,baseBean.data)
                            }else{
                                // On failure the server's data is still passed to the view, along
                                // with the success flag set to false.
                                view.showTradeMessage(false,baseBean.data)
                                view.showMessage(baseBean.msg)
                            }
                        } catch (e: Exception) {
                            LogUtils3.logError("解析异常" + e)
                        }
                    }
                    onAuthError {
                        view.showProgress()
                        view.showEmpty()
                    }
                    onError {
                        // If the throwable has no message, Kotlin string concatenation appends
                        // "null".
                        view.showMessage("请求失败"+it.message)
                    }
                    onComplete {
                        view.showProgress()
                    }
                }
    }

    override fun loadTradeList(mTradeParam: TradeParam) {
        model.fetchTradeList(mTradeParam)
                .compose(RxLifecycleHelper.bindLifecycle(view))
                .compose(RxLifecycleHelper.lifecycleTransformer())
                .subscribeNet(getContext()) {

                    onSubscribe {
                        view.hideProgress()
                    }
                    onNext { baseBean:BaseBean<ArrayList<TradeListData>> ->
                        try {
                            // For "200", data!! throws when data is null; the catch logs that
                            // exception and the view gets no update.
                            when(baseBean.code){
                                "200" -> view.showTradeList(true,baseBean.data!!)
                                "401" -> { NetLog.d("请求接口失败" + baseBean.msg)
                                            view.showEmpty()
                                          }
                                else  -> {
                                    // Other codes pass a null list with the flag false, so
                                    // showTradeList must accept null.
                                    view.showTradeList(false,null)
                                    view.showMessage(baseBean.msg)
                                }
                            }
                        } catch (e: Exception) {
                            LogUtils3.logError("解析异常" + e)
                        }
                    }
                    onAuthError {
                        view.showProgress()
                        view.showEmpty()
                    }
                    onError {
                        view.showMessage("请求失败"+it.message)
                    }
                    onComplete {
                        view.showProgress()
                    }
                }
    }
}
