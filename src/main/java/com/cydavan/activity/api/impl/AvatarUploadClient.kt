/*
 * Uploads a profile image as one multipart part named avatar. The user id is passed alongside it
 * to uploadAvatar on an ApiService that HttpFactory builds with EncryptionType.RSA.
 */
package com.cydavan.activity.api.impl

import com.cydavan.activity.ApiService
import com.cydavan.activity.contract.AvatarDataSource
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.UpdateIconParam

import app.mvp.model.BaseModel

import io.reactivex.Observable
import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.EncryptionType
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AvatarUploadClient : BaseModel(), AvatarDataSource {
    override fun updateAvatar(updateIconParam: UpdateIconParam): Observable<BaseBean<String>> {
        // The body wraps the File itself, so the file contents are read when the request is
        // written, not here.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), updateIconParam.avatar)
        val part = MultipartBody.Part.createFormData("avatar", updateIconParam.avatar.name, requestFile)

        val api = HttpFactory.getProtocol(ApiService::class.java, encryptionType = EncryptionType.RSA)
        return api.uploadAvatar(updateIconParam.userId, part)
    }
}
