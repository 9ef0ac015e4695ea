/*
 * Loads a page of notices for the given parameters and passes the result to the view's
 * showNoticeDetail. The request is bound to the view through RxLifecycleHelper, and subscribeNet
 * sends each event to its handler. On "200" the response data goes to the view with true. Every
 * other outcome except "401" and auth errors calls showNoticeDetail(false, null), so the view must
 * accept a null list.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.NoticeApiClient
import com.cydavan.activity.contract.NoticeDetailView
import com.cydavan.activity.contract.NoticeListActionPresenter
import com.cydavan.activity.contract.NoticeListService
import com.cydavan.activity.data.bean.NoticeListParam
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import net.garrilor.kt.utils.NetLog

class HomeNoticeListPresenter : BasePresenter<NoticeDetailView, NoticeListService>(), NoticeListActionPresenter {

    override fun getModelClass(): Class<NoticeApiClient> = NoticeApiClient::class.java

    override fun loadNoticeListPage(mTradeParam: NoticeListParam) {
        //生命周期绑定//
        model.requestNoticeList(mTradeParam).compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer())
            .subscribeNet(getContext()) {
                onSubscribe {
                    view.hideProgress()
                }
                onNext {
                    try {
                        when (it.code) {
                            "200" -> {
                                // The data is passed through unchanged, so any null check is up to
                                // the view.
                                view.showNoticeDetail(true, it.data)
                                println("--请求成功----");
                            }
                            "401" -> {
                                NetLog.d("请求接口失败" + it.msg)
                                view.showEmpty()
                            }
                            else -> {
                                // Clearing the detail before the message keeps the view from
                                // keeping stale data when the server rejects the request.
                                view.showNoticeDetail(false, null)
                                view.showMessage(it.msg)
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils3.logError("解析异常$e")
                    }

                }
                onAuthError {
                    view.showProgress()
                    view.showEmpty()
                }
                // A transport error also calls showProgress, marks the load as failed and shows a
                // fixed message rather than the exception text.
                onError {
                    view.showProgress()
                    view.showNoticeDetail(false, null)
                    view.showMessage("网络请求失败")
                }
                onComplete {
                    view.showProgress()
                }
            }
    }

}
