package com.cydavan.activity.funcation.view.act

import android.Manifest
import android.app.Activity
import android.content.SharedPreferences
import android.widget.EditText
import com.cydavan.activity.base.ProbeActivity
import com.cydavan.activity.utils.ActivityStackManager
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.sugarApp.R
import org.junit.Assume
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the account tests share: a clean start, typing, and users of their own on the backend stand-in. */
object Account {
    /** SpHelper and the activity stack outlive a test: both start empty; the phone-state permissions are granted. */
    fun reset() {
        val prefs = SpHelper::class.java.getDeclaredField("prefs").apply { isAccessible = true }
        (prefs.get(SpHelper) as SharedPreferences?)?.edit()?.clear()?.commit()
        ActivityStackManager.getInstance().activityStack?.clear()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE)
    }

    /** A user of its own on the backend stand-in (a copy of the first seed user), for jobs that change the account. */
    fun newUser(phone: String, password: String): String {
        val users = AppTestRunner.backend().store().table("users") as MutableList<Any>
        val copy = users[0].javaClass.getMethod("deepCopy").invoke(users[0])
        val set = copy.javaClass.getMethod("addProperty", String::class.java, String::class.java)
        set.invoke(copy, "userId", phone)
        set.invoke(copy, "password", password)
        users.add(copy)
        return phone
    }

    /** The user's stored row on the stand-in, as text. */
    fun row(phone: String): String? = AppTestRunner.backend().store().let {
        it.javaClass.getMethod("row", String::class.java, String::class.java, String::class.java).invoke(it, "users", "userId", phone)
    }?.toString()

    fun type(id: Int, text: String, activity: Activity = Host.top()) {
        activity.findViewById<EditText>(id).setText(text)
    }

    /** The login screen, opened as the app opens it when a screen needs a token (ActionActivityUtil.navigateToLogin). */
    fun openLogin(): LoginActivity {
        val opener = Host.open(ProbeActivity::class.java)
        LoginActivity.startWithType(opener, "")
        return Host.follow() as LoginActivity
    }

    /** Logs in through the login screen with phone and password (a new account's fingerprint offer is taken, and fails on the host). */
    fun logIn(phone: String, password: String): Activity {
        val login = openLogin()
        type(R.id.et_phone, phone, login)
        type(R.id.et_psw, password, login)
        Host.click(R.id.tv_login)
        return if (Host.texts().contains("开启指纹登录")) Host.click("开启指纹登录") else Host.top()
    }

    /** The security screen, opened as the Me tab opens it. */
    fun openSecurity(): SecurityActivity {
        SecurityActivity.launch(Host.open(ProbeActivity::class.java))
        return Host.follow() as SecurityActivity
    }

    /** The SMS code the backend stand-in last sent to this phone. */
    fun smsCode(phone: String): String = AppTestRunner.backend().store().lastSmsCode(phone)!!
}
