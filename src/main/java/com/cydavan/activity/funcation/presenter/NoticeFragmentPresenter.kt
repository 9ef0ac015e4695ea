/*
 * Loads the notice list for a view through the model built from NoticeRemoteImpl, binding the
 * stream to the view's lifecycle. A "200" code hands the data to the view, and "401" logs and
 * shows the empty state. Any other code reports failure along with the server's message.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.NoticeRemoteImpl
import com.cydavan.activity.contract.NoticeListModel
import com.cydavan.activity.contract.NoticeListPresenter
import com.cydavan.activity.contract.NoticeListView
import com.cydavan.activity.data.bean.NoticeListParam
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3
import net.garrilor.kt.utils.NetLog

class NoticeFragmentPresenter : BasePresenter<NoticeListView, NoticeListModel>(),
    NoticeListPresenter {
    override fun getModelClass(): Class<NoticeRemoteImpl> {
        return NoticeRemoteImpl::class.java
    }

    override fun loadNoticeList(mTradeParam: NoticeListParam) {
        model.fetchNoticeList(mTradeParam).compose(RxLifecycleHelper.bindLifecycle(view))
            .compose(RxLifecycleHelper.lifecycleTransformer()).subscribeNet(getContext()) {
                onSubscribe {
                    view.hideProgress()
                }
                onNext {
                    try {
                        if (it.code == "200") {
                            // The data is passed as is, with no !!, so a null payload reaches the
                            // view rather than throwing.
                            view.showNoticeList(true, it.data)
                        } else if (it.code == "401") {
                            NetLog.d("请求接口失败" + it.msg)
                            view.showEmpty()
                        } else {
                            view.showNoticeList(false, null)
                            view.showMessage(it.msg)
                        }
                    } catch (e: Exception) {
                        // This catch only logs, so when a call above throws, the view gets no
                        // further call.
                        LogUtils3.logError("解析异常" + e)
                    }
                }
                onAuthError {
                    view.showProgress()
                    view.showEmpty()
                }
                // Transport errors also clear the list and show a fixed message instead of the
                // exception's own message.
                onError {
                    view.showProgress()
                    view.showNoticeList(false, null)
                    view.showMessage("网络请求失败")
                }
                onComplete {
                    view.showProgress()
                }
            }
    }

}
