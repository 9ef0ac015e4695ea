/*
 * Walks both password flows by SMS: forgotten password from the login screen, and password change
 * from the Me tab's security screen. Each ends by logging in with the new password. Session is
 * reset before and after every test. The logIn helper types on the login screen already in front,
 * and loggedOut blanks the stored token so that a launch lands on that screen. Backend.smsCode
 * reads the code the backend issued, so it is only called after the get-code button.
 */
package com.cydavan.activity.funcation.view.act

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Backend
import com.cydavan.host.Host
import com.cydavan.host.Session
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
    fun setUp() = Session.reset()

    @After
    fun tearDown() = Session.reset()

    private fun type(id: Int, text: String) = Host.top().findViewById<EditText>(id).setText(text)

    /** Logs in on the open login screen; a password new to the device brings the fingerprint offer, taken (and refused on the host). */
    private fun logIn(password: String) {
        type(R.id.et_psw, password)
        Host.click(R.id.tv_login)
        // After a wrong password the offer never appears, so the click is skipped and the login
        // screen stays on top.
        if (Host.texts().contains("开启指纹登录")) Host.click("开启指纹登录")
    }

    private fun loggedOut(phone: String) {
        // Only the token is blanked; the remembered phone stays, which the prefilled field then
        // proves.
        SpHelper.putString2("user_token", "")
        assertTrue(Host.launch() is LoginActivity)
        assertEquals(phone, Host.top().findViewById<EditText>(R.id.et_phone).text.toString())
    }

    @Test
    fun aForgottenPasswordIsResetBySms() {
        val phone = Session.newUser()
        loggedOut(phone)
        val verification = Host.click("忘记密码")
        assertTrue(verification is VerificationActivity)
        type(R.id.login_phone_num, phone)
        Host.click("获取验证码")
        type(R.id.login_pass_word, Backend.smsCode(phone))
        val reset = Host.click("下一步")
        assertTrue(reset is ForgetPswActivity)
        type(R.id.etNewPassword, "newpass123")
        type(R.id.etConfirmPassword, "newpass123")
        // The match icon shows once the two new-password fields hold the same text.
        assertEquals(View.VISIBLE, reset.findViewById<View>(R.id.ivPasswordMatch).visibility)
        val login = Host.click("确认修改")
        assertEquals("修改成功,请重新登录", ShadowToast.getTextOfLatestToast())
        assertTrue(login is LoginActivity)

        logIn("newpass123")
        assertEquals(Backend.row("users", "userId", phone)!!.getString("token"), SpHelper.getString("user_token"))
        assertTrue(Host.top() is HomeActivity)
    }

    @Test
    fun thePasswordIsChangedBySmsFromTheSecurityScreenAndHomeAsksForTheNewOne() {
        val phone = Session.newUser()
        Host.launch()
        Host.click("我的")
        Host.click("账号与安全")
        val verification = Host.click("修改密码")
        // The change flow shows the account's masked phone instead of asking for one; for example,
        // 13912345678 becomes 139****5678.
        assertEquals(phone.replace(Regex("(\\d{3})\\d{4}(\\d{4})"), "$1****$2"),
            verification.findViewById<TextView>(R.id.login_phone_num).text.toString())
        Host.click("获取验证码")
        type(R.id.login_pass_word, Backend.smsCode(phone))
        val change = Host.click("下一步")
        assertTrue(change is ChangePasswordActivity)
        val submit = change.findViewById<TextView>(R.id.tvSubmit)
        type(R.id.et_user, "pass1234")
        type(R.id.et_psw, "newpasswd")
        type(R.id.et_repsw, "newpasswd")
        // 8 to 16 letters and digits, with a digit or a capital
        assertFalse(submit.isEnabled)
        // The new password's format error shows as the fields are typed, before any submit.
        assertEquals(View.VISIBLE, change.findViewById<View>(R.id.tvNowError).visibility)
        type(R.id.et_psw, "newpass123")
        type(R.id.et_repsw, "newpass123")
        type(R.id.et_user, "pass1234")
        // Submit enables only once all three fields hold valid values together.
        assertTrue(submit.isEnabled)

        // changed: a new home page opens the login screen over it
        val login = Host.click(R.id.tvSubmit)
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast())
        // A successful change clears psw_login and sets quick_login back to 无.
        assertEquals("", SpHelper.getString("psw_login"))
        assertEquals("无", SpHelper.getString("quick_login"))
        // The login screen opened after the change carries isFromMain.
        assertTrue(login is LoginActivity && login.intent.hasExtra("isFromMain"))
        logIn("pass1234")
        // The old password is now refused with the server's message.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast())
        logIn("newpass123")
        assertEquals(Backend.row("users", "userId", phone)!!.getString("token"), SpHelper.getString("user_token"))
        assertTrue(Host.top() is HomeActivity)
    }

    @Test
    fun theSmsButtonCountsDown60SecondsAndAWrongCodeShowsTheServersMessage() {
        val phone = Session.newUser()
        loggedOut(phone)
        val verification = Host.click("忘记密码")
        val button = verification.findViewById<TextView>(R.id.item_reacquire)
        type(R.id.login_phone_num, phone)
        Host.click("获取验证码")
        // Right after the click the label counts down in the fifties and the button cannot be
        // clicked again.
        assertTrue(button.text.matches(Regex("5\\d秒重新获取")))
        assertFalse(button.isClickable)
        // Idling the main looper for 60 seconds runs the whole countdown, which restores the label
        // and makes the button clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("重新获取验证码", button.text.toString())
        assertTrue(button.isClickable)

        // Uses 000000 unless that happens to be the real code, then 111111, so the code typed is
        // always wrong.
        type(R.id.login_pass_word, "000000".takeIf { it != Backend.smsCode(phone) } ?: "111111")
        Host.click("下一步")
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        // A wrong code keeps the user on the verification screen.
        assertTrue(Host.top() is VerificationActivity)
    }
}
