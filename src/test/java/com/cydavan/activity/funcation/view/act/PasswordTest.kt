package com.cydavan.activity.funcation.view.act

import android.view.View
import android.widget.TextView
import android.os.Looper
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
import java.time.Duration

/** Recovering a forgotten password and changing it, both by SMS. */
@RunWith(AppTestRunner::class)
class PasswordTest {
    @Before
    fun setUp() = Account.reset()

    @After
    fun tearDown() = Account.reset()

    @Test
    fun aForgottenPasswordIsResetBySms() {
        val phone = Account.newUser("13700006006", "oldpass123")
        Account.openLogin()
        val verification = Host.click("忘记密码")
        assertTrue(verification is VerificationActivity)
        Account.type(R.id.login_phone_num, phone)
        Host.click("获取验证码")
        Account.type(R.id.login_pass_word, Account.smsCode(phone))
        val reset = Host.click("下一步")
        assertTrue(reset is ForgetPswActivity)
        Account.type(R.id.etNewPassword, "newpass123")
        Account.type(R.id.etConfirmPassword, "newpass123")
        assertEquals(View.VISIBLE, reset.findViewById<View>(R.id.ivPasswordMatch).visibility)
        val login = Host.click("确认修改")
        assertEquals("修改成功,请重新登录", ShadowToast.getTextOfLatestToast())
        assertTrue(login is LoginActivity)

        Account.logIn(phone, "newpass123")
        assertTrue(Account.row(phone)!!.contains("\"token\":\"${SpHelper.getString("user_token")}\""))
    }

    @Test
    fun thePasswordIsChangedBySmsFromTheSecurityScreen() {
        val phone = Account.newUser("13700007007", "old123")
        Account.logIn(phone, "old123")
        Account.openSecurity()
        val verification = Host.click("修改密码")
        assertEquals("137****7007", verification.findViewById<TextView>(R.id.login_phone_num).text.toString())
        Host.click("获取验证码")
        Account.type(R.id.login_pass_word, Account.smsCode(phone))
        val change = Host.click("下一步")
        assertTrue(change is ChangePasswordActivity)
        val submit = change.findViewById<TextView>(R.id.tvSubmit)
        Account.type(R.id.et_user, "old123")
        Account.type(R.id.et_psw, "newpasswd")
        Account.type(R.id.et_repsw, "newpasswd")
        // 8 to 16 letters and digits, with a digit or a capital
        assertFalse(submit.isEnabled)
        assertEquals(View.VISIBLE, change.findViewById<View>(R.id.tvNowError).visibility)
        Account.type(R.id.et_psw, "newpass123")
        Account.type(R.id.et_repsw, "newpass123")
        Account.type(R.id.et_user, "old123")
        assertTrue(submit.isEnabled)
        Host.click(R.id.tvSubmit)
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals("", SpHelper.getString("psw_login"))
        assertEquals("无", SpHelper.getString("quick_login"))

        Account.logIn(phone, "old123")
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast())
        Account.logIn(phone, "newpass123")
        assertTrue(Account.row(phone)!!.contains("\"token\":\"${SpHelper.getString("user_token")}\""))
    }

    @Test
    fun theSmsButtonCountsDown60SecondsAndAWrongCodeShowsTheServersMessage() {
        val phone = Account.newUser("13700008008", "oldpass123")
        Account.openLogin()
        val verification = Host.click("忘记密码")
        val button = verification.findViewById<TextView>(R.id.item_reacquire)
        Account.type(R.id.login_phone_num, phone)
        Host.click("获取验证码")
        assertTrue(button.text.matches(Regex("5\\d秒重新获取")))
        assertFalse(button.isClickable)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("重新获取验证码", button.text.toString())
        assertTrue(button.isClickable)

        Account.type(R.id.login_pass_word, "000000".takeIf { it != Account.smsCode(phone) } ?: "111111")
        Host.click("下一步")
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertTrue(Host.top() is VerificationActivity)
    }
}
