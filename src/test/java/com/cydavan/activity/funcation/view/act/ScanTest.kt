/*
 * Runs the scan flow end to end against Backend's tables. scan() goes from Home's "+" menu to the
 * scanner and types the code; the tests then check which screen comes up and what the qrLogins
 * rows hold afterwards. Since tests change those rows, reset() restores QL1001, QL1002 and QL1000
 * to waiting, waiting and confirmed after each test, and clears the app list, stored app info and
 * session.
 */
package com.cydavan.activity.funcation.view.act

import android.webkit.WebView
import android.widget.TextView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.data.AppInfoUtils
import com.cydavan.activity.funcation.view.applets.Applets1Activity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * A code scanned from Home's "+" menu (扫一扫, the scanner stand-in) and what Home does with it
 * (the 10007 result): a web login confirmed or cancelled by QR, a link opened on the web screen,
 * an app link opened as the app. Plain text shown: HomeActionsTest.
 */
@RunWith(AppTestRunner::class)
class ScanTest {

    /**
     * Every test starts signed in as the default user.
     */
    @Before
    fun signIn() = Session.login()

    @After
    fun reset() {
        Host.finishAll()
        // Restores each row's starting state, since tests move them to scanned, confirmed or
        // cancelled.
        for ((id, state) in listOf("QL1001" to "waiting", "QL1002" to "waiting", "QL1000" to "confirmed")) {
            Backend.set(Backend.table("qrLogins").first { Backend.get(it, "id") == id }, "state", state)
        }
        // Cleared so that app data loaded by one test does not carry into the next.
        Constant.appList.clear()
        AppInfoUtils.clearAppInfo()
        Session.reset()
    }

    /** Scans [content] from the start: Home, "+", 扫一扫, the code read, and Home's answer followed. */
    private fun scan(content: String) {
        Host.launch()
        Host.click(R.id.iv_top_add)
        Host.click("扫一扫")
        Host.type(content)
        Host.click("确定")
    }

    /**
     * sysName goes into the query exactly as the caller writes it; callers may pass it already
     * percent-encoded.
     */
    private fun login(id: String, sysName: String) = scan("https://admin.example/sugarScanLogin?id=$id&sysName=$sysName")

    /**
     * The !! fails the test if the row is missing.
     */
    private fun state(id: String) = Backend.row("qrLogins", "id", id)!!.getString("state")

    /**
     * Only a LoadingDialog that is still showing counts, so one left open after a request fails
     * the check.
     */
    private fun loadingShown() = ShadowDialog.getShownDialogs().any { it.isShowing && it.javaClass.simpleName == "LoadingDialog" }

    @Test
    fun aConfirmedLoginIsRecordedByTheBackend() {
        login("QL1001", "营销管理平台")
        assertTrue(Host.top() is QrCodeLoginActivity)
        assertTrue("营销管理平台登录确认" in Host.texts())
        // Scanning alone moves the row from waiting to scanned.
        assertEquals("scanned", state("QL1001"))

        // "确认登录" is also the screen's title
        assertTrue(Host.click(ViewIds.loginConfirmButton) is HomeActivity)
        assertTrue(ShadowToast.showedToast("扫码登录成功"))
        val row = Backend.row("qrLogins", "id", "QL1001")!!
        assertEquals("confirmed", row.getString("state"))
        // The backend records the signed-in user's phone as the scanner.
        assertEquals("13800138000", row.getString("scanUser"))
        assertFalse(loadingShown())
    }

    @Test
    fun aCancelledLoginIsRecordedAsCancelled() {
        // The percent-encoded name must appear decoded on the confirm screen.
        login("QL1002", "%E8%BF%90%E8%90%A5%E7%AE%A1%E7%90%86%E5%90%8E%E5%8F%B0")
        assertTrue("运营管理后台登录确认" in Host.texts())
        assertTrue(Host.click("取消登录") is HomeActivity)
        assertTrue(ShadowToast.showedToast("取消登录"))
        assertEquals("cancelled", state("QL1002"))
    }

    @Test
    fun aStrayPercentInTheCodeIsReadAsItIs() {
        // A percent sign not followed by hex digits must not stop the screen from opening; only
        // the text before it is checked.
        login("QL1002", "营销100%")
        assertTrue(Host.top() is QrCodeLoginActivity)
        assertTrue(Host.texts().any { it.startsWith("营销100") })
    }

    @Test
    fun aCodeAlreadyUsedShowsTheErrorDialogAndItsButtonLeaves() {
        login("QL1000", "营销管理平台")
        assertTrue("二维码已失效，请刷新页面重新扫码" in Host.texts())
        assertFalse(loadingShown())
        // the login buttons were never wired: confirming does nothing
        Host.click(ViewIds.loginConfirmButton)
        // Neither the row nor the screen changes.
        assertEquals("confirmed", state("QL1000"))
        assertTrue(Host.top() is QrCodeLoginActivity)
        // The error dialog's OK button leads back to Home.
        assertTrue(Host.click(RuntimeEnvironment.getApplication().getString(R.string.ok)) is HomeActivity)
    }

    @Test
    fun aLoginTheBackendRefusesShowsItsMessage() {
        login("QL1001", "营销管理平台")
        // the web page's code is used up (by another scan) between the scan and the confirm
        Backend.set(Backend.table("qrLogins").first { Backend.get(it, "id") == "QL1001" }, "state", "confirmed")
        Host.click(ViewIds.loginConfirmButton)
        assertTrue(Host.top() is QrCodeLoginActivity)
        // Both the failure title and the backend's message are shown, and no loading dialog is
        // left open.
        assertTrue(Host.texts().containsAll(listOf("展途登录失败", "二维码已失效，请刷新页面重新扫码")))
        assertFalse(loadingShown())
    }

    @Test
    fun aLinkOpensOnTheWebScreen() {
        scan("https://page.example/news/1.html")
        val web = Host.top()
        assertTrue(web is WebViewActivity)
        assertTrue("扫码内容" in Host.texts())
        // The scanned URL is loaded unchanged.
        assertEquals("https://page.example/news/1.html", shadowOf(web.findViewById<WebView>(ViewIds.webView)).lastLoadedUrl)
    }

    @Test
    fun anAppLinkOpensTheApp() {
        scan("https://web.company.example/unionpayloan/loan")
        val applet = Host.top()
        assertTrue(applet is Applets1Activity)
        // The app's name and page from the backend become the title and the loaded URL.
        assertEquals("贷款申请", applet.findViewById<TextView>(R.id.appletTitle).text.toString())
        assertEquals("https://page.example/loan/index.html", shadowOf(applet.findViewById<WebView>(R.id.appletWebView)).lastLoadedUrl)
    }
}
