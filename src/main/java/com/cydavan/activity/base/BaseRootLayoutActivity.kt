/*
 * Turns each message the H5 page sends through the controller into an action name and a JSON data
 * object, runs that action, and answers the page by calling back into its JavaScript. onPageCall
 * stores the callback names for each action before dispatch. answer can then find them however the
 * result arrives: at once, from onActivityResult through pendingResults, from onLocationReceived
 * through pendingLocations, from the presenter's show* callbacks, or from the ID card reader's
 * handler. onCreate builds the controller before calling initView and initData, so subclasses can
 * load pages from there. The title bar takes its text and style from the menu bean at start, and
 * the page can change both later.
 */
package com.cydavan.activity.base

import android.app.Activity
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.constant.MenuList
import com.cydavan.activity.contract.MenuView2
import com.cydavan.activity.contract.ServicePresenter
import com.cydavan.activity.data.bean.AddTaskParam
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.data.bean.GetCodeParam
import com.cydavan.activity.data.bean.LoginUserInfo
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.data.bean.SoftPhoneParam
import com.cydavan.activity.data.bean.TitleStyleBean
import com.cydavan.activity.data.MenuUtils
import com.cydavan.activity.data.RoomDatabaseUtils
import com.cydavan.activity.funcation.view.act.AppDetailsActivity
import com.cydavan.activity.funcation.view.act.DistanceActivity
import com.cydavan.activity.funcation.view.act.FeedbackActivity
import com.cydavan.activity.funcation.view.act.HomeActivity
import com.cydavan.activity.funcation.view.act.PdfActivity
import com.cydavan.activity.funcation.view.act.SignActivity
import com.cydavan.activity.funcation.view.act.WebViewScreenActivity
import com.cydavan.activity.listener.MenuActionListener
import com.cydavan.activity.utils.ActionActivityUtil
import com.cydavan.activity.utils.LiveDataBus
import com.cydavan.activity.utils.MapNavigator
import com.cydavan.activity.utils.PermissionHelper
import com.cydavan.activity.utils.PhotoPicker
import com.cydavan.activity.utils.ShareUtils
import com.cydavan.activity.utils.dialog.DialogScanStatus
import com.cydavan.activity.utils.dialog.QrCodeDialog
import com.cydavan.activity.utils.idcard.IdCardInfo
import com.cydavan.activity.utils.idcard.IdCardReader
import com.cydavan.activity.utils.view.SharePopup
import com.cydavan.activity.utils.screenshot.ScreenShotHelper
import com.cydavan.activity.utils.screenshot.ScreenShotObserver
import com.cydavan.activity.web.DefaultWebViewCallback
import com.cydavan.activity.web.WebViewController
import com.cydavan.common.utils.LogUtils3
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R
import com.google.gson.Gson
import com.yzq.zxinglibrary.android.CaptureActivity
import org.json.JSONArray
import org.json.JSONObject

/**
 * The host of an applet's H5 page: a title bar over a WebView whose JS object `app` (JsBridge) hands
 * the page's actions here. Each action goes to the code that does it (a screen started for its
 * result, ActionActivityUtil, the presenter's requests, the title bar); the answer goes back to the
 * page as `Sugarsdk.<callbackName>['<action>']('<json>')` (`errorCallbackName` on failure), the json
 * being `{"data","msg","code"}`. An action nothing here does is answered with an error. The title
 * bar's 更多 shows the applet's menu (SharePopup), whose items this host does.
 */
abstract class BaseRootLayoutActivity<P : ServicePresenter> : BaseActivity<P>(), MenuView2, MenuActionListener {

    /**
     * Inflated by onCreate. The layout must hold the applet views this class looks up by id: back,
     * close, more, title, title bar and WebView.
     */
    protected abstract fun getLayoutId(): Int

    protected abstract fun getActivity(): Activity

    /**
     * Called from onCreate with the same saved state, after the controller exists and before
     * initData.
     */
    protected abstract fun initView(savedInstanceState: Bundle?)

    /** Reads the launching intent and loads the page. */
    protected abstract fun initData()

    /**
     * Read again at each use rather than cached. When it is null, the more button shows nothing,
     * every action runs with an empty appId, and onReset makes no shortcut.
     */
    abstract fun getMenuBean(): MenuListBean?

