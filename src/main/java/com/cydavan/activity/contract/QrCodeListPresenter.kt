/*
 * Requests the QR code list via requestQrCodeList; a loaded QrCodeList is handed back through
 * onQrCodeListResult.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.QrCodeList
import com.cydavan.activity.data.bean.QrCodeListParam

interface QrCodeListPresenter : MvpPresenter {

    fun requestQrCodeList(param: QrCodeListParam)

    fun onQrCodeListResult(qrCodeList: QrCodeList)
}
