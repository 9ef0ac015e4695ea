/*
 * Fetches notice info and a menu list through the model and turns each response into calls on the
 * view. Both loaders take the model's stream, compose two RxLifecycleHelper transformers onto it,
 * then let subscribeNet dispatch to handlers that branch on the response's string code. The
 * subscribe, auth-error, error and complete handlers switch the view's progress state.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.NoticeMenuClient
import com.cydavan.activity.contract.HomeModel
import com.cydavan.activity.contract.HomePresenter
import com.cydavan.activity.contract.HomeView
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.data.bean.NoticeInfoParam
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import net.garrilor.kt.utils.NetLog

class NoticeInfoPresenter : BasePresenter<HomeView, HomeModel>(), HomePresenter {


    override fun loadNoticeInfo(mNoticeParam: NoticeInfoParam) {
        model
            .fetchNoticeInfo(mNoticeParam)
            .compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer())
            .subscribeNet(getContext()) {

                /**
                 * 返回请求disPosable
                 */
                onSubscribe { view.hideProgress() }

                /**
                 *  返回请求接口成功数据
                 */
                onNext {
                    try {
                        // Codes are compared as strings, so only the exact text "200" succeeds,
                        // and a null code falls through to the else branch.
                        if (it.code == "200") {
                            // If data is null, the !! throws here and the catch below only logs
                            // it, so the view gets no callback for this response.
                            view.showNoticeInfo(true, it.data!!)

                        } else if (it.code == "401") {
                            NetLog.d("请求接口失败${it.msg}")
                            view.showEmpty()

                        } else {
                            view.showNoticeInfo(false, null)
                            view.showMessage(it.msg)
                        }
                    } catch (e: Exception) {
                        LogUtils3.logError("解析异常${e}")
                    }
                }

                /**
                 *返回授权失败
                 */
                onAuthError {
                    // An auth failure shows the empty state and makes the same showProgress call
                    // that onComplete makes.
                    view.showProgress()
                    view.showEmpty()
                }

                /**
                 *返回请求失败异常
                 */
                onError {
                    // A transport error here reaches the user as a message and leaves the progress
                    // state as it is.
                    view.showMessage("请求失败${it.message}")
                }

                /**
                 * 成功后返回的结束
                 */
                onComplete {
                    view.showProgress()
                }
            }
    }

    /**
     * Follows the same flow as loadNoticeInfo, but any code other than 200 or 401 only reports
     * failure to showMenuList, with no message.
     */
    override fun loadMenuList(mAppInfoParam: AppInfoParam) {
        model
            .fetchMenuList(mAppInfoParam)
            .compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer())
            .subscribeNet(getContext()) {
                /**
                 * 返回请求disPosable
                 */
                onSubscribe { view.hideProgress() }

                /**
                 *  返回请求接口成功数据
                 */
                onNext {
                    try {
                        if (it.code == "200") {
                            view.showMenuList(true, it.data!!)

                        } else if (it.code == "401") {
                            NetLog.d("请求接口失败${it.msg}")
                            view.showEmpty()

                        } else {
                            view.showMenuList(false, null)
                        }
                    } catch (e: Exception) {
                        // A parsing exception, such as null data hitting the !!, also tells the
                        // view the menu load failed, unlike the notice loader.
                        view.showMenuList(false, null)
                        LogUtils3.logError("解析异常${e}")
                    }
                }

                /**
                 *返回授权失败
                 */
                onAuthError {
                    view.showProgress()
                    view.showEmpty()
                }

                /**
                 *返回请求失败异常
                 */
                onError {
                    // The error is only logged through NetLog, and the view just gets
                    // showProgress.
                    view.showProgress()
                    NetLog.d("请求失败${it.message}")
                }

                /**
                 * 成功后返回的结束
                 */
                onComplete {
                    view.showProgress()
                }
            }
    }

    /**
     * Returns NoticeMenuClient as this presenter's model class for BasePresenter.
     */
    override fun getModelClass(): Class<NoticeMenuClient> = NoticeMenuClient::class.java
}