    private lateinit var controller: WebViewController
    /**
     * Success callback name for each action. Each new message for that action overwrites it, so a
     * late answer goes to the name stored last.
     */
    private val callbackNames = HashMap<String, String>()
    /**
     * Failure callback names, keyed and overwritten the same way as callbackNames.
     */
    private val errorCallbackNames = HashMap<String, String>()

    /** The action waiting for the result of the screen started under each request code. */
    private val pendingResults = HashMap<Int, String>()
    /**
     * Location actions waiting for the next fix. A GPS request and a city request made before one
     * fix arrives are both answered from that single fix.
     */
    private val pendingLocations = ArrayList<String>()
    /**
     * The toLink of the latest OPEN_APPLET request, kept until the presenter's showMenu opens the
     * menu with it.
     */
    private var appletLink = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        findViewById<View>(R.id.appletBack).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.appletClose).setOnClickListener { finish() }
        findViewById<View>(R.id.appletMore).setOnClickListener { view -> getMenuBean()?.let { SharePopup(this, it, this).show(view) } }
        // Built before initView and initData so that both can already load pages through it.
        controller = WebViewController(this, findViewById(R.id.appletWebView), object : DefaultWebViewCallback() {
            // Page messages arrive as JSON that carries the action name inside.
            override fun onJsMessage(json: String) = onPageMessage(json)

            // Direct calls name the function, which becomes the action, and the result text goes
            // in as that action's message.
            override fun callJsFunction(function: String, result: String) = onPageCall(function, result)

            // The controller's picture dialog answers the file input; the applet hands back the picture.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean = true
        })
        // initData runs last, so it can rely on the views and the controller.
        initView(savedInstanceState)
        initData()
        // Set after initData. A null bean or a null appName leaves the title empty.
        findViewById<TextView>(R.id.appletTitle).text = getMenuBean()?.appName
        getMenuBean()?.titleStyle?.let { applyTitleStyle(it) }
    }

    fun loadUrl(url: String) = controller.loadUrl(url)

    /**
     * Steps back through the WebView's history first. The screen closes only when there is no
     * earlier page.
     */
    override fun onBackPressed() {
        if (controller.getWebView().canGoBack()) controller.goBack() else finish()
    }

    override fun onDestroy() {
        // Releases the WebView, then stops any screenshot monitoring that MONITOR_SCREEN_SHOT
        // started, before the activity itself is destroyed.
        controller.destroy()
        ScreenShotHelper.stop()
        super.onDestroy()
    }

    /** commonSDK, setTitleStyle, callBackJs: `{action, dataJson, callbackName, errorCallbackName}`. */
    private fun onPageMessage(json: String) {
        // Malformed JSON yields an empty action name instead of throwing.
        val action = runCatching { JSONObject(json).optString("action") }.getOrDefault("")
        onPageCall(action, json)
    }

    /** One action of the page; its data is `dataJson` when the message carries one, else the message itself. */
    private fun onPageCall(action: String, json: String) {
        LogUtils3.logDebug("H5 action $action: $json")
        // Unparsable text becomes an empty object, so both callback names are stored as empty
        // strings.
        val message = runCatching { JSONObject(json) }.getOrDefault(JSONObject())
        // Stored before dispatch, so an answer given synchronously inside dispatch already finds
        // them.
        callbackNames[action] = message.optString("callbackName")
        errorCallbackNames[action] = message.optString("errorCallbackName")
        val dataJson = message.optString("dataJson")
        // For example, {"action":"x","dataJson":"{\"key\":\"a\"}"} gives data {"key":"a"}. A
        // message without dataJson is its own data, and a dataJson that is not an object gives {}.
        val data = if (!message.has("dataJson")) message
        else runCatching { JSONObject(dataJson) }.getOrDefault(JSONObject())
        // An exception thrown while starting an action, such as Gson failing to map the data, is
        // answered as a failure carrying the exception's message.
        try {
            dispatch(action, data)
        } catch (e: Exception) {
            LogUtils3.logError("解析异常$e")
            answer(action, false, "失败", e.message)
        }
    }

    /**
     * Each branch either answers at once or leaves the answer to a later callback: presenter
     * requests to the show* methods, locations to onLocationReceived, started screens to
     * onActivityResult, screenshots to the observer. CLOSE_WEB_APP and GO_BACK_HOME_PAGE send no
     * answer.
     */
    private fun dispatch(action: String, data: JSONObject) {
        // The applet storage below is keyed by this id. Without a menu bean, every applet shares
        // the empty id.
        val appId = getMenuBean()?.appId ?: ""
        when (action) {
            Constant.USER_INFO -> answerUserInfo()
            Constant.GET_CODE -> presenter.getVerifyCode(GetCodeParam(appId))
            // A request that comes without a userId gets the one stored under "userId".
            Constant.APP_REQ -> presenter.addTask(Gson().fromJson(data.toString(), AddTaskParam::class.java).apply {
                if (userId.isNullOrEmpty()) userId = SpHelper.getString("userId", "")
            })
            Constant.SOFT_PHONE -> presenter.bindSoftPhone(Gson().fromJson(data.toString(), SoftPhoneParam::class.java))
            Constant.OPEN_APPLET -> {
                appletLink = data.optString("toLink")
                // appSecretId is preferred, and appId is used only when appSecretId is absent from
                // the data.
                presenter.loadMenuList(AppInfoParam(data.optString("appSecretId", data.optString("appId"))))
            }
            Constant.BAR_TITLE -> {
                findViewById<TextView>(R.id.appletTitle).text = data.optString("title")
                answer(action, true, "设置成功", null)
            }
            Constant.TITLE_STYLE -> {
                applyTitleStyle(data.toString())
                answer(action, true, "设置成功", null)
            }
            Constant.CLOSE_WEB_APP -> finish()
            Constant.GO_BACK_HOME_PAGE -> ActionActivityUtil.finishAppletActivities()
            Constant.LOCATION_GPS, Constant.LOCATION_CITY -> {
                // Queued rather than answered here: the fix that initLocation requests reaches
                // onLocationReceived, which answers every queued action.
                pendingLocations.add(action)
                initLocation()
            }
            // The request code is recorded first. The capture screen starts only inside the camera
            // permission callback.
            Constant.QR_CODE -> startFor(action, Constant.SCAN_RESULT_CODE) {
                PermissionHelper.requestCameraPermission(this) { _, _, _ ->
                    startActivityForResult(Intent(this, CaptureActivity::class.java), Constant.SCAN_RESULT_CODE)
                }
            }
            Constant.CHOOSE_IMAGE -> startFor(action, Constant.CHOOSE_IMAGE_RESULT_CODE) {
                PhotoPicker.pickFromGallery(this, Constant.CHOOSE_IMAGE_RESULT_CODE)
            }
            Constant.CREATE_WEB_VIEW -> startFor(action, Constant.WEBVIEW_RESULT_CODE) {
                // screen defaults to "N" when the page sends none.
                WebViewScreenActivity.start(this, data.optString("url"), data.optString("title"), data.optString("screen", "N"), appId)
            }
            Constant.AUTOGRAPH -> startFor(action, Constant.SIGN_RESULT_CODE) { SignActivity.start(this) }
            Constant.SHOW_PDF -> startFor(action, Constant.PDF_RESULT) { PdfActivity.start(this, data.optString("url"), data.optString("title"), data.optString("read"), data.optString("content")) }
            Constant.Distance -> startFor(action, Constant.DISTENCE_RESULT) { DistanceActivity.start(this) }
            // maxTime defaults to 60 when the page sends none, as it does for both video
            // recordings below.
            Constant.START_RECORD -> startFor(action, Constant.RECORD_RESULT_CODE) { ActionActivityUtil.startSoundRecord(this, data.optInt("maxTime", 60)) }
            Constant.VIDEO_RECORDING -> startFor(action, Constant.VIDEO_RESULT_CODE) { ActionActivityUtil.startMediaRecord(this, data.optInt("maxTime", 60), data.optString("bankNo"), data.optString("activeNo"), data.optString("activeName"), data.optString("activeNotifyUrl")) }
            Constant.startVideoRecordingAndUpload -> startFor(action, Constant.VIDEO_UPLOAD_RESULT_CODE) { ActionActivityUtil.startMediaRecordAgain(this, data.optInt("maxTime", 60), data.optString("bankNo"), data.optString("activeNo"), data.optString("activeName"), data.optString("activeNotifyUrl")) }
            Constant.MapLocation -> startFor(action, Constant.MAP_RESULT) { ActionActivityUtil.startMapSelect(this) }
            // Bank card OCR starts with five empty strings; nothing from the page's data is
            // passed.
            Constant.BANK_CARD -> startFor(action, Constant.REQUEST_REQ_CODE_PREVIEW) { ActionActivityUtil.startBankCardOcr(this, "", "", "", "", "") }
            // type defaults to Constant.OCR_FRONT.
            Constant.ID_OCR -> startFor(action, Constant.ID_CARD_REQUEST_CODE) { ActionActivityUtil.startIdCardOcr(this, data.optString("tips"), data.optString("type", Constant.OCR_FRONT)) }
            Constant.FACE_VERIFY -> startFor(action, Constant.FACE_OCR_REQUEST_CODE) { ActionActivityUtil.startLiveness(this) }
            Constant.HAND_WRITING_BOARD -> startFor(action, Constant.HAND_WRITING_RESULT_CODE) { ActionActivityUtil.startGridPaint(this, data.optString("hintText"), data.optString("position"), data.optInt("fontSize", 24), data.optString("lineNumber", "1")) }
            Constant.GetLicensePlate -> startFor(action, Constant.CAR_KEY_BOARD) { ActionActivityUtil.openKeyboard(this) }
            // The storage call's boolean decides success, and the message is the same for both
            // outcomes.
            Constant.SAVE_DATA -> answer(action, RoomDatabaseUtils.saveAppletsData(appId, data.optString("key"), data.optString("value")), "保存", null)
            // Always reported as success. A missing key answers with null data.
            Constant.QUERY_DATA -> answer(action, true, "查询成功", RoomDatabaseUtils.getAppletsValue(appId, data.optString("key")))
            Constant.DELETE_DATA -> answer(action, RoomDatabaseUtils.removeAppletsItem(appId, data.optString("key")), "删除", null)
            // A null key list is sent as an empty JSON array.
            Constant.ALL_KEYS -> answer(action, true, "查询成功", JSONArray(RoomDatabaseUtils.getKeyList(appId) ?: emptyList<String>()))
            Constant.DELETE_ALL_KEYS -> answer(action, RoomDatabaseUtils.removeAppletsByApp(appId), "删除", null)
            // Each onScreenShotFinished callback answers this action with the file path.
            // Monitoring ends at REMOVE_SCREEN_SHOT or in onDestroy.
            Constant.MONITOR_SCREEN_SHOT -> ScreenShotHelper.start(object : ScreenShotObserver.ScreenShotCallback {
                override fun onScreenShotBegan(path: String?) {}
                override fun onScreenShotFinished(path: String?) = answer(action, true, "截屏", JSONObject().put("path", path))
            })
            Constant.REMOVE_SCREEN_SHOT -> {
                ScreenShotHelper.stop()
                answer(action, true, "已停止", null)
            }
            Constant.SCAN_ID_CARD -> scanIdCard(action)
            Constant.NAVI -> {
                // Only the value "baidu" selects the Baidu route; anything else, including a
                // missing value, uses Amap.
                val navigate = if (data.optString("map") == "baidu") MapNavigator::navigateWithBaiduMap else MapNavigator::navigateWithAmap
                // Only sLat has a fallback ("0"); the other coordinates and names default to empty
                // strings.
                navigate(this, data.optString("sLat", "0"), data.optString("sLng"), data.optString("sName"), data.optString("dLat"), data.optString("dLng"), data.optString("dName"))
                answer(action, true, "导航", null)
            }
            Constant.OPEN_APP_PAGES -> {
                // The returned boolean decides both the code and the message.
                val opened = MenuList.startSpecifyPage(this, data.optString("appSecretId"), data.optString("link"))
                answer(action, opened, if (opened) "打开成功" else "打开失败", null)
            }
            else -> answer(action, false, "暂不支持该功能：$action", null)
        }
    }

    /**
     * Reads an ID card on the Bluetooth reader while DialogScanStatus shows its status (retry connects
     * again, cancel closes the reader): the card read (300) or the reader's error (304) answers the page.
     */
    private fun scanIdCard(action: String) {
        val status = DialogScanStatus(this)
        lateinit var reader: IdCardReader
        // The handler runs on the main looper, so the reader's messages update the dialog and the
        // WebView on the UI thread.
        reader = IdCardReader(Handler(Looper.getMainLooper()) { msg ->
            when (msg.what) {
                300 -> {
                    status.dismiss()
                    // the photo is a Bitmap and the nations a lookup table: the page gets the text fields
                    answer(action, true, "读卡成功", JSONObject(Gson().toJson((msg.obj as IdCardInfo).apply { setPhoto(null) })).apply { remove("nations") })
                }
                304 -> {
                    // Every 304 answers the page, so each retry that fails again sends another
                    // failure.
                    status.setStatus(msg.obj.toString())
                    answer(action, false, msg.obj.toString(), null)
                }
            }
            // Returning true marks every message as handled; codes other than 300 and 304 are
            // ignored.
            true
        }, this)
        status.setClickListener { v ->
            if (v.id == R.id.btn_retry) reader.connect() else {
                reader.close()
                status.dismiss()
            }
        }
        status.show()
        // Connects only after the status dialog is showing, so the first status message has
        // somewhere to appear.
        reader.connect()
    }

    /** Starts a screen for its result, which answers the action. */
    private fun startFor(action: String, requestCode: Int, start: () -> Unit) {
        // A second action started under the same request code before the first returns replaces
        // it, and only the later action is answered.
        pendingResults[requestCode] = action
        start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for codes with nothing pending, or already answered, go only to super.
        val action = pendingResults.remove(requestCode) ?: return
        // the video recorded: uploaded (behind the overlay permission, with the progress window), the upload answers
        if (requestCode == Constant.VIDEO_UPLOAD_RESULT_CODE && resultCode == RESULT_OK) return requestOverlayPermission(Handler(Looper.getMainLooper()) { msg ->
            if (msg.what == 1) answer(action, true, "上传成功", JSONObject().apply { msg.data.keySet().forEach { put(it, msg.data.getString(it)) } })
            // Every message is consumed, but only what == 1 answers. Its Bundle's keys become the
            // data, each read as a string.
            true
        })
        val result = JSONObject()
        data?.extras?.let { extras -> extras.keySet().forEach { result.put(it, JSONObject.wrap(extras.get(it))) } }
        data?.dataString?.let { result.put("uri", it) }
        // Any result code other than RESULT_OK, a cancel included, counts as a failure, yet the
        // extras still go with it.
        answer(action, resultCode == RESULT_OK, if (resultCode == RESULT_OK) "成功" else "已取消", result)
    }

    override fun onLocationReceived(location: AMapLocation) {
        // AMapLocation reports success with errorCode 0. The coordinates and address fields are
        // sent even on failure.
        val ok = location.errorCode == 0
        val data = JSONObject().put("latitude", location.latitude).put("longitude", location.longitude)
            .put("province", location.province).put("city", location.city).put("district", location.district)
            .put("address", location.address)
        pendingLocations.forEach { answer(it, ok, if (ok) "定位成功" else location.errorInfo, data) }
        // Cleared after answering, so the next fix does not answer these actions again.
        pendingLocations.clear()
    }

    private fun answerUserInfo() {
        val loginInfo = SpHelper.getString("loginInfo", "")
        // With no stored login, or a page the controller does not count as its own, the page gets
        // a failure and the user is never read.
        if (loginInfo.isEmpty() || !controller.isOwnPage()) return answer(Constant.USER_INFO, false, "获取用户详情失败", null)
        val user = Gson().fromJson(loginInfo, LoginUserInfo::class.java)
        // The certification flag comes from its own preference and overrides whatever the stored
        // login JSON held.
        user.certFlag = SpHelper.getBoolean("CONFIGS_CERT_STATUS", false)
        answer(Constant.USER_INFO, true, "获取用户详情成功", JSONObject(Gson().toJson(user)))
    }

    private fun applyTitleStyle(json: String) {
        // Gson returns null for empty input, which leaves the bar unchanged.
        val style = Gson().fromJson(json, TitleStyleBean::class.java) ?: return
        // Color.parseColor throws on an unrecognised colour. For the TITLE_STYLE action,
        // onPageCall turns that into a failure answer.
        style.navBackgroundColor?.let { findViewById<View>(R.id.appletTitleBar).setBackgroundColor(Color.parseColor(it)) }
        // Only the exact value "N" hides the back button; any other value, null included, shows
        // it.
        findViewById<View>(R.id.appletBack).visibility = if (style.backBtnVisible == "N") View.GONE else View.VISIBLE
        // "light" gives white text on all three title views; any other value gives the dark text
        // colour.
        val color = if (style.navTitleStyle == "light") Color.WHITE else getColor(R.color.text_dark)
        findViewById<TextView>(R.id.appletTitle).setTextColor(color)
        findViewById<TextView>(R.id.appletClose).setTextColor(color)
        findViewById<TextView>(R.id.appletMore).setTextColor(color)
    }

    /** `Sugarsdk.<callbackName>['<action>']('{"data","msg","code"}')`, with errorCallbackName on failure. */
    fun answer(action: String, success: Boolean, msg: String?, data: Any?) {
        // For example, answer("x", true, "ok", null) with stored name cb runs
        // javascript:Sugarsdk.cb['x']('{"data":null,"msg":"ok","code":"200"}'). The code is a
        // string, "200" or "400".
        val json = JSONObject().put("data", data ?: JSONObject.NULL).put("msg", msg).put("code", if (success) "200" else "400")
        val name = if (success) callbackNames[action] else errorCallbackNames[action]
        // Single quotes in the JSON are backslash-escaped so the JavaScript string literal is not
        // ended early.
        controller.executeJavascript("javascript:Sugarsdk.$name['$action']('${json.toString().replace("'", "\\'")}')")
    }

    // The presenter's results, each answering the action that asked for it.

    override fun showEmptyState() = ActionActivityUtil.logoutAndLogin(this)

    override fun showMenu(success: Boolean, menu: MenuListBean?) {
        // OPEN_APPLET is answered before the returned menu is opened with the link kept from the
        // request.
        answer(Constant.OPEN_APPLET, success, if (success) menu?.appName else "打开失败", null)
        if (success && menu != null) MenuList.screenLessFiveBean(this, menu, appletLink)
    }

    override fun showMenuDetail(success: Boolean, title: String, content: String) =
        answer(Constant.APP_REQ, success, content, null)

    override fun showMenuMessage(success: Boolean, message: String) =
        answer(Constant.GET_CODE, success, if (success) "获取成功" else "获取失败", message)

    override fun showMenuData(success: Boolean, data: Any?) =
        answer(Constant.SOFT_PHONE, success, if (success) "绑定成功" else "绑定失败", JSONObject.wrap(data))

    // The applet's menu (SharePopup): each item on this app.

    /** 收藏: the app joins or leaves the common apps Home shows ("menu_star" reloads Home's menus). */
    override fun onMenuChecked(menu: MenuListBean, checked: Boolean) {
        // When checked is true the app is removed from the saved menus; when false it is saved.
        if (checked) MenuUtils.deleteMenu(menu.appId) else MenuUtils.saveMenu(menu.appId, menu)
        // Any observer of "menu_star" is told to reload; the value posted is always true.
        LiveDataBus.getInstance().getLiveDataOfType("menu_star", Boolean::class.java).postValue(true)
    }

    /** 重新进入: the app's page from its start. */
    override fun onMenuOpen(menu: MenuListBean) = loadUrl(menu.appBaseUrl ?: "")

    /** 分享 */
    override fun onMenuDelete(menu: MenuListBean) {
        // Passes an empty name when appName is null.
        ShareUtils.shareLink(this, menu.appId, menu.appName ?: "")
    }

    /** The app's name: its details. */
    override fun onMenuEdit(menu: MenuListBean) = AppDetailsActivity.start(this, menu.appName ?: "", menu.appSecretId ?: "")

    /** 小程序码: the code Home's scan opens this app from. */
    override fun onMenuToggled(menu: MenuListBean, checked: Boolean) =
        QrCodeDialog(this, "https://web.company.example/unionpayloan/${menu.appSecretId}", menu.appName ?: "", "", "").show()

    /** 意见反馈 */
    override fun onRefresh() = FeedbackActivity.start(this)

    /** 添加桌面: a launcher shortcut that opens Home on this app (HomeActivity reads the app from its data's host). */
    override fun onReset() {
        // Without a menu bean, no shortcut is requested.
        val menu = getMenuBean() ?: return
        // The appId becomes the URI's host; for example, appId 42 gives "<packageName>://42".
        val open = Intent(Intent.ACTION_VIEW, Uri.parse("$packageName://${menu.appId}"), this, HomeActivity::class.java)
        // The shortcut id is the appId, so pinning the same app again reuses that id. When appName
        // is null, the appId is the label.
        getSystemService(ShortcutManager::class.java).requestPinShortcut(ShortcutInfo.Builder(this, menu.appId)
            .setShortLabel(menu.appName ?: menu.appId).setIcon(Icon.createWithResource(this, R.drawable.ic_menu_8))
            .setIntent(open).build(), null)
    }
}
