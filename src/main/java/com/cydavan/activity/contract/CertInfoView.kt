/*
 * Certificate-info screen callbacks; showCertInfo pairs a success flag with a nullable payload,
 * and showMessage reports text results.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView
import com.cydavan.activity.data.bean.CertInfoDataFace

interface CertInfoView : MvpView {

    fun showCertInfo(success: Boolean, info: CertInfoDataFace?)

    fun showProgress()

    fun hideProgress()

    fun showEmpty()

    fun showMessage(success: Boolean, message: String)
}
