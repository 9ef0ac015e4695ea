package com.cydavan.activity.funcation.view.act

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.api.impl.LoginApiImpl
import com.cydavan.activity.data.bean.LoginParam
import com.cydavan.activity.web.JsBridge
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import net.garrilor.kt.utils.SPKey
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.content.Intent

/**
 * The web screens as their openers start them (Home's scan result, Home's login notice, an applet's
 * createWebView: Home is issue 5's; once it is in, open the first two from Home).
 */
@RunWith(AppTestRunner::class)
class WebScreensTest {
    private fun Activity.web(id: Int) = shadowOf(findViewById<WebView>(id))

    @Test
    fun aUrlOpensUnderItsTitle() {
        val page = Host.openFrom { WebViewActivity.start(it, "https://page.example/rules.html", "玩法说明") }
        assertEquals("https://page.example/rules.html", page.web(ViewIds.webView).lastLoadedUrl)
        assertEquals("玩法说明", page.findViewById<TextView>(ViewIds.tvTitle).text.toString())
    }

    @Test
    fun aPictureChosenForThePagesFileInputIsHandedToIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val page = Host.openFrom { WebViewActivity.start(it, "https://page.example/upload.html", "上传") }
        val got = ArrayList<Array<Uri>?>()
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        }
        val webView = page.findViewById<WebView>(ViewIds.webView)
        shadowOf(webView).webChromeClient.onShowFileChooser(webView, ValueCallback { got.add(it) }, params)
        val picture = java.io.File(page.cacheDir, "p.jpg").apply { writeBytes(ByteArray(8)) }
        Host.answers[Intent.ACTION_CHOOSER] = { Activity.RESULT_OK to Intent().setData(Uri.fromFile(picture)) }
        Host.click("选择文件")
        Host.answers.clear()
        assertEquals(1, got.size)
        assertTrue(got[0]!!.single().toString().endsWith(".jpg"))
    }

    @Test
    fun theNoticeIsConsentedToAfterFiveSecondsOnly() {
        val dialog = Host.openFrom { WebViewDialogActivity.start4(it, "https://page.example/notice.html") }
        val webView = dialog.findViewById<WebView>(ViewIds.dialog_webView)
        assertEquals("https://page.example/notice.html", shadowOf(webView).lastLoadedUrl)
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        Host.settle(1500)
        val consent = dialog.findViewById<Button>(ViewIds.btnConsent)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(ViewIds.layoutConsent).visibility)
        assertFalse(consent.isEnabled)
        // the back key, as the system sends it
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertSame(dialog, Host.follow())
        Host.settle(6000)
        assertTrue(consent.isEnabled)
        consent.performClick()
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun theFullScreenPageGetsTheUserAndACode() {
        val bean = LoginApiImpl().login(LoginParam("13800138000", "abc123456")).blockingFirst().data!!
        SpHelper.putString2(SPKey.USER_TOKEN, bean.token)
        SpHelper.putString2(SPKey.Token_Salt, bean.tokenSalt)
        SpHelper.putString2("loginInfo", """{"userId":"13800138000","nickName":"张三"}""")
        try {
            val page = Host.openFrom { WebViewScreenActivity.start(it, "https://page.example/full.html", "全屏", "N", "A01") }
            val app = page.web(ViewIds.webViewScreen).getJavascriptInterface("app") as JsBridge
            fun ask(action: String): JSONObject {
                app.commonSDK("""{"action":"$action","dataJson":"{}","callbackName":"ok","errorCallbackName":"err"}""")
                Host.settle()
                val js = page.web(ViewIds.webViewScreen).lastEvaluatedJavascript
                assertTrue(js, js.startsWith("javascript:Sugarsdk.ok['$action']('"))
                return JSONObject(js.substringAfter("']('").removeSuffix("')"))
            }
            assertEquals("张三", ask("userInfo").getJSONObject("data").getString("nickName"))
            val code = ask("getCode")
            assertEquals("200", code.getString("code"))
            assertEquals(32, code.getString("data").length)
        } finally {
            SpHelper.putString2("loginInfo", "")
            SpHelper.putString2(SPKey.USER_TOKEN, "")
        }
    }
}
