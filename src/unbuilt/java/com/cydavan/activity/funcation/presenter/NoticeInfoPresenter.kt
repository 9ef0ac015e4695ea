package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.base.mvp.presenter.getContext
import com.cydavan.activity.api.impl.NoticeMenuClient
import com.cydavan.activity.contract.HomeModel
import com.cydavan.activity.contract.HomePresenter
import com.cydavan.activity.contract.HomeView
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.data.bean.NoticeInfoParam
import com.cydavan.activity.utils.RxUtils
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import net.garrilor.kt.utils.NetLog

class NoticeInfoPresenter : BasePresenter<HomeView, HomeModel>(), HomePresenter {


    override fun getNoticeInfoData(mNoticeParam: NoticeInfoParam) {
        getModel()
            .getNoticeInfoData(mNoticeParam)
            .compose(RxUtils.bindToLifecycle(getMvpView()))
            .compose(RxUtils.schedulerIO2Main())
            .subscribeNet(getContext()) {

                /**
                 * 返回请求disPosable
                 */
                onSubscribe { getMvpView().hideProgress() }

                /**
                 *  返回请求接口成功数据
                 */
                onNext {
                    try {
                        // Codes are compared as strings, so a body code of "200" and one of "401"
                        // are the only special cases.
                        if (it.code == "200") {
                            // A 200 with null data throws here, and the catch below only logs, so
                            // the view keeps whatever it showed before.
                            getMvpView().showNoticeInfo(true, it.data!!)

                        } else if (it.code == "401") {
                            NetLog.d("请求接口失败${it.msg}")
                            getMvpView().showEmpty()

                        } else {
                            // Any other code marks the notice as failed and surfaces the server's
                            // msg to the user.
                            getMvpView().showNoticeInfo(false, null)
                            getMvpView().showMessage(it.msg)
                        }
                    } catch (e: Exception) {
                        LogUtils3.logError("解析异常${e}")
                    }
                }

                /**
                 *返回授权失败
                 */
                onAuthError {
                    getMvpView().showProgress()
                    getMvpView().showEmpty()
                }

                /**
                 *返回请求失败异常
                 */
                onError {
                    getMvpView().showMessage("请求失败${it.message}")
                }

                /**
                 * 成功后返回的结束
                 */
                onComplete {
                    // Pairs with hideProgress from onSubscribe; the notice onError path does not
                    // call showProgress.
                    getMvpView().showProgress()
                }
            }
    }

    override fun getAppInfo(mAppInfoParam: AppInfoParam) {
        getModel()
            .getAppInfo(mAppInfoParam)
            .compose(RxUtils.bindToLifecycle(getMvpView()))
            .compose(RxUtils.schedulerIO2Main())
            .subscribeNet(getContext()) {
                /**
                 * 返回请求disPosable
                 */
                onSubscribe { getMvpView().hideProgress() }

                /**
                 *  返回请求接口成功数据
                 */
                onNext {
                    try {
                        if (it.code == "200") {
                            getMvpView().showMenuList(true, it.data!!)

                        } else if (it.code == "401") {
                            NetLog.d("请求接口失败${it.msg}")
                            getMvpView().showEmpty()

                        } else {
                            getMvpView().showMenuList(false, null)
                        }
                    } catch (e: Exception) {
                        // Unlike the notice request, a parse failure here also puts the menu list
                        // into the failed state.
                        getMvpView().showMenuList(false, null)
                        LogUtils3.logError("解析异常${e}")
                    }
                }

                /**
                 *返回授权失败
                 */
                onAuthError {
                    getMvpView().showProgress()
                    getMvpView().showEmpty()
                }

                /**
                 *返回请求失败异常
                 */
                onError {
                    // Errors here are only logged and not shown to the user, unlike
                    // getNoticeInfoData.
                    getMvpView().showProgress()
                    NetLog.d("请求失败${it.message}")
                }

                /**
                 * 成功后返回的结束
                 */
                onComplete {
                    getMvpView().showProgress()
                }
            }
    }

    override fun getModelClass(): Class<NoticeMenuClient> = NoticeMenuClient::class.java
}
