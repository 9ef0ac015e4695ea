package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.QrCodeLoginScanData
import com.cydavan.activity.data.bean.QrCodeLoginScanHandleParam
import com.cydavan.activity.data.bean.QrCodeLoginScanParam
import io.reactivex.z

/**
 * Scan returns QrCodeLoginScanData; the handle step takes its own param and returns a plain
 * String.
 */
interface QrCodeLoginModel : MvpModel {

    fun scanQrCodeLogin(param: QrCodeLoginScanParam): z<BaseBean<QrCodeLoginScanData>>

    fun handleQrCodeLogin(param: QrCodeLoginScanHandleParam): z<BaseBean<String>>
}
