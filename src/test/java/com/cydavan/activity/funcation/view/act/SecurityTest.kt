/*
 * Exercises the account and security screen reached from the Me tab, checking each switch and
 * choice against what SpHelper stores and what the backend records. Session.reset runs before and
 * after every test so stored flags and users do not carry over. Each test signs in itself, with
 * Session.login or Session.newUser, and security() then walks Home, Me and 账号与安全. logInAgain
 * clears the stored token and relaunches, which makes the start open the login screen; the lock
 * and delete tests use it to show that the account's later login fails.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.cydavan.activity.utils.pattern.PatternLockHelper
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Backend
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.cydavan.sugarApp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** The security screen: fingerprint login, the quick-login choice, the watermark, locking and deleting the account. */
@RunWith(AppTestRunner::class)
class SecurityTest {
    @Before
    fun setUp() = Session.reset()

    @After
    fun tearDown() = Session.reset()

    /**
     * Reads from whichever activity is on top, so it must be called only once the screen holding
     * id is showing.
     */
    private fun text(id: Int) = Host.top().findViewById<TextView>(id).text.toString()

    private fun switch(id: Int) = Host.top().findViewById<CompoundButton>(id)

    /** The security screen, from the start: Home, the Me tab, 账号与安全. */
    private fun security(): Activity {
        Host.launch()
        Host.click("我的")
        return Host.click("账号与安全")
    }

    /** Logs in on the login screen the start opens once the token is gone. */
    private fun logInAgain(phone: String, password: String) {
        // An empty user_token is what sends the launch to the login screen instead of Home.
        SpHelper.putString2("user_token", "")
        Host.launch()
        Host.top().findViewById<EditText>(R.id.et_phone).setText(phone)
        Host.top().findViewById<EditText>(R.id.et_psw).setText(password)
        Host.click(R.id.tv_login)
    }

    @Test
    fun fingerprintLoginCannotBeTurnedOnWithoutAnEnrolledFingerprint() {
        Session.login()
        assertTrue(security() is SecurityActivity)
        Host.click(R.id.biometricSwitch)
        // The test device has no enrolled fingerprint, so the switch falls back to off and the
        // flag is never stored.
        assertEquals("开启失败，请检查设备是否录入指纹解锁", ShadowToast.getTextOfLatestToast())
        assertFalse(switch(R.id.biometricSwitch).isChecked)
        assertFalse(SpHelper.getBoolean("KEY_BIOMETRIC_SWITCH_ENABLE"))
    }

    @Test
    fun fingerprintLoginRunsUpToTheMissingSensorAndSwitchesToThePassword() {
        Session.login()
        // These three values together make the launch choose fingerprint login: the switch on,
        // fingerprint as the quick method, and no token.
        SpHelper.putBoolean2("KEY_BIOMETRIC_SWITCH_ENABLE", true)
        SpHelper.putString2("quick_login", "指纹登录")
        SpHelper.putString2("user_token", "")
        // the start opens the fingerprint login, as ActionActivityUtil.navigateToLogin picks it
        val fingerprint = Host.launch()
        assertTrue(fingerprint is FingerprintLoginActivity)
        // The phone is masked: 13800138000 keeps its first three and last four digits, giving
        // 138****8000.
        assertEquals("138****8000", text(R.id.tvPhoneNumber))
        assertEquals("请检查设备是否录入指纹解锁", ShadowToast.getTextOfLatestToast())
        val choice = Host.click("切换登录方式")
        // With fingerprint unusable, the choice sheet hides shouzhi and leaves the password row to
        // pick.
        assertEquals(View.GONE, choice.findViewById<View>(R.id.shouzhi).visibility)
        assertEquals("密码登录", choice.findViewById<TextView>(R.id.bt_pwd).text.toString())
        val login = Host.click("密码登录")
        assertTrue(login is LoginActivity)
        login.findViewById<EditText>(R.id.et_psw).setText("abc123456")
        assertTrue(Host.click(R.id.tv_login) is HomeActivity)
        // A successful password login stores the token the backend holds for that user.
        assertEquals(Backend.row("users", "userId", "13800138000")!!.getString("token"), SpHelper.getString("user_token"))
    }

    @Test
    fun theQuickLoginIsChosenAmongTheMethodsTurnedOn() {
        Session.login()
        // The same four-point pattern recorded twice sets up a gesture, and together with
        // setting_gesture it makes 手势登录 one of the methods offered.
        PatternLockHelper().apply { recordInput(listOf(0, 1, 2, 5)); recordInput(listOf(0, 1, 2, 5)) }
        SpHelper.putBoolean2("setting_gesture", true)
        security()
        val choice = Host.click("快捷登录方式")
        // shouzhi shows because a gesture is set, while zhiwen stays hidden because fingerprint
        // login is off.
        assertEquals(View.VISIBLE, choice.findViewById<View>(R.id.shouzhi).visibility)
        assertEquals(View.GONE, choice.findViewById<View>(R.id.zhiwen).visibility)
        val security = Host.click("手势登录")
        assertTrue(security is SecurityActivity)
        assertEquals("手势登录", SpHelper.getString("quick_login"))
        assertEquals("手势登录", text(R.id.quickLoginText))
        Host.click("快捷登录方式")
        Host.click("无")
        // Choosing 无 stores that literal string, not an empty value.
        assertEquals("无", SpHelper.getString("quick_login"))
    }

    @Test
    fun theWatermarkSwitchIsStored() {
        Session.login()
        security()
        Host.click(R.id.watermarkSwitch)
        assertTrue(SpHelper.getBoolean("KEY_WATERMARK_SWITCH_ENABLE"))
        Host.click(R.id.watermarkSwitch)
        assertFalse(SpHelper.getBoolean("KEY_WATERMARK_SWITCH_ENABLE"))
    }

    @Test
    fun theAccountIsLockedAndCannotLogInAgain() {
        // newUser makes a fresh account, so locking or deleting it leaves the shared signed-in
        // user untouched for other tests.
        val phone = Session.newUser()
        security()
        Host.click("账号锁定")
        Host.click("申请锁定")
        assertTrue(Host.texts().contains("账号已锁定"))
        assertTrue(Backend.row("users", "userId", phone)!!.getBoolean("locked"))
        Host.mediaStore()
        assertTrue(Host.click("重新登录") is HomeActivity)

        logInAgain(phone, "pass1234")
        // The locked account still exists, so the login reaches the lock check and shows the
        // locked message rather than a wrong-password one.
        assertEquals("账户已锁定，请联系管理员", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theAccountIsDeletedAfterTheConfirmation() {
        val phone = Session.newUser()
        security()
        Host.click("账号注销")
        Host.click("申请注销")
        Host.click("我再想想")
        // 我再想想 only backs out of the confirmation: the screen stays on CancellationActivity and
        // the user row is still there.
        assertTrue(Host.top() is CancellationActivity && Backend.row("users", "userId", phone) != null)
        Host.click("申请注销")
        Host.click("注销账户")
        assertTrue(Host.texts().contains("账号已注销"))
        assertNull(Backend.row("users", "userId", phone))
        Host.mediaStore()
        assertTrue(Host.click("完成") is HomeActivity)
        // Deletion also clears the stored token, leaving it as an empty string.
        assertEquals("", SpHelper.getString("user_token"))

        logInAgain(phone, "pass1234")
        // Once the row is gone, the backend answers as it does for an unknown user, with a wrong
        // user name or password.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast())
    }
}
