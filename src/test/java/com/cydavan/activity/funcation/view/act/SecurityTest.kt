package com.cydavan.activity.funcation.view.act

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.cydavan.activity.base.ProbeActivity
import com.cydavan.activity.utils.pattern.PatternLockHelper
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
import org.robolectric.shadows.ShadowToast

/** The security screen: fingerprint login, the quick-login choice, the watermark, locking the account. */
@RunWith(AppTestRunner::class)
class SecurityTest {
    @Before
    fun setUp() = Account.reset()

    @After
    fun tearDown() = Account.reset()

    private fun text(id: Int) = Host.top().findViewById<TextView>(id).text.toString()

    private fun switch(id: Int) = Host.top().findViewById<CompoundButton>(id)

    @Test
    fun fingerprintLoginCannotBeTurnedOnWithoutAnEnrolledFingerprint() {
        Account.openSecurity()
        Host.click(R.id.biometricSwitch)
        assertEquals("开启失败，请检查设备是否录入指纹解锁", ShadowToast.getTextOfLatestToast())
        assertFalse(switch(R.id.biometricSwitch).isChecked)
        assertFalse(SpHelper.getBoolean("KEY_BIOMETRIC_SWITCH_ENABLE"))
    }

    @Test
    fun fingerprintLoginRunsUpToTheMissingSensor() {
        Account.openLogin()
        Host.click("指纹登录")
        assertEquals("请先开启指纹登录", ShadowToast.getTextOfLatestToast())

        SpHelper.putString2("login_phone_number", "13800138000")
        SpHelper.putBoolean2("KEY_BIOMETRIC_SWITCH_ENABLE", true)
        // opened as the app opens it when fingerprint is the quick login (ActionActivityUtil.navigateToLogin)
        FingerprintLoginActivity.start(Host.open(ProbeActivity::class.java), "login")
        val fingerprint = Host.follow()
        assertTrue(fingerprint is FingerprintLoginActivity)
        assertEquals("138****8000", text(R.id.tvPhoneNumber))
        assertEquals("请检查设备是否录入指纹解锁", ShadowToast.getTextOfLatestToast())
        val choice = Host.click("切换登录方式")
        assertEquals(View.GONE, choice.findViewById<View>(R.id.shouzhi).visibility)
        assertEquals("密码登录", choice.findViewById<TextView>(R.id.bt_pwd).text.toString())
        assertTrue(Host.click("密码登录") is LoginActivity)
    }

    @Test
    fun theQuickLoginIsChosenAmongTheMethodsTurnedOn() {
        PatternLockHelper().apply { recordInput(listOf(0, 1, 2, 5)); recordInput(listOf(0, 1, 2, 5)) }
        SpHelper.putBoolean2("setting_gesture", true)
        Account.openSecurity()
        val choice = Host.click("快捷登录方式")
        assertEquals(View.VISIBLE, choice.findViewById<View>(R.id.shouzhi).visibility)
        assertEquals(View.GONE, choice.findViewById<View>(R.id.zhiwen).visibility)
        val security = Host.click("手势登录")
        assertTrue(security is SecurityActivity)
        assertEquals("手势登录", SpHelper.getString("quick_login"))
        assertEquals("手势登录", text(R.id.quickLoginText))
        Host.click("快捷登录方式")
        Host.click("无")
        assertEquals("无", SpHelper.getString("quick_login"))
    }

    @Test
    fun theWatermarkSwitchIsStored() {
        Account.openSecurity()
        Host.click(R.id.watermarkSwitch)
        assertTrue(SpHelper.getBoolean("KEY_WATERMARK_SWITCH_ENABLE"))
        Host.click(R.id.watermarkSwitch)
        assertFalse(SpHelper.getBoolean("KEY_WATERMARK_SWITCH_ENABLE"))
    }

    @Test
    fun theAccountIsLockedAndCannotLogInAgain() {
        val phone = Account.newUser("13700009101", "pass1234")
        Account.logIn(phone, "pass1234")
        Account.openSecurity()
        Host.click("账号锁定")
        Host.click("申请锁定")
        assertTrue(Host.texts().contains("账号已锁定"))
        assertTrue(Account.row(phone)!!.contains("\"locked\":true"))
        val opener = Host.click("重新登录")
        assertTrue(opener is ProbeActivity)

        Account.logIn(phone, "pass1234")
        assertEquals("账户已锁定，请联系管理员", ShadowToast.getTextOfLatestToast())
    }
}
