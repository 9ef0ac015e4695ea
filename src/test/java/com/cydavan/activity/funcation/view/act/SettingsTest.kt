/*
 * Covers the Me tab's settings, About and feedback screens, and the privacy dialog shown on Home.
 * Results are read through stored preferences, toasts, Backend tables and each WebView's last
 * loaded URL. The update tests add a newer row to Backend's versions table and remove it in
 * finally, so later tests see the original list. The privacy tests launch Home without signing in
 * and expect exactly one PrivacyDialog to be showing.
 */
package com.cydavan.activity.funcation.view.act

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.utils.ActivityStackManager
import com.cydavan.activity.utils.dialog.PrivacyDialog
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Settings, About and Feedback from the Me tab and the home menu, and the privacy page from Home's privacy dialog. */
@RunWith(AppTestRunner::class)
class SettingsTest {
    /**
     * The session is reset both before and after each test, so no login or stored flag leaks
     * between tests.
     */
    @Before
    fun setUp() = Session.reset()

    @After
    fun tearDown() = Session.reset()

    private fun me() {
        Host.launch()
        Host.click("我的")
    }

    /**
     * The WebView's shadow reports the URL most recently passed to it.
     */
    private fun policyUrl(policy: android.app.Activity) = shadowOf(policy.findViewById<WebView>(R.id.webView)).lastLoadedUrl

    @Test
    fun settingsStoreTheMessageSwitchAndOpenAboutAndThePolicy() {
        Session.login()
        me()
        val settings = Host.click("设置")
        val messages = settings.findViewById<CompoundButton>(R.id.switch_msg)
        // The message switch starts on.
        assertTrue(messages.isChecked)
        Host.click(R.id.switch_msg)
        // Turning it off stores false. The read defaults to true, so a missing key would also fail
        // this check.
        assertFalse(SpHelper.getBoolean("USER_OPEN_MSG", true))

        assertTrue(Host.click("关于我们") is AboutActivity)
        Host.back()
        val policy = Host.click("隐私政策")
        assertTrue(policy is ProtocolActivity)
        assertEquals("https://app.example/privacy/privacy_policy.html", policyUrl(policy))
        // only read: no consent buttons
        assertEquals(View.GONE, policy.findViewById<View>(R.id.bottomButtonLayout).visibility)
    }

