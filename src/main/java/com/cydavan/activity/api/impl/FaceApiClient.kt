/*
 * Sends face checks to the server through ApiService, using the protocol HttpFactory returns for
 * EncryptionType.RSA. Each method turns its parameter bean into JSON, passes that JSON through
 * ApiDataKit.postData and wraps the returned string as a UTF-8 JSON body. The caller subscribes to
 * the returned Observable to get the BaseBean reply.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.FaceDataSource
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.CertInfoDataFace
import com.cydavan.activity.data.bean.FaceDetectionParam
import com.cydavan.activity.data.bean.FaceParam
import app.mvp.model.BaseModel
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import okhttp3.MediaType
import okhttp3.RequestBody

class FaceApiClient : BaseModel(), FaceDataSource {

    override fun detectFace(faceParam: FaceDetectionParam): Observable<BaseBean<CertInfoDataFace>> {
        val json = ApiDataKit.postData(GsonBuilder().disableHtmlEscaping().create().toJson(faceParam))
        val body= RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).checkBioassay(body)
    }

    override fun verifyFace(faceParam: FaceParam): Observable<BaseBean<String>> {
        val json = ApiDataKit.postData(GsonBuilder().disableHtmlEscaping().create().toJson(faceParam))
        val body= RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        // The steps match detectFace, but the body goes to submitCertFace and the reply holds only
        // a String.
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).submitCertFace(body)
    }
}
