/*
 * Tests the actions reachable from Home: the plus menu's scanner and where a scanned text leads,
 * its other entries, and the privacy dialog shown to a user with no session. It also covers the
 * prompts Home raises from SpHelper flags, the message and notice signals on LiveDataBus, the
 * watermark lines built from the login config, and the update offer. Each test sets its session
 * and SpHelper values before Host.launch, because Home reads them when it starts.
 */
package com.cydavan.activity.funcation.view

import com.cydavan.host.Session
import com.cydavan.host.Backend
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import android.widget.ImageView
import com.cydavan.activity.utils.LiveDataBus
import com.cydavan.activity.utils.dialog.PrivacyDialog
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.sugarApp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(AppTestRunner::class)
class HomeActionsTest {

    /** Scans [text] from the "+" menu's 扫一扫 (the scanner stand-in takes it typed) and follows the result through Home. */
    private fun scan(text: String): android.app.Activity {
        // The capture screen takes the code as typed text, and 确定 hands it to Home, which opens
        // whatever screen the text leads to; click returns that screen.
        Host.click(R.id.iv_top_add)
        Host.click("扫一扫")
        val capture = Host.top()
        assertEquals("CaptureActivity", capture.javaClass.simpleName)
        Host.type(text)
        return Host.click("确定")
    }

