/*
 * Drives the app's web screens end to end through the Host helpers: a link scanned from Home, a
 * page's file input answered from the gallery, the login notice whose consent unlocks after five
 * seconds, and a full-screen page opened by an applet's createWebView. Each test starts logged in
 * and ends with Host and Session reset. Results are read from Robolectric's WebView shadow (last
 * loaded URL, last evaluated JavaScript), and a page's calls go through the JsBridge registered
 * under "app", answered as Sugarsdk callback calls.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.web.JsBridge
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.cydavan.sugarApp.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The web screens from their openers: Home's scan of a link, Home's login notice, an applet's createWebView. */
@RunWith(AppTestRunner::class)
class WebScreensTest {
    /**
     * Returns the Robolectric shadow, not the WebView, so tests can read what the screen loaded
     * and evaluated without a real browser.
     */
    private fun Activity.web(id: Int) = shadowOf(findViewById<WebView>(id))

    /**
     * Runs before every test, so each opener below acts as a logged-in user.
     */
    @Before
    fun login() = Session.login()

    @After
    fun reset() {
        // Clears the launched screens and canned answers so no test sees another's activities.
        Host.reset()
        Session.reset()
    }

    /** Home's 扫一扫 on a code holding [link]. */
    private fun scan(link: String): Activity {
        // A fresh start lands on Home, where the top add icon opens the menu holding the scan
        // entry.
        Host.launch()
        Host.click(R.id.iv_top_add)
        Host.click("扫一扫")
        // Typed into the capture screen in place of a camera read.
        Host.type(link)
        // The confirm tap returns the screen the scanned text led to, which the tests expect to be
        // a web screen.
        return Host.click("确定")
    }

    @Test
    fun aUrlOpensUnderItsTitle() {
        val page = scan("https://page.example/rules.html")
        // A plain https link is loaded as-is, with nothing added to or stripped from the URL.
        assertEquals("https://page.example/rules.html", page.web(ViewIds.webView).lastLoadedUrl)
        assertEquals("扫码内容", page.findViewById<TextView>(ViewIds.tvTitle).text.toString())
    }

    /** The page's file input for a picture, answered with the one picked in the gallery app: what the page got. */
    private fun pickFor(page: Activity, webViewId: Int): Array<Uri>? {
        // Collects every value the page's callback receives, so single() below can prove it was
        // called exactly once.
        val got = ArrayList<Array<Uri>?>()
        // Minimal chooser parameters: single-file open mode, images only, no camera capture.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        }
        val webView = page.findViewById<WebView>(webViewId)
        // Calls the chrome client the screen installed, exactly as the WebView does when a page's
        // file input is tapped.
        shadowOf(webView).webChromeClient.onShowFileChooser(webView, ValueCallback { got.add(it) }, params)
        // A real 8-byte file in the cache dir, so the Uri handed back points at something that
        // exists.
        val picture = java.io.File(page.cacheDir, "p.jpg").apply { writeBytes(ByteArray(8)) }
        // Any ACTION_CHOOSER the screen starts is answered at once with RESULT_OK and the
        // picture's Uri, as a gallery app would.
        Host.answers[Intent.ACTION_CHOOSER] = { Activity.RESULT_OK to Intent().setData(Uri.fromFile(picture)) }
        // Taps the screen's own chooser option that starts that gallery intent.
        Host.click("选择文件")
        // Fails if the page got no answer or more than one; a null array from the callback comes
        // back as null.
        return got.single()
    }

    @Test
    fun aPictureChosenForThePagesFileInputIsHandedToIt() {
        val page = scan("https://page.example/upload.html")
        // Only the suffix is checked, so the assertion holds whether the screen passes the file
        // Uri through or gives the same picture under another Uri.
        assertTrue(pickFor(page, ViewIds.webView)!!.single().toString().endsWith(".jpg"))
    }

