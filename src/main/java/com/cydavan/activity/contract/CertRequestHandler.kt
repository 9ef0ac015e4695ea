/*
 * Presenter contract with one parameterless request, matching CertDataSource's fetchCertInfo.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter

interface CertRequestHandler : MvpPresenter {
    fun requestCertInfo()
}
