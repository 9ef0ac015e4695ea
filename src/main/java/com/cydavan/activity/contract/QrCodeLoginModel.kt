/*
 * QR code login data source with two requests: a scan request returning QrCodeLoginScanData and a
 * handle request returning a String. Each is returned as an Observable of a BaseBean.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.QrCodeLoginScanData
import com.cydavan.activity.data.bean.QrCodeLoginScanHandleParam
import com.cydavan.activity.data.bean.QrCodeLoginScanParam
import io.reactivex.Observable

interface QrCodeLoginModel : MvpModel {

    fun scanQrCodeLogin(param: QrCodeLoginScanParam): Observable<BaseBean<QrCodeLoginScanData>>

    fun handleQrCodeLogin(param: QrCodeLoginScanHandleParam): Observable<BaseBean<String>>
}
