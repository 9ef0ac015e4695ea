/*
 * Presenter contract matching FaceDataSource's two calls by parameter type, both returning Unit
 * instead of an Observable.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.FaceDetectionParam
import com.cydavan.activity.data.bean.FaceParam

interface FaceRequestHandler : MvpPresenter {
    fun requestFaceDetection(param: FaceDetectionParam)
    fun requestFaceVerify(param: FaceParam)
}