    @Test
    fun aPictureChosenForAnAppsFileInputIsHandedToIt() {
        Host.launch()
        val applet = Host.click("客户管理")
        // Same flow inside an applet, whose WebView has its own id.
        assertTrue(pickFor(applet, R.id.appletWebView)!!.single().toString().endsWith(".jpg"))
    }

    @Test
    fun theLoginNoticeIsConsentedToAfterFiveSecondsOnly() {
        // the notice page the login's configs name (LOGIN_ALERT_URL), stored as the login presenter stores it
        SpHelper.putString2("LOGIN_ALERT_URL", "https://page.example/notice.html")
        // With this flag false, the launch opens the notice dialog instead of Home, as the next
        // assertion checks.
        SpHelper.putBoolean2("isShowWeb", false)
        val dialog = Host.launch()
        assertTrue(dialog is WebViewDialogActivity)
        val webView = dialog.findViewById<WebView>(ViewIds.dialog_webView)
        assertEquals("https://page.example/notice.html", shadowOf(webView).lastLoadedUrl)
        // Reports the page fully loaded; the consent countdown is expected to start from here.
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        // 1.5 s after load: the consent row is shown but its button stays disabled, being short of
        // five seconds.
        Host.settle(1500)
        val consent = dialog.findViewById<Button>(ViewIds.btnConsent)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(ViewIds.layoutConsent).visibility)
        assertFalse(consent.isEnabled)
        // the back key, as the system sends it
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // Host.follow still returns the dialog, so back neither closes it nor skips the notice.
        assertSame(dialog, Host.follow())
        // 1.5 s + 6 s = 7.5 s after load, past the five seconds, so the button is now enabled.
        Host.settle(6000)
        assertTrue(consent.isEnabled)
        consent.performClick()
        assertTrue(dialog.isFinishing)
        // Consenting finishes the dialog with RESULT_OK for its opener.
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).resultCode)
    }

    @Test
    fun theFullScreenPageAnAppOpensGetsTheUserAndACode() {
        Host.launch()
        val applet = Host.click("客户管理")
        (shadowOf(applet.findViewById<WebView>(R.id.appletWebView)).getJavascriptInterface("app") as JsBridge)
            .commonSDK(JSONObject().put("action", "createWebView").put("callbackName", "ok").put("errorCallbackName", "err")
                .put("dataJson", JSONObject().put("url", "https://page.example/full.html").put("title", "全屏").toString()).toString())
        // The createWebView call starts a new screen; follow returns it.
        val page = Host.follow()
        assertEquals("https://page.example/full.html", page.web(ViewIds.webViewScreen).lastLoadedUrl)
        val app = page.web(ViewIds.webViewScreen).getJavascriptInterface("app") as JsBridge
        // Sends one action with callbacks "ok" and "err", then unwraps the JSON argument of the
        // success call, failing if the page got anything else.
        fun ask(action: String): JSONObject {
            app.commonSDK("""{"action":"$action","dataJson":"{}","callbackName":"ok","errorCallbackName":"err"}""")
            Host.settle()
            val js = page.web(ViewIds.webViewScreen).lastEvaluatedJavascript
            assertTrue(js, js.startsWith("javascript:Sugarsdk.ok['$action']('"))
            // The argument sits between "'](" plus a quote and the trailing quote and parenthesis;
            // those are cut away and the rest parsed.
            return JSONObject(js.substringAfter("']('").removeSuffix("')"))
        }
        assertEquals("13800138000", ask("userInfo").getJSONObject("data").getString("userId"))
        val code = ask("getCode")
        assertEquals("200", code.getString("code"))
        // The code returned is a 32-character string.
        assertEquals(32, code.getString("data").length)
        // a page of another host, reached through a link, is refused the user
        page.findViewById<WebView>(ViewIds.webViewScreen).loadUrl("https://other.example/")
        app.commonSDK("""{"action":"userInfo","dataJson":"{}","callbackName":"ok","errorCallbackName":"err"}""")
        Host.settle()
        assertTrue(page.web(ViewIds.webViewScreen).lastEvaluatedJavascript.startsWith("javascript:Sugarsdk.err['userInfo']"))
    }
}
