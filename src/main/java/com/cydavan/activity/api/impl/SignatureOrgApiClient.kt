/*
 * Handles two SignatureDataSource calls. signDocument serializes the SignatureParam to JSON, logs
 * it, passes it through ApiDataKit.postData and posts the result as a UTF-8 JSON body to
 * ApiService.updateUser. fetchOrgList sends no body and asks getOrgTree for the organization list.
 * Both use the protocol HttpFactory returns for EncryptionType.RSA.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.SignatureDataSource
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.OrgData
import com.cydavan.activity.data.bean.SignatureParam
import app.mvp.model.BaseModel
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import net.garrilor.kt.utils.NetLog
import okhttp3.MediaType
import okhttp3.RequestBody

class SignatureOrgApiClient : BaseModel(), SignatureDataSource {
    override fun signDocument(signatureParam: SignatureParam): Observable<BaseBean<String>> {
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(signatureParam)
        NetLog.i(json)
        val body= RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiDataKit.postData(json))
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).updateUser(body)
    }


    override fun fetchOrgList(): Observable<BaseBean<ArrayList<OrgData>>> {
        // There is no parameter bean here, so neither NetLog nor ApiDataKit.postData is involved.
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).getOrgTree()
    }

}
