package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.NoticeApiClient
import com.cydavan.activity.contract.NoticeDetailView
import com.cydavan.activity.contract.NoticeListActionPresenter
import com.cydavan.activity.contract.NoticeListService
import com.cydavan.activity.data.bean.NoticeListParam
import com.cydavan.activity.utils.RxUtils
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import net.garrilor.kt.utils.NetLog

class HomeNoticeListPresenter : BasePresenter<NoticeDetailView, NoticeListService>(), NoticeListActionPresenter {

    override fun getModelClass(): Class<NoticeApiClient> = NoticeApiClient::class.java

    /**
     * Loads the notice list. On "200" the view gets (true, data). Other codes except "401" get
     * (false, null) before the message.
     */
    override fun getNoticeListData(mTradeParam: NoticeListParam) {
        //生命周期绑定//
        getModel().getNoticeListData(mTradeParam).compose(RxUtils.bindToLifecycle(getMvpView()))
            .compose(RxUtils.schedulerIO2Main())
            .subscribeNet(getContext()) {
                onSubscribe = {
                    getMvpView().hideProgress()
                }
                onNext = {
                    try {
                        // "401" never calls showNoticeDetail, so the view keeps whatever it last
                        // displayed and only shows the empty state.
                        when (it.code) {
                            "200" -> {
                                getMvpView().showNoticeDetail(true, it.data)
                                println("--请求成功----");
                            }
                            "401" -> {
                                NetLog.d("请求接口失败" + it.msg)
                                getMvpView().showEmpty()
                            }
                            else -> {
                                getMvpView().showNoticeDetail(false, null)
                                getMvpView().showMessage(it.msg)
                            }
                        }
                    } catch (e: Exception) {
                        // Failures inside these branches, including from showNoticeDetail, are
                        // only logged.
                        LogUtils3.logError("解析异常$e")
                    }

                }
                onAuthError = {
                    getMvpView().showProgress()
                    getMvpView().showEmpty()
                }
                onError = {
                }
                onComplete = {
                    getMvpView().showProgress()
                }
            }
    }

}
