/*
 * Exercises applets opened from Home's grid and the actions their pages request through the
 * JsBridge registered as "app". Each test logs in, opens an app by tapping its grid label, then
 * calls the bridge directly with a commonSDK-style message from sdk() whose callbacks are named
 * "done" and "failed". After Host.settle, the last evaluated JavaScript is parsed by answer() into
 * callback, action and JSON payload, so every check reads the page's reply rather than internal
 * state. Side effects are read back from Backend tables, AppInfoUtils, MenuUtils, the shared
 * preferences store, ShortcutManager and Host.outside, and Host and Session are reset after each
 * test.
 */
package com.cydavan.activity.funcation.view.applets

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ShortcutManager
import android.provider.MediaStore
import android.webkit.WebView
import android.widget.TextView
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.data.AppInfoUtils
import com.cydavan.activity.data.MenuUtils
import com.cydavan.activity.listener.MenuActionListener
import com.cydavan.activity.web.JsBridge
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Backend
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.cydavan.sugarApp.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import com.yzq.zxinglibrary.android.CaptureActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * An applet opened from the start (Home's grid, a notice), and its page's calls made as the page
 * makes them, through the object added as `app`, answered in `Sugarsdk.<callback>[...]`.
 */
@RunWith(AppTestRunner::class)
class AppletHostTest {

    /**
     * Every test below runs as the same logged-in user, whose userId some of them check.
     */
    @Before
    fun login() = Session.login()

    @After
    fun reset() {
        // Drops the screens and state left by a test so the next one starts from a fresh launch.
        Host.reset()
        Session.reset()
    }

    /** The app's start, then a tap on the app in Home's grid. */
    private fun open(name: String = "客户管理"): Activity {
        Host.launch()
        // Returns the screen the tap opened, which the tests treat as the applet.
        return Host.click(name)
    }

    /**
     * The applet's WebView is found by its fixed id, the same in every host slot class.
     */
    private fun Activity.web() = shadowOf(findViewById<WebView>(R.id.appletWebView))
    /**
     * The bridge object the applet added under "app", called here just as page script would call
     * it.
     */
    private fun Activity.page() = web().getJavascriptInterface("app") as JsBridge

    /** The page's message in the commonSDK form. */
    private fun sdk(action: String, data: String = "{}") = JSONObject().put("action", action).put("dataJson", data)
        .put("callbackName", "done").put("errorCallbackName", "failed").toString()

    /** The answer the page got: callback name, action and the {"data","msg","code"} json. */
    private fun Activity.answer(): Triple<String, String, JSONObject> {
        // Lets posted work run first, since answers are evaluated asynchronously.
        Host.settle()
        val js = web().lastEvaluatedJavascript
        // Greedy (.*) runs to the last quote before the final parenthesis, so quotes inside the
        // payload don't cut it short; anything not shaped like an answer fails the test.
        val m = Regex("""javascript:Sugarsdk\.(\w+)\['(\w+)']\('(.*)'\)""").matchEntire(js) ?: error("not an answer: $js")
        return Triple(m.groupValues[1], m.groupValues[2], JSONObject(m.groupValues[3]))
    }

    @Test
    fun anAppOpensFromTheHomeGridInAHostSlotOnItsPage() {
        val applet = open()
        // The first app opened takes the Applets1Activity slot.
        assertTrue(applet is Applets1Activity)
        assertEquals("https://page.example/crm/index.html", applet.web().lastLoadedUrl)
        assertEquals("客户管理", applet.findViewById<TextView>(R.id.appletTitle).text.toString())
        Host.back()
        // After backing out, the next app opened gets Applets2Activity, the second slot.
        assertTrue(Host.click("贷款申请") is Applets2Activity)
    }

    /** The record kept per app (the Room table holds appId, counts and name; it has no duration column), sent with the next start's ping. */
    @Test
    fun theUseOfAnAppIsRecordedAndSentAtTheNextStart() {
        // Opened once here and once at 232, so the count below is 2.
        open()
        Host.back()
        Host.click("客户管理")
        Host.back()
        // Exactly one record exists, so both opens of the same app share one row.
        val info = AppInfoUtils.getAllAppInfo().single()
        assertEquals("A01" to 2, info.appId to info.startCount)
        // A new launch sends the stored records with its ping, which the backend keeps in its
        // diagnosis table.
        Host.launch()
        val sent = Backend.table("diagnosis").last().toString()
        assertTrue(sent, sent.contains(""""appId":"A01"""") && sent.contains(""""startCount":2"""))
    }

    @Test
    fun aKnownActionIsDoneAndAnsweredUnderThePagesCallbackName() {
        val applet = open()
        applet.page().commonSDK(sdk("getCode"))
        val (callback, action, json) = applet.answer()
        assertEquals("done" to "getCode", callback to action)
        assertEquals("200", json.getString("code"))
        // The code the page got is the one the backend recorded, so it comes from the server
        // rather than being made locally.
        assertTrue(Backend.table("appCodes").last().toString().contains(json.getString("data")))
    }

    @Test
    fun anActionNothingDoesIsAnsweredWithAnError() {
        val applet = open()
        applet.page().commonSDK(sdk("teleport"))
        val (callback, action, json) = applet.answer()
        assertEquals("failed" to "teleport", callback to action)
        // Unknown actions go to the error callback with code "400".
        assertEquals("400", json.getString("code"))
    }

    @Test
    fun scanQRCodeAnswersWithTheScannedText() {
        val applet = open()
        applet.page().scanQRCode(sdk("scanQRCode"))
        // scanQRCode leaves the applet for the capture screen; the typed text stands for the
        // decoded code.
        assertTrue(Host.follow() is CaptureActivity)
        Host.type("https://page.example/q/1")
        Host.click("确定")
        val (callback, action, json) = applet.answer()
        assertEquals("done" to "scanQRCode", callback to action)
        // The scanned text comes back unchanged under data.codedContent.
        assertEquals("https://page.example/q/1", json.getJSONObject("data").getString("codedContent"))
    }

    @Test
    fun openAppletOpensTheAppTheServerNames() {
        val applet = open()
        applet.page().openApplet(sdk("openApplet", """{"appSecretId":"loan"}"""))
        // The server maps appSecretId "loan" to the loan app, opened in the second slot.
        val loan = Host.follow()
        assertTrue(loan is Applets2Activity)
        assertEquals("https://page.example/loan/index.html", loan.web().lastLoadedUrl)
        // The caller gets its success answer after the other app is open.
        assertEquals("done", applet.answer().first)
    }

    /** openAPPPages: the app the page names by its appSecretId, on the given page; an app not in the menus is an error. */
    @Test
    fun openAppPagesOpensTheNamedAppOnItsPageOrAnswersThatItIsUnknown() {
        val applet = open()
        applet.page().commonSDK(sdk("openAPPPages", """{"appSecretId":"loan","link":"https://page.example/loan/apply.html"}"""))
        val loan = Host.follow()
        // The given link is loaded instead of the app's index page.
        assertEquals("https://page.example/loan/apply.html", loan.web().lastLoadedUrl)
        assertEquals("done", applet.answer().first)
        Host.back()
        applet.page().commonSDK(sdk("openAPPPages", """{"appSecretId":"nowhere"}"""))
        // An unknown appSecretId opens nothing; the applet stays on top.
        assertSame(applet, Host.follow())
        assertEquals("failed" to "openAPPPages", applet.answer().let { it.first to it.second })
    }

    @Test
    fun appReqAddsATaskToTheUsersList() {
        val applet = open()
        val task = """{"custName":"王五","custMobile":"13700001111","taskType":"回访","taskDate":"2030-01-02","custAddress":"","remark":""}"""
        applet.page().appReq(sdk("appReq", task))
        assertEquals("done", applet.answer().first)
        // The task is stored under the logged-in user's id, not any id the page sent.
        assertTrue(Backend.row("tasks", "custName", "王五")!!.getString("userId") == "13800138000")
    }

    @Test
    fun softphoneBindsTheCallAndAnswersItsNumber() {
        val applet = open()
        applet.page().commonSDK(sdk("softphone", """{"callerNo":"13800138000","calledNo":"13700002222","channel":"app","bankNo":"B001"}"""))
        val (callback, _, json) = applet.answer()
        assertEquals("done", callback)
        // The answer carries the called number as phoneNo.
        assertEquals("13700002222", json.getJSONObject("data").getString("phoneNo"))
    }

    @Test
    fun thePageIsGivenTheUserAndTheServer() {
        val applet = open()
        applet.page().getCallJsFunction("{}")
        Host.settle()
        // getCallJsFunction answers through setCallJsFunction with the user as a JSON object, not
        // through Sugarsdk.
        val user = JSONObject(applet.web().lastEvaluatedJavascript.removePrefix("javascript:setCallJsFunction(").removeSuffix(")"))
        assertEquals("13800138000", user.getString("userId"))
        assertEquals(Constant.HTTP_API_DOMAIN, user.getString("host"))
        // setJsonData writes into the preferences file named "mmkv.default", read back directly
        // here.
        val store = RuntimeEnvironment.getApplication().getSharedPreferences("mmkv.default", 0)
        applet.page().setJsonData("theme", "dark")
        Host.settle()
        assertEquals("dark", store.getString("theme", null))
        // a page of another host, reached through a link, gets no user and writes nothing
        applet.findViewById<WebView>(R.id.appletWebView).loadUrl("https://other.example/")
        applet.page().commonSDK(sdk(Constant.USER_INFO))
        assertEquals("400", applet.answer().third.getString("code"))
        applet.page().getCallJsFunction("{}")
        applet.page().setJsonData("theme", "light")
        Host.settle()
        // getCallJsFunction no longer answers with the user; the last script is the Sugarsdk error
        // from 328.
        assertTrue(applet.web().lastEvaluatedJavascript.startsWith("javascript:Sugarsdk."))
        // The earlier value survives, so the write from the foreign page was dropped.
        assertEquals("dark", store.getString("theme", null))
    }

    @Test
    fun theTitleFollowsThePage() {
        val applet = open()
        applet.page().setNavigationBarTitle(sdk("setNavigationBarTitle", """{"title":"客户详情"}"""))
        Host.settle()
        assertEquals("客户详情", applet.findViewById<TextView>(R.id.appletTitle).text.toString())
    }

    @Test
    fun theAppsDataIsKeptPerKey() {
        val applet = open()
        applet.page().commonSDK(sdk("saveData", """{"key":"draft","value":"张三"}"""))
        // saveData answers "200"; queryData then returns the stored value for that key.
        assertEquals("200", applet.answer().third.getString("code"))
        applet.page().commonSDK(sdk("queryData", """{"key":"draft"}"""))
        assertEquals("张三", applet.answer().third.getString("data"))
        // an apostrophe in the answer is escaped, so the page's quoted literal stays whole
        applet.page().commonSDK(sdk("saveData", """{"key":"name","value":"O'Neil"}"""))
        applet.answer()
        applet.page().commonSDK(sdk("queryData", """{"key":"name"}"""))
        assertEquals("O'Neil", applet.answer().third.getString("data"))
        // The raw script holds \' while org.json reads it back as a plain apostrophe, so both
        // checks pass only if the answer was escaped.
        assertTrue(applet.web().lastEvaluatedJavascript.contains("""O\'Neil"""))
    }

    /** A screenshot as the system's screenshot tool stores it. */
    private fun Activity.screenshot() {
        // Name and relative path follow the screenshot convention the watcher is expected to
        // match.
        val shot = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_20250101-101010.png")
            put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Screenshots/")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        })!!
        // Writes a few bytes so the entry has content, not just a row.
        contentResolver.openOutputStream(shot)!!.use { it.write(ByteArray(8)) }
        // Notifies observers of the new image Uri, which is how a watcher on the media store hears
        // of it.
        contentResolver.notifyChange(shot, null)
    }

    @Test
    fun aScreenshotTakenWhileThePageWatchesIsReportedToIt() {
        val applet = open()
        applet.page().monitorScreenShot(sdk("monitorScreenShot"))
        applet.screenshot()
        val (callback, action, json) = applet.answer()
        assertEquals("done" to "monitorScreenShot", callback to action)
        // The reported path includes the screenshot's file name.
        assertTrue(json.getJSONObject("data").getString("path"), json.getJSONObject("data").getString("path").contains("Screenshot_"))
    }

    @Test
    fun afterRemoveScreenShotScreenshotsAreNoLongerReported() {
        val applet = open()
        applet.page().monitorScreenShot(sdk("monitorScreenShot"))
        applet.page().commonSDK(sdk("removeScreenShot"))
        assertEquals("done" to "removeScreenShot", applet.answer().let { it.first to it.second })
        applet.screenshot()
        // The last answer is still removeScreenShot, so the screenshot produced no new call to the
        // page.
        assertEquals("removeScreenShot", applet.answer().second)
    }

    /** bankCard: the card OCR (its stand-in, the type a bank card) answers with the card's fields. */
    @Test
    fun bankCardAnswersWithTheBankCardsFields() {
        val applet = open()
        applet.page().commonSDK(sdk("bankCard"))
        val ocr = Host.follow()
        // The OCR screen is compared by simple name only.
        assertEquals("PreviewAttackActivity", ocr.javaClass.simpleName)
        Host.type("6222020200112233445", "卡号")
        Host.click("识别")
        val (callback, action, json) = applet.answer()
        assertEquals("done" to "bankCard", callback to action)
        // EXTRA_KEY_APP_RESULT is a JSON string whose item_list holds key/value pairs, turned into
        // a map below.
        val items = JSONObject(json.getJSONObject("data").getString("EXTRA_KEY_APP_RESULT")).getJSONArray("item_list")
        val fields = (0 until items.length()).associate { items.getJSONObject(it).getString("key") to items.getJSONObject(it).getString("value") }
        // Exactly these four keys, no more and no fewer.
        assertEquals(setOf("card_number", "bank_name", "card_type", "validate_date"), fields.keys)
        assertEquals("6222020200112233445", fields["card_number"])
    }

    /** The capture screens (their own jobs are tested with them) open for the page, and their result is its answer, or its error when left without one. */
    @Test
    fun aCaptureActionOpensItsScreenAndItsResultAnswersThePage() {
        // Granted up front so audio recording isn't held at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val applet = open()
        // one of the screens started by name, two of ActionActivityUtil's (after the record and the camera permission)
        val screens = mapOf("autograph" to "SignActivity", "startAudioRecording" to "SoundRecoderActivity", "idOcr" to "PreviewAttackActivity")
        for ((action, screen) in screens) {
            // maxTime is sent to all three actions; those that don't use it ignore it.
            applet.page().commonSDK(sdk(action, """{"maxTime":30}"""))
            val opened = Host.follow()
            assertEquals(action, screen, opened.javaClass.simpleName)
            // The result every capture screen is faked to return: RESULT_OK with a path extra.
            opened.setResult(Activity.RESULT_OK, Intent().putExtra("path", "/data/$action"))
            opened.finish()
            // Returns to the applet so its result handler runs before the answer is read.
            Host.follow()
            val (callback, answered, json) = applet.answer()
            // Each answer echoes its own action and the path the screen returned.
            assertEquals(Triple("done", action, "/data/$action"), Triple(callback, answered, json.getJSONObject("data").getString("path")))
        }
        // left without a result: the page's error callback
        applet.page().commonSDK(sdk("autograph"))
        Host.follow()
        // Backing out gives no result, which must reach the page as failed.
        Host.back()
        assertEquals("failed" to "autograph", applet.answer().let { it.first to it.second })
    }

    /** The applet's menu (SharePopup, its name and its star) as it calls its host. */
    private fun Activity.menu() = this as MenuActionListener

    @Test
    fun theAppsNameInItsMenuShowsItsDetails() {
        val applet = open()
        // onMenuEdit, fed the app's own menu bean, opens the app's details screen.
        applet.menu().onMenuEdit((applet as Applets1Activity).getMenuBean()!!)
        Host.follow()
        assertTrue(Host.texts().containsAll(listOf("客户管理", "客户信息、拜访记录与跟进提醒", "H5")))
    }

    /** Home's first load made every served app a common one; the star (lit, as SharePopup reads MenuUtils) takes one out. */
    @Test
    fun theStarInTheAppsMenuTakesItFromTheAppsHomeShows() {
        val applet = open("贷款申请")
        val bean = (applet as Applets1Activity).getMenuBean()!!
        // The current star state is read from MenuUtils, as the menu would show it, so the call
        // toggles it off.
        applet.menu().onMenuChecked(bean, MenuUtils.hasMenu(bean.appId))
        Host.back()
        // The loan app is gone from Home's grid; the rest keep their order.
        assertEquals(listOf("客户管理", "营销活动", "理财产品", "网点查询", "业务培训", "视频面签", "查看更多"), Host.texts(R.id.rv_home_menu))
    }

    @Test
    fun theShortcutAddedFromTheAppsMenuOpensTheApp() {
        val applet = open("贷款申请")
        // onReset pins a shortcut for the current app.
        applet.menu().onReset()
        val shortcut = applet.getSystemService(ShortcutManager::class.java).pinnedShortcuts.single()
        assertEquals("贷款申请", shortcut.shortLabel)
        Host.back()
        // The shortcut's intent is started from whatever screen is on top, as the launcher would.
        Host.top().startActivity(shortcut.intent)
        val opened = Host.follow()
        // Opened fresh from the shortcut, the app takes the first slot again.
        assertTrue(opened.javaClass.simpleName, opened is Applets1Activity)
        assertEquals("https://page.example/loan/index.html", opened.web().lastLoadedUrl)
    }

    @Test
    fun theAppsMenuSharesItsLinkAndTakesFeedback() {
        val applet = open()
        val bean = (applet as Applets1Activity).getMenuBean()!!
        applet.menu().onMenuDelete(bean)
        Host.follow()
        // Host.outside records intents leaving the app; the share goes out wrapped in a chooser,
        // its intent inside EXTRA_INTENT.
        val shared = Host.outside.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("share.html?appId=A01"))
        // Sharing also increments the app's stored shareCount, here from 0 to 1.
        assertEquals(1, AppInfoUtils.getAllAppInfo().single().shareCount)
        // onRefresh, despite its name, opens the feedback screen.
        applet.menu().onRefresh()
        assertEquals("FeedbackActivity", Host.follow().javaClass.simpleName)
    }
}
