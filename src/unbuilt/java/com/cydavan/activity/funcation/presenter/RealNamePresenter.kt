package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.base.presenter.getContext
import com.cydavan.activity.api.impl.RealNameClient
import com.cydavan.activity.contract.LoadingView
import com.cydavan.activity.contract.RealNameDataSource
import com.cydavan.activity.contract.RealNameRequestHandler
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.RealNameParam
import com.cydavan.activity.utils.RxUtils
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3

/**
 * Presenter for the real-name card-info request. Only "401" shows the empty state.
 */
class RealNamePresenter() : BasePresenter<LoadingView, RealNameDataSource>(), RealNameRequestHandler {

    override fun getModelClass(): Class<RealNameClient> {
        return RealNameClient::class.java
    }

    override fun cardInfo(realnameInfo: RealNameParam) {
        getModel().cardInfo(realnameInfo)
            .compose(RxUtils.bindToLifecycle(getMvpView()))
            .compose(RxUtils.schedulerIO2Main<BaseBean<String>>())
            .subscribeNet(getContext()) { on ->
                on.setOnSubscribe({ getMvpView().hideProgress() })
                on.setOnNext(
                    { bean ->
                        try {
                            // Unlike the QR presenter, a "401" shows no message, and success only
                            // sets the loading state.
                            when (bean.code) {
                                "200" -> getMvpView().setLoadingState(true)
                                "401" -> getMvpView().showEmpty()
                                else -> getMvpView().showMessage(bean.msg)
                            }

                        } catch (e: Exception) {
                            // View errors in these branches are logged and swallowed, so
                            // setOnError does not see them.
                            LogUtils3.logError("解析异常$e")
                        }
                    }
                )
                on.setOnAuthError {
                    getMvpView().showProgress()
                    getMvpView().showEmpty()
                }
                on.setOnError({
                    getMvpView().showMessage("请求失败${it.message}")
                }
                )
                on.setOnComplete({ getMvpView().showProgress() })
            }
    }

}