    @Test
    fun aboutShowsTheVersionChecksForUpdatesAndClearsTheCache() {
        Session.login()
        me()
        val about = Host.click("关于")
        assertTrue(Host.texts().contains("版本号：V1.0.50"))
        Host.click("检查更新")
        assertTrue(Host.texts().contains("已经是最新版本！暂无可更新版本。"))
        Host.click("确定")

        // Records media-store removals from this point on, so the cache clear can be checked for
        // removing the photo's entry as well as the file.
        val removed = Host.mediaStore()
        // A file placed in the photo root before the clear must be gone after it.
        val photo = File(MtsApplication.appPhotoRoot, "cached.jpg").apply { parentFile?.mkdirs(); writeText("x") }
        Host.click("清理缓存")
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast())
        assertFalse(photo.exists())
        assertTrue(removed.contains(photo.absolutePath))
        // Clearing the cache leaves the same About screen on top.
        assertTrue(Host.top() === about)
    }

    @Test
    fun aboutOffersANewerVersionAndDownloadsIt() {
        Session.login()
        me()
        Host.click("关于")
        val versions = Backend.table("versions")
        // A copy of the last version with a higher serial and its own notes makes the check find
        // an update.
        val newer = Backend.copy(versions.last(), "versionSerial" to "9.9.9", "updateContent" to "新增指纹登录")
        versions.add(newer)
        try {
            Host.click("检查更新")
            assertTrue(Host.texts().containsAll(listOf("发现新版本", "新增指纹登录")))
            Host.click("立即更新")
            // The download target, under the app's external files directory.
            val apk = File(Host.top().getExternalFilesDir("").toString() + "/apk/dmop.apk")
            // Waits until the download has written bytes, since one settle may not be enough.
            Host.followUntil { apk.length() > 0 }
            assertTrue(apk.length() > 0)
        } finally {
            versions.remove(newer)
        }
    }

    @Test
    fun aForcedUpdateWhoseDownloadFailsClosesItsDialogAndSaysSo() {
        Session.login()
        me()
        Host.click("关于")
        val versions = Backend.table("versions")
        // A forced update whose appUrl points at port 1 on the loopback address, so the download
        // fails.
        val newer = Backend.copy(versions.last(), "versionSerial" to "9.9.9", "forceFlag" to true, "appUrl" to "http://127.0.0.1:1/app.apk")
        versions.add(newer)
        try {
            Host.click("检查更新")
            Host.click("立即更新")
            Host.followUntil { ShadowToast.getTextOfLatestToast() == "下载失败，请重试" }
            assertEquals("下载失败，请重试", ShadowToast.getTextOfLatestToast())
            // The forced update's dialog must not stay open after the failure.
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        } finally {
            versions.remove(newer)
        }
    }

    @Test
    fun feedbackFromTheHomeMenuIsCheckedAndSent() {
        val phone = Session.newUser()
        Host.launch()
        Host.click(R.id.iv_top_add)
        val feedback = Host.click("意见反馈")
        feedback.findViewById<EditText>(R.id.tv_feedback).setText("扫码后页面空白")
        // The counter shows the seven characters typed against the 200 limit.
        assertEquals("7/200", feedback.findViewById<TextView>(R.id.tv_feedback_length).text.toString())
        feedback.findViewById<EditText>(R.id.tv_email).setText("not-an-email")
        Host.click("提交")
        // The email is checked before anything is sent.
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast())
        // With the email cleared, the form submits, so an empty email passes the check.
        Host.click(R.id.iv_clear_email)
        Host.click("提交")
        assertTrue(Host.texts().contains("提交成功"))
        val opinions = Backend.table("opinions").map { it.toString() }
        // The stored opinion holds both the text and the new user's phone.
        assertTrue(opinions.any { it.contains("扫码后页面空白") && it.contains(phone) })
        assertTrue(Host.click("确定") is HomeActivity)
    }

    /** The privacy page, as Home's privacy dialog opens it from its tick box; the dialog's 不同意 ends the process, so it is not pressed. */
    private fun policyFromThePrivacyDialog(): PrivacyDialog {
        Host.launch()
        // single fails unless exactly one PrivacyDialog is showing.
        val privacy = ShadowDialog.getShownDialogs().single { it is PrivacyDialog } as PrivacyDialog
        // Ticking the box opens the policy page.
        privacy.findViewById<View>(R.id.cb_privacy).performClick()
        val policy = Host.follow()
        assertTrue(policy is ProtocolActivity)
        assertEquals("https://app.example/privacy/privacy_policy.html", policyUrl(policy))
        return privacy
    }

    @Test
    fun thePolicyConsentedToLetsTheUserAgree() {
        val privacy = policyFromThePrivacyDialog()
        val policy = Host.top()
        val agree = privacy.findViewById<View>(R.id.confirm)
        // The dialog's agree button stays disabled until the policy page has been agreed to.
        assertFalse(agree.isEnabled)
        assertTrue(Host.click("同意") is HomeActivity)
        // The policy page finishes with result code 10016 when its 同意 is pressed, and that enables
        // the dialog's agree button.
        assertEquals(10016, shadowOf(policy).resultCode)
        assertTrue(agree.isEnabled)
        Host.click("同意")
        // The privacy flag is stored only after the dialog's own agree button is pressed.
        assertTrue(SpHelper.getReadPrivacy())
        assertFalse(privacy.isShowing)
    }

    @Test
    fun thePolicyDeclinedClosesEveryScreen() {
        policyFromThePrivacyDialog()
        val policy = Host.top()
        val buttons = policy.findViewById<ViewGroup>(R.id.bottomButtonLayout)
        // every screen closes: pressed as a device does, with nothing left for the host to follow
        (buttons.getChildAt(0) as TextView).also { assertEquals("不同意", it.text.toString()) }.performClick()
        // Every activity on the stack must be finishing, not just the policy page.
        assertTrue(policy.isFinishing && ActivityStackManager.getInstance().activityStack!!.all { it.isFinishing })
        // Declining stores no privacy consent.
        assertFalse(SpHelper.getReadPrivacy())
    }
}