    @Test
    fun scannedTextIsShownEvenWithAStrayPercentSign() {
        Session.login()
        Host.launch()
        // The text holds a lone %, and the toast shows it exactly as it was scanned.
        assertEquals("HomeActivity", scan("会员卡 8899 打 9.5% 折").javaClass.simpleName)
        assertEquals("会员卡 8899 打 9.5% 折", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aScannedLoginCodeLinkOrAppLinkOpensItsScreen() {
        Session.login()
        Host.launch()
        // The system name is URL-encoded into the sysName query parameter, and the confirm screen
        // shows it in its title text.
        val name = java.net.URLEncoder.encode("营销管理平台", "utf-8")
        // Each case gives the scanned text, the screen it opens and a text that screen shows; back
        // has to return to Home every time.
        for ((code, screen, shows) in listOf(
                Triple("https://sso.example/sugarScanLogin?id=QL1000&sysName=$name", "QrCodeLoginActivity", "营销管理平台登录确认"),
                Triple("https://page.example/activity.html", "WebViewActivity", "扫码内容"),
                Triple("https://web.company.example/unionpayloan/loan", "Applets1Activity", "贷款申请"))) {
            assertEquals(screen, scan(code).javaClass.simpleName)
            assertTrue(shows, Host.texts().contains(shows))
            assertEquals("HomeActivity", Host.back().javaClass.simpleName)
        }
    }

    @Test
    fun thePlusMenuOpensMyCodeAndFeedback() {
        Session.login()
        Host.launch()
        // Each menu item opens its screen, and back returns to Home before the next item is tried.
        for ((item, screen) in listOf("我的二维码" to "MyQrCodeActivity", "意见反馈" to "FeedbackActivity")) {
            Host.click(R.id.iv_top_add)
            assertEquals(screen, Host.click(item).javaClass.simpleName)
            Host.back()
        }
    }

    @Test
    fun thePrivacyDialogComesFirstAndIsAgreedOnceThePolicyWasRead() {
        // Resetting before launch means the policy has not been read, so the privacy dialog
        // appears first.
        Session.reset()
        Host.launch()
        val privacy = ShadowDialog.getShownDialogs().single { it is PrivacyDialog }
        val agree = privacy.findViewById<android.view.View>(R.id.confirm)
        assertTrue(Host.texts().containsAll(listOf("温馨提示", "不同意", "同意")))
        // Agree stays disabled until consent comes back from the policy page.
        assertFalse(agree.isEnabled)
        // the tick box opens the policy page, whose consent comes back under request 10017
        privacy.findViewById<android.view.View>(R.id.cb_privacy).performClick()
        assertEquals("ProtocolActivity", Host.follow().javaClass.simpleName)
        // Opened from the tick box, the policy page shows its bottom consent buttons.
        assertTrue(Host.top().findViewById<android.view.View>(R.id.bottomButtonLayout).isShown)
        // This 同意 is on the policy page and enables the dialog's agree button.
        Host.click("同意")
        assertTrue(agree.isEnabled)
        // This 同意 is the dialog's own: it stores the read flag and closes the dialog.
        Host.click("同意")
        assertTrue(SpHelper.getReadPrivacy())
        assertFalse(privacy.isShowing)
    }

    @Test
    fun thePolicyLinkOpensThePolicyToReadOnly() {
        Session.reset()
        Host.launch()
        val text = ShadowDialog.getShownDialogs().single { it is PrivacyDialog }.findViewById<TextView>(R.id.textview)
        (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java).single().onClick(text)
        assertEquals("ProtocolActivity", Host.follow().javaClass.simpleName)
        assertFalse(Host.top().findViewById<android.view.View>(R.id.bottomButtonLayout).isShown)
    }

    @Test
    fun anUnverifiedUserIsAskedToCertifyWhenCertificationIsForced() {
        Session.login()
        // Forcing certification while the cert flag is false makes Home show the certification
        // prompt.
        SpHelper.putBoolean2("configs_cert_force", true)
        SpHelper.putBoolean2("CONFIGS_CERT_Flag", false)
        Host.launch()
        assertTrue(Host.texts().contains("您还未完成实名认证，请先完成实名认证后再使用"))
    }

    @Test
    fun anExpiredPasswordIsAskedToBeChanged() {
        Session.login()
        // A false PswValidity makes Home ask for a password change.
        SpHelper.putBoolean2("PswValidity", false)
        Host.launch()
        assertTrue(Host.texts().contains("您的密码已过期，为了账号安全请修改密码"))
    }

    @Test
    fun aNewMessageIsAnnouncedWhenMessageAlertsAreOn() {
        Session.login()
        SpHelper.putBoolean2("ALERT_MSG", true)
        Host.launch()
        // With ALERT_MSG on, posting true on the message channel raises the new-message dialog
        // once follow runs it.
        LiveDataBus.getInstance().getLiveDataOfType("message", Boolean::class.java).value = true
        Host.follow()
        assertTrue(Host.texts().contains("您有新的消息，请在“消息/通知”中查看"))
        Host.click("取消")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theNoticeIconShowsANewNoticeUntilTapped() {
        Session.login()
        Host.launch()
        val icon = Host.top().findViewById<ImageView>(R.id.id_iv_notice)
        LiveDataBus.getInstance().getLiveDataOfType("notice", Boolean::class.java).value = true
        Host.follow()
        // The drawable is checked by its source resource: the new-notice icon after the signal,
        // and the plain icon again once tapping it opens the notice list.
        assertEquals(R.drawable.ic_has_notice, shadowOf(icon.drawable).createdFromResId)
        assertEquals("NoticeListActivity", Host.click(R.id.id_iv_notice).javaClass.simpleName)
        assertEquals(R.drawable.ic_title_notice, shadowOf(icon.drawable).createdFromResId)
    }

    @Test
    fun theWatermarkLinesComeFromTheLoginConfigOnResume() {
        // This user's login config supplies both watermark lines and turns the watermark switch
        // on.
        Session.login("13900139000", "test1234")
        Host.launch()
        assertEquals("示范银行", SpHelper.getString("KEY_WATERMARK_STRING"))
        assertEquals("A1002", SpHelper.getString("KEY_WATERMARK_STRING2"))
        assertTrue(SpHelper.getBoolean("KEY_WATERMARK_SWITCH_ENABLE"))
    }

    @Test
    fun aWatermarkTemplateIsFilledFromTheLoginInfoLineByLine() {
        Session.login()
        // The stored template contains a backslash followed by n, which splits it into lines. Each
        // placeholder is filled from the login info, so the first line becomes 姓名张伟 and the second
        // 西湖支行.
        SpHelper.putString2("configs_watermark", "姓名{nickName}\\n{orgName}")
        Host.launch()
        assertEquals("姓名张伟", SpHelper.getString("KEY_WATERMARK_STRING"))
        assertEquals("西湖支行", SpHelper.getString("KEY_WATERMARK_STRING2"))
    }

    @Test
    fun aNewerVersionIsOfferedAndDownloadedOnRequest() {
        Session.login()
        val versions = Backend.table("versions")
        // A copy of the last version row with a higher serial makes Home offer an update; the
        // finally block removes it so later tests see the table unchanged.
        val newer = Backend.copy(versions.last(), "versionSerial" to "9.9.9", "updateContent" to "新增工作台日历")
        versions.add(newer)
        try {
            Host.launch()
            assertTrue(Host.texts().containsAll(listOf("发现新版本", "新增工作台日历")))
            Host.click("立即更新")
            val apk = File(Host.top().getExternalFilesDir("").toString() + "/apk/dmop.apk")
            // Polls up to 50 times, 100 ms apart, about 5 seconds in all, settling between checks
            // until the downloaded file exists and is not empty.
            repeat(50) { if (!apk.exists() || apk.length() == 0L) { Thread.sleep(100); Host.settle() } }
            assertTrue(apk.length() > 0)
        } finally {
            versions.remove(newer)
        }
    }
}
