package com.cydavan.activity.funcation.view.act

import android.Manifest
import com.cydavan.activity.api.impl.LoginApiImpl
import com.cydavan.activity.api.impl.RegisterClient
import com.cydavan.activity.data.bean.LoginParam
import com.cydavan.activity.data.bean.LoginUserInfo
import com.cydavan.activity.data.bean.RegisterParam
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.google.gson.Gson
import net.garrilor.kt.utils.SPKey
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.random.Random

/**
 * Signs in through the app's login model and keeps what the login screen keeps for these screens,
 * until the login screen is in this build; grants the camera and storage as the user would.
 */
object SignedIn {
    private val strings = listOf(SPKey.USER_TOKEN, SPKey.Token_Salt, "ticket", "userId", "bankNo")
    private val flags = listOf("UPDATE_ORG_ENABLED", "configs_cert_force", "CONFIGS_CERT_Flag", "CONFIGS_CERT_STATUS",
        "faceValidity")

    fun user(userId: String, password: String) {
        val bean = LoginApiImpl().login(LoginParam(userId, password)).blockingFirst().data!!
        SpHelper.putString2(SPKey.USER_TOKEN, bean.token)
        SpHelper.putString2(SPKey.Token_Salt, bean.tokenSalt)
        SpHelper.putString2("ticket", bean.ticket)
        SpHelper.putString2("userId", userId)
        SpHelper.putString2("bankNo", Gson().fromJson(Gson().toJson(bean.user), LoginUserInfo::class.java).bankNo ?: "")
        SpHelper.putBoolean2("UPDATE_ORG_ENABLED", bean.configs!!.UPDATE_ORG_ENABLED == "Y")
        SpHelper.putBoolean2("configs_cert_force", bean.configs!!.CERT_FORCE == "Y")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** A user of its own, registered first, for a test that changes data. */
    fun newUser(): String {
        val phone = "136" + Random.nextInt(10_000_000, 99_999_999)
        RegisterClient().register(RegisterParam(phone, "pass1234")).blockingFirst()
        user(phone, "pass1234")
        return phone
    }

    /** The backend's row, read across the sandbox as text. */
    fun row(table: String, userId: String): JSONObject {
        val store: Any = AppTestRunner.backend().store()
        val row = store.javaClass.getMethod("row", String::class.java, String::class.java, String::class.java)
        return JSONObject(row.invoke(store, table, "userId", userId).toString())
    }

    fun out() {
        strings.forEach { SpHelper.putString2(it, "") }
        flags.forEach { SpHelper.putBoolean2(it, false) }
        Host.reset()
    }
}
