package com.cydavan.activity.funcation.view.applets

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.webkit.WebView
import android.widget.TextView
import com.cydavan.activity.api.impl.LoginApiImpl
import com.cydavan.activity.api.impl.SystemConfigApiClient
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.constant.MenuList
import com.cydavan.activity.data.AppInfoUtils
import com.cydavan.activity.data.bean.LoginParam
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.web.JsBridge
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.sugarApp.R
import net.garrilor.kt.utils.SPKey
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import com.yzq.zxinglibrary.android.CaptureActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * An applet opened as MenuList opens it (the home grid and a notice call screenLessFiveBean; those
 * openers are issue 5's and 8's: once Home is in, open it from the grid), and its page's calls made
 * as the page makes them, through the object added as `app`, answered in `Sugarsdk.<callback>[...]`.
 */
@RunWith(AppTestRunner::class)
class AppletHostTest {
    private val store get() = AppTestRunner.backend().store()

    @Before
    fun login() {
        val bean = LoginApiImpl().login(LoginParam("13800138000", "abc123456")).blockingFirst().data!!
        SpHelper.putString2(SPKey.USER_TOKEN, bean.token)
        SpHelper.putString2(SPKey.Token_Salt, bean.tokenSalt)
        SpHelper.putString2("ticket", bean.ticket)
        SpHelper.putString2("userId", "13800138000")
    }

    @After
    fun reset() {
        Constant.appList.clear()
        AppInfoUtils.clearAppInfo()
        SpHelper.putString2(SPKey.USER_TOKEN, "")
        SpHelper.putString2("userId", "")
    }

    private fun open(appId: String = "A01", name: String = "客户管理", secret: String = "crm"): Activity {
        val bean = MenuListBean(appId, name, secret, "https://page.example/$secret/index.html", null, 1, null)
        return Host.openFrom { MenuList.screenLessFiveBean(it, bean) }
    }

    private fun Activity.web() = shadowOf(findViewById<WebView>(R.id.appletWebView))
    private fun Activity.page() = web().getJavascriptInterface("app") as JsBridge

    /** The page's message in the commonSDK form. */
    private fun sdk(action: String, data: String = "{}") = JSONObject().put("action", action).put("dataJson", data)
        .put("callbackName", "done").put("errorCallbackName", "failed").toString()

    /** The answer the page got: callback name, action and the {"data","msg","code"} json. */
    private fun Activity.answer(): Triple<String, String, JSONObject> {
        Host.settle()
        val js = web().lastEvaluatedJavascript
        val m = Regex("""javascript:Sugarsdk\.(\w+)\['(\w+)']\('(.*)'\)""").matchEntire(js) ?: error("not an answer: $js")
        return Triple(m.groupValues[1], m.groupValues[2], JSONObject(m.groupValues[3]))
    }

    @Test
    fun anAppOpensInAHostSlotOnItsPage() {
        val applet = open()
        assertTrue(applet is Applets1Activity)
        assertEquals("https://page.example/crm/index.html", applet.web().lastLoadedUrl)
        assertEquals("客户管理", applet.findViewById<TextView>(R.id.appletTitle).text.toString())
        assertTrue(Host.openFrom { MenuList.screenLessFiveBean(it, MenuListBean("A03", "贷款申请", "loan", "u", null, 3, null)) } is Applets2Activity)
    }

    /** The record kept per app (the Room table holds appId, counts and name; it has no duration column). */
    @Test
    fun theUseOfAnAppIsRecordedAndSentWithTheDiagnosis() {
        open()
        Host.back()
        open()
        Host.back()
        val info = AppInfoUtils.getAllAppInfo().single()
        assertEquals("A01" to 2, info.appId to info.startCount)
        SystemConfigApiClient().fetchPing().blockingFirst()
        val sent = (store.table("diagnosis") as List<*>).last().toString()
        assertTrue(sent, sent.contains(""""appId":"A01"""") && sent.contains(""""startCount":2"""))
    }

    @Test
    fun aKnownActionIsDoneAndAnsweredUnderThePagesCallbackName() {
        val applet = open()
        applet.page().commonSDK(sdk("getCode"))
        val (callback, action, json) = applet.answer()
        assertEquals("done" to "getCode", callback to action)
        assertEquals("200", json.getString("code"))
        assertTrue((store.rows("appCodes", "appId", "A01") as List<*>).last().toString().contains(json.getString("data")))
    }

    @Test
    fun anActionNothingDoesIsAnsweredWithAnError() {
        val applet = open()
        applet.page().commonSDK(sdk("teleport"))
        val (callback, action, json) = applet.answer()
        assertEquals("failed" to "teleport", callback to action)
        assertEquals("400", json.getString("code"))
    }

    @Test
    fun scanQRCodeAnswersWithTheScannedText() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val applet = open()
        applet.page().scanQRCode(sdk("scanQRCode"))
        val scanner = Host.follow() as CaptureActivity
        fun field(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { field(g.getChildAt(it)) } }
        field(scanner.window.decorView)!!.setText("https://page.example/q/1")
        Host.click("确定")
        val (callback, action, json) = applet.answer()
        assertEquals("done" to "scanQRCode", callback to action)
        assertEquals("https://page.example/q/1", json.getJSONObject("data").getString("codedContent"))
    }

    @Test
    fun openAppletOpensTheAppTheServerNames() {
        val applet = open()
        applet.page().openApplet(sdk("openApplet", """{"appSecretId":"loan"}"""))
        val loan = Host.follow()
        assertTrue(loan is Applets2Activity)
        assertEquals("https://page.example/loan/index.html", loan.web().lastLoadedUrl)
        assertEquals("done", applet.answer().first)
    }

    @Test
    fun appReqAddsATaskToTheUsersList() {
        val applet = open()
        val task = """{"custName":"王五","custMobile":"13700001111","taskType":"回访","taskDate":"2030-01-02","custAddress":"","remark":""}"""
        applet.page().appReq(sdk("appReq", task))
        assertEquals("done", applet.answer().first)
        assertTrue((store.rows("tasks", "userId", "13800138000") as List<*>).any { it.toString().contains("王五") })
    }

    @Test
    fun softphoneBindsTheCallAndAnswersItsNumber() {
        val applet = open()
        applet.page().commonSDK(sdk("softphone", """{"callerNo":"13800138000","calledNo":"13700002222","channel":"app","bankNo":"B001"}"""))
        val (callback, _, json) = applet.answer()
        assertEquals("done", callback)
        assertEquals("13700002222", json.getJSONObject("data").getString("phoneNo"))
    }

    @Test
    fun theTitleFollowsThePage() {
        val applet = open()
        applet.page().setNavigationBarTitle(sdk("setNavigationBarTitle", """{"title":"客户详情"}"""))
        Host.settle()
        assertEquals("客户详情", applet.findViewById<TextView>(R.id.appletTitle).text.toString())
    }

    @Test
    fun aScreenStartedForThePageAnswersWhenItCloses() {
        val applet = open()
        applet.page().commonSDK(sdk("createWebView", """{"url":"https://page.example/full.html","title":"全屏"}"""))
        val screen = Host.follow()
        assertEquals("WebViewScreenActivity", screen.javaClass.simpleName)
        Host.back()
        assertEquals("failed" to "createWebView", applet.answer().let { it.first to it.second })
    }
}
