/*
 * Model contract with two calls: detection takes FaceDetectionParam and yields CertInfoDataFace,
 * while verification takes FaceParam and yields only a String, each wrapped in BaseBean inside an
 * Observable.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.CertInfoDataFace
import com.cydavan.activity.data.bean.FaceDetectionParam
import com.cydavan.activity.data.bean.FaceParam
import io.reactivex.Observable

interface FaceDataSource : MvpModel {
    fun detectFace(param: FaceDetectionParam): Observable<BaseBean<CertInfoDataFace>>
    fun verifyFace(param: FaceParam): Observable<BaseBean<String>>
}
