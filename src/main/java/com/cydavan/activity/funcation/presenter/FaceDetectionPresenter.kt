/*
 * Sends two kinds of face request through the model: detection and verification. Each request
 * builds a Flowable, binds it to the view's lifecycle, and subscribes through subscribeNet with
 * the same auth-error, error and completion handling. Detection passes the success data to
 * showCertInfo. Verification reports its result through the two-argument showMessage, a success
 * flag plus text, and on failure codes it sends false with empty text before any further message.
 * getModelClass names FaceApiClient as the model type.
 */
package com.cydavan.activity.funcation.presenter

import app.mvp.presenter.BasePresenter
import app.mvp.presenter.getContext
import com.cydavan.activity.api.impl.FaceApiClient
import com.cydavan.activity.contract.CertInfoView
import com.cydavan.activity.contract.FaceDataSource
import com.cydavan.activity.contract.FaceRequestHandler
import com.cydavan.activity.data.bean.FaceDetectionParam
import com.cydavan.activity.data.bean.FaceParam
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.LogUtils3

class FaceDetectionPresenter : BasePresenter<CertInfoView, FaceDataSource>(), FaceRequestHandler {
    override fun requestFaceDetection(faceParam: FaceDetectionParam) {
        // Detection uses the same lifecycle binding and transformer order as verification below.
        val flowable = model.detectFace(faceParam)
                .compose(RxLifecycleHelper.bindLifecycle(view))
                .compose(RxLifecycleHelper.lifecycleTransformer())
        flowable.subscribeNet(getContext(), {
            onSubscribe {
                view.hideProgress()
            }
            onNext { bean ->
                try {
                    // A "200" code passes true with bean.data, "401" shows the empty state, and
                    // any other code shows only bean.msg, without the failure flag that
                    // verification sends.
                    when (bean.code) {
                        "200" -> view.showCertInfo(true,bean.data)
                        "401" -> view.showEmpty()
                        else -> view.showMessage(bean.msg)
                    }
                } catch (e: Exception) {
                    // Exceptions raised in the branches are logged instead of going to onError.
                    LogUtils3.logError("解析异常$e")
                }
            }
            // This auth-error handling is the same as the "401" response branch in its empty-state
            // result.
            onAuthError {

                view.showProgress()
                view.showEmpty()

            }
            onError {
                view.showMessage("请求失败了···" + it.message)
            }
            onComplete {
                view.showProgress()
            }
        })
    }

    override fun requestFaceVerify(faceParam: FaceParam) {
        val flowable = model.verifyFace(faceParam)
                .compose(RxLifecycleHelper.bindLifecycle(view))
                .compose(RxLifecycleHelper.lifecycleTransformer())
        flowable.subscribeNet(getContext(), {
            onSubscribe {
                view.hideProgress()
            }
            onNext { bean ->
                try {
                    // Every verification branch calls the two-argument showMessage, so the view
                    // always gets a success flag except when data is null on "200".
                    when (bean.code) {
                        "200" -> {
                            println("--人脸比对--${bean.data}")
                            // If a "200" response has null data, no result is passed to the view
                            // at all.
                            bean.data?.let { d ->
                                view.showMessage(true, d)
                            }
                        }
                        "401" -> {
                            view.showMessage(false,"")
                            view.showEmpty()
                        }
                        else -> {
                            // The view first gets false with empty text, then a readable line such
                            // as "500: msg" built from the code and the message.
                            view.showMessage(false,"")
                            view.showMessage(bean.code+": "+bean.msg)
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
            // Transport or parse errors show only the prefixed error text and do not call the
            // two-argument showMessage.
            onError {
                view.showMessage("请求失败了···" + it.message)
            }
            onComplete {
                view.showProgress()
            }
        })

    }
    override fun getModelClass(): Class<FaceApiClient> {
        return FaceApiClient::class.java
    }
}
