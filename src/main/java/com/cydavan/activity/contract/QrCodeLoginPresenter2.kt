/*
 * Declares the two QR-login requests a presenter takes, a scan and the handling of that scan. Each
 * takes its own param bean.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.QrCodeLoginScanHandleParam
import com.cydavan.activity.data.bean.QrCodeLoginScanParam

/**
 * Mirrors QrCodeLoginModel with the same parameter types; each call returns nothing to its caller.
 */
interface QrCodeLoginPresenter2 : MvpPresenter {

    fun scanQrCodeLogin(param: QrCodeLoginScanParam)

    fun handleQrCodeLogin(param: QrCodeLoginScanHandleParam)
}
