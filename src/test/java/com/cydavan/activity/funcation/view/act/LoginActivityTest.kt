package com.cydavan.activity.funcation.view.act

import android.widget.TextView
import com.cydavan.activity.base.ProbeActivity
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.sugarApp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class LoginActivityTest {
    @Before
    fun setUp() = Account.reset()

    @After
    fun tearDown() = Account.reset()

    @Test
    fun passwordLoginStoresTheSessionAndOffersFingerprintLogin() {
        val login = Account.openLogin()
        val button = login.findViewById<TextView>(R.id.tv_login)
        Account.type(R.id.et_phone, "13800138000")
        assertFalse(button.isEnabled)
        Account.type(R.id.et_psw, "abc123456")
        assertTrue(button.isEnabled)

        Host.click(R.id.tv_login)
        assertTrue(Account.row("13800138000")!!.contains("\"token\":\"${SpHelper.getString("user_token")}\""))
        assertTrue(SpHelper.getString("token_salt").isNotEmpty() && SpHelper.getString("ticket").isNotEmpty())
        assertTrue(SpHelper.getString("loginInfo").contains("\"userNo\":\"A1001\""))
        assertEquals("bankName,userNo", SpHelper.getString("configs_watermark"))
        assertEquals("Y", SpHelper.getString("pswStr"))
        // a new account is offered fingerprint login; the host has no fingerprint hardware, so enabling fails
        assertTrue(Host.texts().contains("138****8000"))
        val opener = Host.click("开启指纹登录")
        assertEquals("开启失败，请检查设备是否录入指纹解锁", ShadowToast.getTextOfLatestToast())
        assertFalse(SpHelper.getBoolean("KEY_BIOMETRIC_SWITCH_ENABLE"))
        assertTrue(opener is ProbeActivity)
        assertEquals(10006, shadowOf(login).resultCode)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        Account.logIn("13800138000", "wrong-psw")
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast())
        assertEquals("", SpHelper.getString("user_token"))
        assertTrue(Host.top() is LoginActivity)
    }

    @Test
    fun registerChecksLocallyThenLogsInWithTheNewAccount() {
        Account.openLogin()
        val register = Host.click("注册账号")
        val tip = register.findViewById<TextView>(R.id.tvTip)
        Account.type(R.id.etAccount, "13712")
        Account.type(R.id.etPwd, "pass1234")
        Account.type(R.id.etRepeatPwd, "pass1")
        assertEquals("两次输入密码不一致", tip.text.toString())
        Host.click(R.id.tvSubmit)
        assertEquals("用户名太短了", tip.text.toString())
        Account.type(R.id.etAccount, "13700005005")
        Host.click(R.id.tvSubmit)
        assertEquals("密码不能小于6位", tip.text.toString())
        Account.type(R.id.etRepeatPwd, "pass1234")
        assertEquals("", tip.text.toString())

        // registered: the login screen gets 10005 with the account and logs in with it
        val login = Host.click(R.id.tvSubmit)
        assertTrue(login is LoginActivity)
        assertTrue(Account.row("13700005005")!!.contains("\"token\":\"${SpHelper.getString("user_token")}\""))
        assertEquals("13700005005", SpHelper.getString("login_phone_number"))
        assertTrue(Host.texts().contains("137****5005"))
    }
}
