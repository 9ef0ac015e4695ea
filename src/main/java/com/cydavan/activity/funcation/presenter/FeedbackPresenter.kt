/*
 * Submits a feedback entry through the model and turns the response into view updates. The stream
 * goes through two RxLifecycleHelper transformers tied to the view, and then subscribeNet sends
 * each event to its own handler. A "200" code turns auto-login on, "401" shows the empty state,
 * and any other code turns auto-login off and shows the server message.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.OpinionApiClient
import com.cydavan.activity.contract.AccountView
import com.cydavan.activity.contract.OpinionModel
import com.cydavan.activity.contract.OpinionPresenter
import com.cydavan.activity.data.bean.OpinionParam
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import net.garrilor.kt.utils.NetLog

class FeedbackPresenter : BasePresenter<AccountView, OpinionModel>(), OpinionPresenter {
    override fun submitOpinion(mOpinionParam: OpinionParam) {
        model.submitOpinion(mOpinionParam).compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer())
            .subscribeNet(getContext()) {
                onSubscribe {
                    view.hideProgress()
                }
                onNext {
                    // If a view call throws while a response is being handled, the exception is
                    // only logged here and never reaches onError.
                    try {
                        // The code is matched against string literals, so only an exact "200" or
                        // "401" takes those branches.
                        when (it.code) {
                            "200" -> {
                                view.setAutoLogin(true)
                            }
                            "401" -> {
                                NetLog.d("请求接口失败" + it.msg)
                                view.showEmpty()
                            }
                            else -> {
                                view.setAutoLogin(false)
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
                onError {
                    view.showMessage("请求失败" + it.message);
                }
                onComplete {
                    view.showProgress()
                }
            }
    }

    /**
     * Reports OpinionApiClient as this presenter's model class.
     */
    override fun getModelClass(): Class<OpinionApiClient> = OpinionApiClient::class.java

}
