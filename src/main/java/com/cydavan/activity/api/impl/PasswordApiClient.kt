/*
 * Sends password reset requests for ForgetPswModel. resetPassword turns the ForgetPswParam into
 * JSON with HTML escaping off and passes it through ApiDataKit.postData. It posts the result as a
 * UTF-8 JSON body to ApiService.resetPassword, on the protocol HttpFactory returns for
 * EncryptionType.RSA.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.ForgetPswModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.ForgetPswParam
import app.mvp.model.BaseModel
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import net.garrilor.kt.utils.NetLog
import okhttp3.MediaType
import okhttp3.RequestBody

class PasswordApiClient : BaseModel(), ForgetPswModel {
    override fun resetPassword(forgetPswParam: ForgetPswParam): Observable<BaseBean<String>> {
        val forgetParam = GsonBuilder().disableHtmlEscaping().create().toJson(forgetPswParam)
        // The JSON holds the new password and is not logged. The request body uses the string
        // ApiDataKit.postData returns.
        NetLog.i("----------resetPassword-------")
        val param: String = ApiDataKit.postData(forgetParam)
        return HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA)
            .resetPassword(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param))
    }
}
