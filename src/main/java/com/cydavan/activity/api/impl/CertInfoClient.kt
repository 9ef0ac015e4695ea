/*
 * Requests the current certification status from getCertStatus on an ApiService that HttpFactory
 * builds with EncryptionType.RSA. No request body is sent, and the Observable is returned for the
 * caller to subscribe to.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.CertDataSource
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.CertInfoData

import app.mvp.model.BaseModel

import io.reactivex.Observable
import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.EncryptionType

class CertInfoClient : BaseModel(), CertDataSource {
    override fun fetchCertInfo(): Observable<BaseBean<CertInfoData>> {
        val api =
            HttpFactory.getProtocol(ApiService::class.java, encryptionType = EncryptionType.RSA)
        return api.getCertStatus()
    }
}
