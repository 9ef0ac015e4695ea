/*
 * Fetches qualification and user-profile data through the QualificationApiImpl model and passes
 * the results to the QualificationView. Both request methods work the same way: they take an
 * observable from the model, bind it to the view's lifecycle, and subscribe with subscribeNet.
 * Each response is then sorted by its string code. "200" hands the data to the view, "401" shows
 * the empty state, and any other code shows the response message as a qualification error.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.QualificationApiImpl
import com.cydavan.activity.contract.QualificationDataSource
import com.cydavan.activity.contract.QualificationRequestHandler
import com.cydavan.activity.contract.QualificationView
import com.cydavan.activity.data.bean.QualificationParam
import com.cydavan.activity.data.bean.UserInfoParam
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import net.garrilor.kt.utils.NetLog

/**
 * 资质认证Presenter
 */
class MyIdPresenter : BasePresenter<QualificationView, QualificationDataSource>(), QualificationRequestHandler{

    /**
     * Tells BasePresenter which class to use as the model that both request methods call.
     */
    override fun getModelClass(): Class<QualificationApiImpl> {
       return QualificationApiImpl::class.java
    }

    override fun requestQualifications(mQualificationParam: QualificationParam) {
        val source = model.fetchQualifications(mQualificationParam)
            .compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer())

        source.subscribeNet(getContext()) {
            onSubscribe {
                view.hideProgress()
            }
            onNext {
                try {
                    val code = it.code
                    // Codes are compared as exact strings, so any value other than "200" or "401"
                    // (for example "500") goes to the else branch.
                    if (code == "200") {
                        println("--资质认证数据----")
                        view.showQualifications(true,it.data)
                    } else if (code == "401") {
                        NetLog.d("请求接口失败${it.msg}")
                        view.showEmpty()
                    } else {
                        println("--code--${it.code}")
                        // If msg is null, the !! throws, and the catch below only logs it, so the
                        // view gets no callback for that response.
                        view.showQualificationError(it.msg!!)
                    }
                } catch (e: Exception) {
                    // Any exception raised while handling a response, including one from a view
                    // call, is logged here and does not reach onError.
                    LogUtils3.logError("解析异常$e")
                }
            }
            onAuthError {
                // Calls the same showEmpty as the "401" code path in onNext.
                view.showProgress()
                view.showEmpty()
            }
            onError {
                // Passes an empty error text, then shows the throwable's message through
                // showMessage.
                view.showQualificationError("")
                view.showMessage("请求失败${it.message}")
            }
            onComplete {
                view.showProgress()
            }
        }
    }

    override fun requestUserProfile(userInfoParam: UserInfoParam) {
        val source = model.fetchUserProfile(userInfoParam)
            .compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer())

        source.subscribeNet(getContext()) {
            onSubscribe {
                view.hideProgress()
            }
            onNext {
                try {
                    val code = it.code
                    if (code == "200") {
                        view.showUserProfile(it.data)
                    } else if (code == "401") {
                        NetLog.d("请求接口失败${it.msg}")
                        view.showEmpty()
                    } else {
                        // Profile failures reuse the qualification error display and have the same
                        // null-msg behaviour as requestQualifications.
                        view.showQualificationError(it.msg!!)
                    }
                } catch (e: Exception) {
                    LogUtils3.logError("解析异常$e")
                }
            }
            onAuthError {
                view.showProgress()
                view.showEmpty()
            }
            onError {
                view.showQualificationError("")
                view.showMessage("请求失败${it.message}")
            }
            onComplete {
                view.showProgress()
            }
        }
    }
}
