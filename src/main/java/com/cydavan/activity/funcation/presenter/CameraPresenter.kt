/*
 * Sends an avatar update through the model and binds the stream to the view's lifecycle before
 * subscribing with network callbacks. The response code decides the form's submit state: "200"
 * enables submit, "401" shows the empty state, and any other code disables it. Auth errors,
 * failures and completion drive the same view calls as in AppDetailsPresenter.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.AvatarUploadClient
import com.cydavan.activity.contract.AvatarDataSource
import com.cydavan.activity.contract.AvatarRequestHandler
import com.cydavan.activity.contract.FormView
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.UpdateIconParam
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3

class CameraPresenter: BasePresenter<FormView, AvatarDataSource>(),AvatarRequestHandler {

    override fun requestAvatarUpdate(updateIconParam:UpdateIconParam) {
        model.updateAvatar(updateIconParam).compose(RxLifecycleHelper.bindLifecycle(view))
                .compose(RxLifecycleHelper.lifecycleTransformer<BaseBean<String?>>())
                .subscribeNet(getContext()) {
                    onSubscribe {
                        view.hideProgress()   // 请求开始 4
                    }
                    onNext {

                        try {
                            val resp = it
                            // A null code matches neither constant, so it reaches the else branch
                            // and disables submit.
                            if ( "200" == resp.code) {
                                view.setSubmitEnabled(true)
                            } else if( "401" == resp.code){
                                view.showEmpty()
                            }else{
                                view.setSubmitEnabled(false)
                            }
                        } catch (ex: Exception) {
                            LogUtils3.logError("解析异常$ex")
                        }
                    }
                    onAuthError {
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



    override fun getModelClass(): Class<AvatarUploadClient> {
        return AvatarUploadClient::class.java
    }



}
