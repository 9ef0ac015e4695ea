/*
 * Drives the login and registration screens from a cold start and checks what each step leaves
 * behind: SpHelper preferences, toasts, the activity on top, and rows in Backend's users table.
 * Every test begins and ends with a reset Session, so a launch without a stored token falls
 * through to LoginActivity. The type helper writes into whichever activity is on top, so it only
 * works once the screen that owns the field id is in front. The token helper reads the server's
 * current token for a phone, so a test can compare it with what the app stored.
 */
package com.cydavan.activity.funcation.view.act

import android.widget.EditText
import android.widget.TextView
import com.cydavan.activity.MtsApplication
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Backend
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.cydavan.sugarApp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import kotlin.random.Random

/** Logging in and registering, from the start: without a token the home page opens the login screen. */
@RunWith(AppTestRunner::class)
class LoginActivityTest {
    @Before
    fun setUp() {
        // Reset must come before agreed, or the reset would undo the agreement the tests rely on.
        Session.reset()
        Session.agreed()
    }

    @After
    fun tearDown() = Session.reset()

    /**
     * Looks the field up on Host.top(), so an id that is not on the front screen gives a null view
     * and setText throws.
     */
    private fun type(id: Int, text: String) = Host.top().findViewById<EditText>(id).setText(text)

    /**
     * The !! fails the test outright when the backend has no user row for that phone.
     */
    private fun token(phone: String) = Backend.row("users", "userId", phone)!!.getString("token")

    @Test
    fun passwordLoginStoresTheSessionOffersFingerprintLoginAndEndsOnHome() {
        val login = Host.launch()
        assertTrue(login is LoginActivity)
        val button = login.findViewById<TextView>(R.id.tv_login)
        type(R.id.et_phone, "13800138000")
        // With only the phone filled in, the login button stays disabled; it turns on only once
        // the password is typed as well.
        assertFalse(button.isEnabled)
        type(R.id.et_psw, "abc123456")
        assertTrue(button.isEnabled)

        Host.click(R.id.tv_login)
        // The stored token must match the server's row byte for byte, so a stale or locally made
        // token fails here.
        assertEquals(token("13800138000"), SpHelper.getString("user_token"))
        assertTrue(SpHelper.getString("token_salt").isNotEmpty() && SpHelper.getString("ticket").isNotEmpty())
        assertTrue(SpHelper.getString("loginInfo").contains("\"userNo\":\"A1001\""))
        assertEquals("bankName,userNo", SpHelper.getString("configs_watermark"))
        assertEquals("Y", SpHelper.getString("pswStr"))
        assertNotNull(MtsApplication.appContext.getKeepAliveManager())
        // a new account is offered fingerprint login; the host has no fingerprint hardware, so enabling fails
        assertTrue(Host.texts().contains("138****8000"))
        // Host.click returns whatever activity is on top once the click has settled; here that is
        // HomeActivity, after the fingerprint attempt fails.
        val home = Host.click("开启指纹登录")
        assertEquals("开启失败，请检查设备是否录入指纹解锁", ShadowToast.getTextOfLatestToast())
        assertFalse(SpHelper.getBoolean("KEY_BIOMETRIC_SWITCH_ENABLE"))
        assertTrue(home is HomeActivity)
        // The login screen finishes with result code 10006 for the activity that opened it.
        assertEquals(10006, shadowOf(login).resultCode)
        Host.click("我的")
        assertTrue(Host.texts().containsAll(listOf("张伟", "工号 A1001")))
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        Host.launch()
        type(R.id.et_phone, "13800138000")
        type(R.id.et_psw, "wrong-psw")
        Host.click(R.id.tv_login)
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast())
        assertEquals("", SpHelper.getString("user_token"))
        assertTrue(Host.top() is LoginActivity)
    }

    @Test
    fun theFingerprintEntryNeedsFingerprintLoginTurnedOn() {
        Host.launch()
        Host.click("指纹登录")
        assertEquals("请先开启指纹登录", ShadowToast.getTextOfLatestToast())
        assertTrue(Host.top() is LoginActivity)
    }

    @Test
    fun registerChecksLocallyThenLogsInWithTheNewAccount() {
        // Random.nextInt's upper bound is exclusive, so the suffix runs from 10000000 to 99999998.
        // That gives a fresh 11-digit number each run, and the registration never hits an account
        // left over from an earlier run.
        val phone = "137" + Random.nextInt(10_000_000, 99_999_999)
        Host.launch()
        val register = Host.click("注册账号")
        val tip = register.findViewById<TextView>(R.id.tvTip)
        type(R.id.etAccount, "13712")
        type(R.id.etPwd, "pass1234")
        type(R.id.etRepeatPwd, "pass1")
        // The tip updates as fields change, so the mismatch between pass1234 and pass1 shows
        // before anything is submitted.
        assertEquals("两次输入密码不一致", tip.text.toString())
        // On submit the checks run in order: account length first, then password length, then the
        // match. Each message appears only once the earlier checks pass: "13712" fails the first,
        // and the 5-character "pass1" fails the second.
        Host.click(R.id.tvSubmit)
        assertEquals("用户名太短了", tip.text.toString())
        type(R.id.etAccount, phone)
        Host.click(R.id.tvSubmit)
        assertEquals("密码不能小于6位", tip.text.toString())
        type(R.id.etRepeatPwd, "pass12345")
        Host.click(R.id.tvSubmit)
        assertEquals("两次输入密码不一致", tip.text.toString())
        // While the local checks fail, no user row exists, so nothing has reached the backend yet.
        assertEquals(null, Backend.row("users", "userId", phone))
        type(R.id.etRepeatPwd, "pass1234")
        // Once the two passwords match, the tip clears without a submit.
        assertEquals("", tip.text.toString())

        // registered: the login screen gets 10005 with the account and logs in with it
        val login = Host.click(R.id.tvSubmit)
        assertTrue(login is LoginActivity)
        assertEquals(token(phone), SpHelper.getString("user_token"))
        assertEquals(phone, SpHelper.getString("login_phone_number"))
        // Same mask as the login test; for example, 13712345678 becomes 137****5678.
        assertTrue(Host.texts().contains(phone.replace(Regex("(\\d{3})\\d{4}(\\d{4})"), "$1****$2")))
    }
}
