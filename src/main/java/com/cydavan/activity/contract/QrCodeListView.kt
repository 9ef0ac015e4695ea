/*
 * QR code list callbacks; showQrCodeList always receives a non-null list, while the bean passed to
 * showQrCodeResult may be null.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView
import com.cydavan.activity.data.bean.QrCodeListBean
import java.util.ArrayList

interface QrCodeListView : MvpView {

    fun showQrCodeList(success: Boolean, list: ArrayList<QrCodeListBean>)

    fun showQrCodeResult(success: Boolean, bean: QrCodeListBean?)

    fun showProgress()

    fun hideProgress()

    fun showEmpty()
}
