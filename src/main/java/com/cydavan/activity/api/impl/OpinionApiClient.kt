/*
 * Submits user opinions for OpinionModel. submitOpinion converts the OpinionParam to JSON with
 * HTML escaping off and logs it with NetLog. It passes the JSON through ApiDataKit.postData and
 * sends the returned string as a UTF-8 JSON body to ApiService.addOpinion, obtained from
 * HttpFactory with EncryptionType.RSA.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.OpinionModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.OpinionParam
import app.mvp.model.BaseModel
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import net.garrilor.kt.utils.NetLog
import okhttp3.MediaType
import okhttp3.RequestBody

class OpinionApiClient : BaseModel(), OpinionModel {

    override fun submitOpinion(mOpinionParam: OpinionParam):
            Observable<BaseBean<String>> {
        val opinionParams = GsonBuilder().disableHtmlEscaping().create().toJson(mOpinionParam)
        NetLog.i(opinionParams)
        val param: String = ApiDataKit.postData(opinionParams)
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA)
            .addOpinion(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param))
    }
}
