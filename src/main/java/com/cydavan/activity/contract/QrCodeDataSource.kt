/*
 * Model contract with two QR code calls: a QrCodeList parameter yields an ArrayList of
 * QrCodeListBean, while a QrCodeListParam yields a single QrCodeListBean, both wrapped in BaseBean
 * inside an Observable.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.QrCodeList
import com.cydavan.activity.data.bean.QrCodeListBean
import com.cydavan.activity.data.bean.QrCodeListParam
import io.reactivex.Observable

interface QrCodeDataSource : MvpModel {
    fun fetchQrCodes(param: QrCodeList): Observable<BaseBean<ArrayList<QrCodeListBean>>>
    fun fetchQrCode(param: QrCodeListParam): Observable<BaseBean<QrCodeListBean>>
}
