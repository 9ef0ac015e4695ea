/*
 * Hosts a web page in a WebView and answers requests the page sends to native code, optionally in
 * landscape. The page URL, title, orientation flag and app id arrive as intent extras, and
 * initView reads them before initWebView hands the page to a WebViewController. Messages from the
 * page go through handleJsMessage or callJsFunction into handleJsData, which dispatches on the
 * action name. Replies go back through callJs, which calls a JavaScript function whose name the
 * page registered for that action. The getCode reply arrives later, through the presenter's
 * showMenuMessage.
 */
package com.cydavan.activity.funcation.view.act

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseWatermarkActivity
import com.cydavan.activity.contract.MenuView2
import com.cydavan.activity.contract.ServicePresenter
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.data.bean.GetCodeParam
import com.cydavan.activity.data.bean.LoginUserInfo
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.utils.ActionActivityUtil
import com.cydavan.activity.web.DefaultWebViewCallback
import com.cydavan.activity.web.WebViewController
import com.cydavan.activity.funcation.presenter.AppletsPresenter
import com.cydavan.common.utils.SpHelper
import com.cydavan.common.utils.LogUtils3
import com.cydavan.sugarApp.R
import com.google.gson.Gson

import org.json.JSONObject

class WebViewScreenActivity : BaseWatermarkActivity<ServicePresenter>(), MenuView2 {
    private lateinit var webView: WebView
    private lateinit var proxy: WebViewController
    private lateinit var url: String
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Maps an action name to the JavaScript success callback name sent with that action's last
     * message; a later message with the same action replaces the earlier name.
     */
    private val callbackNames = HashMap<String?, String>()
    /**
     * Holds the error callback names, keyed by action in the same way, and callJs reads it when a
     * request fails.
     */
    private val errorCallbackNames = HashMap<String?, String>()
    /**
     * Stays empty when the intent has no appId, and then getCode requests are dropped without any
     * reply to the page.
     */
    private var appId = ""

    override fun getLayoutResId(): Int {
        return R.layout.activity_webviewscreen
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initView() {
        webView = findViewById<WebView>(R.id.webViewScreen)
        LogUtils3.logInfo("userAgentString---")

        // A missing URL extra leaves url empty, and that empty string is still passed to
        // proxy.loadUrl.
        url = if (intent.hasExtra("URL")) {
            intent.getStringExtra("URL").toString()
        } else {
            ""
        }
        val title =  if (intent.hasExtra("TITLE")) intent.getStringExtra("TITLE").toString() else  "123"
        findViewById<TextView>(ViewIds.titleText).text = title
        val screen =  if (intent.hasExtra("screen")) intent.getStringExtra("screen").toString() else  "N"
        println("---screen---$screen")

        // Only the exact string "Y" switches to landscape; any other value keeps the default
        // orientation.
        if (screen == "Y") {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        }

        appId =  if (intent.hasExtra("appId")) intent.getStringExtra("appId").toString() else ""


        LogUtils3.logVerbose("----WebViewActivity：url----:$url")

        findViewById<ImageView>(ViewIds.backButton).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                onBackButtonClick()
            }
        }
        initWebView()
    }

    /**
     * The presenter created from this class serves getVerifyCode, and its result comes back
     * through the MenuView2 methods below.
     */
    override fun getPresenterClass(): Class<AppletsPresenter> {
        return AppletsPresenter::class.java
    }

    private fun initWebView() {
        val container: WebView = findViewById(ViewIds.webViewScreen)

        val callback = object : DefaultWebViewCallback() {
            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                println("---title---$url")
                // Replaces the title bar text with the committed page URL, posting the update onto
                // the TextView's message queue.
                findViewById<TextView>(ViewIds.titleText).post {
                    findViewById<TextView>(ViewIds.titleText).text = url
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                hideProgress()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                showProgress()

            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // While progress is reported, the page closes itself as soon as the stored
                // "LoadingUrl" preference contains both "CARDNO" and "ISDIY".
                val loadingUrl = SpHelper.getString("LoadingUrl", "")
                if (loadingUrl != "") {
                    if (loadingUrl.contains("CARDNO") && loadingUrl.contains("ISDIY")) {
                        finish()
                    }
                }
                // At 100 the bar is hidden; any lower value makes it visible again and sets it to
                // that percentage, for example 40.
                if (newProgress == 100) {
                    val pb = findViewById<ProgressBar>(ViewIds.progressBar)!!
                    pb.visibility = View.GONE
                } else {
                    if (findViewById<ProgressBar>(ViewIds.progressBar)!!.visibility == View.GONE) {
                        findViewById<ProgressBar>(ViewIds.progressBar)!!.visibility = View.VISIBLE
                    }
                    findViewById<ProgressBar>(ViewIds.progressBar)!!.progress = newProgress
                }
                super.onProgressChanged(view, newProgress)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?
            ): Boolean {
                LogUtils3.logWarn("shouldOverrideUrlLoading: $url")
                if (url == null || !url.startsWith("http")) return false // tel: and app links are the controller's
                // Returning true after loading the URL here keeps the WebView from also loading it
                // on its own.
                view!!.loadUrl(url) // 在当前 WebView 中加载 URL
                return true
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LogUtils3.logWarn("onReceivedError: ${error?.errorCode} - ${error?.description}")
                }
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                // Keeps the page's file callback in fileCallback; returning true tells the WebView
                // that this client has taken the request.
                fileCallback = filePathCallback
                return true
            }

            override fun onJsMessage(json: String) {
                super.onJsMessage(json)
                println("---json---$json")

                handleJsMessage(json)
            }

            override fun callJsFunction(title: String, json: String) {
                println("---json--11--$json")
                println("---title--22--$title")
                handleJsData(title, json)

            }
        }

        // The controller must exist before loadUrl, and callJs and onDestroy use it later through
        // proxy.
        proxy = WebViewController(this, container, callback)

        proxy.loadUrl(url)
    }

    private fun handleJsMessage(message: String) {
        try {
            val jsonObject = JSONObject(message)
            var action = ""
            var dataJson  = ""
            if (jsonObject.has("action")) {
                action= jsonObject.getString("action")
            }
            if (jsonObject.has("dataJson")) {
                dataJson =jsonObject.getString("dataJson")
            }
            // Throws when callbackName or errorCallbackName is missing; the catch below then only
            // logs, so the page gets no reply. A message without an action stores its names under
            // the empty key.
            this.callbackNames[action] = jsonObject.getString("callbackName")
            this.errorCallbackNames[action] = jsonObject.getString("errorCallbackName")

            // The action runs only when both action and dataJson are non-empty, so a message that
            // only registers callbacks dispatches nothing.
            if (action.isNotEmpty() && dataJson.isNotEmpty()) {
                handleJsData(action,dataJson)
            }
        } catch (e: Exception) {
            LogUtils3.logError("解析异常$e")
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun handleJsData(
        action: String?,
        dataJson: String
    ) {


        try {
            // An empty dataJson or the literal "undefined" is treated as an empty object, so a
            // request such as userInfo can carry no data.
            val content =if (TextUtils.isEmpty(dataJson) || "undefined" == dataJson) "{}" else dataJson

            // Checks only that the content parses; if it does not, the catch sends a 400 reply
            // through the error callback.
            JSONObject(content) // 确保是合法 JSON
            println("-----ac---$action")
            when (action) {
                "getCode" -> {
                    println("----appId---")
                    if (appId.isNotEmpty()){
                        // Sends nothing to JavaScript here; showMenuMessage replies once the
                        // presenter returns.
                        presenter.getVerifyCode(GetCodeParam(appId))
                    }

                }
                "userInfo" -> {

                    val loginUserInfo = SpHelper.getString("loginInfo", "")
                    println("----loginUserInfo22-----")
                    // Succeeds only when login info is stored and proxy.isOwnPage() is true. The
                    // stored JSON is parsed into LoginUserInfo, and certFlag is then overwritten
                    // from the CONFIGS_CERT_STATUS preference.
                    if (loginUserInfo.isNotEmpty() && proxy.isOwnPage()){
                        val loginInfodata = Gson().fromJson(loginUserInfo,LoginUserInfo::class.java)
                        loginInfodata.certFlag = SpHelper.getBoolean("CONFIGS_CERT_STATUS", false)
                            callJs(
                                action,
                                true,
                                buildResult("200", "获取用户详情成功", loginInfodata)
                            )
                    }else{
                        callJs(
                            action,
                            false,
                            buildResult("400", "获取用户详情失败", {})
                        )
                    }

                }
            }
        } catch (e: Exception) {
            // Every exception thrown in the dispatch, including a Gson parse failure, becomes a
            // 400 "失败" reply for the same action.
            callJs(action, false, buildResult("400", "失败", {}))
            LogUtils3.logError("解析异常$e")
        }
    }

    /**
     * Builds a javascript: URL such as javascript:Sugarsdk.cb['userInfo']('{"code":"200"}'). The
     * callback name comes from the success or error map, depending on isSuccess.
     */
    private fun callJs(
        action: String?, isSuccess: Boolean,
        json: String?
    ) {

        if (isSuccess) {
            val callbackName = callbackNames[action]
            val callStr =
                "javascript:Sugarsdk." + callbackName + "['" + action + "']('" + json?.replace("'", "\\'") + "')"
            proxy.executeJavascript(callStr)
        } else {
            val errorCallbackName = errorCallbackNames[action]
            val errorCallStr =
                "javascript:Sugarsdk." + errorCallbackName + "['" + action + "']('" + json?.replace("'", "\\'") + "')"
            proxy.executeJavascript(errorCallStr)
        }
    }

    /**
     * Wraps any object as the JSON fields data, msg and code; the HashMap gives no fixed key order
     * in the output.
     */
    private fun buildResult(
        code: String,
        msg: String,
        o: Any
    ): String {
        val gson = Gson()
        val resultMap = HashMap<String, Any>()
        resultMap["data"] = o
        resultMap["msg"] = msg
        resultMap["code"] = code
        return gson.toJson(resultMap)
    }

    private fun onBackButtonClick() {
        finish()
    }

    override fun onDestroy() {
        // Destroys the controller and its WebView before the base class finishes its own teardown.
        proxy.destroy()
        super.onDestroy()
    }

    // AppletsPresenter's results; only getVerifyCode is asked for here.
    override fun showEmptyState() = ActionActivityUtil.logoutAndLogin(this)

    /**
     * Menu results are not requested by this screen, so these methods do nothing.
     */
    override fun showMenu(success: Boolean, menu: MenuListBean?) {}

    override fun showMenuDetail(success: Boolean, title: String, content: String) {}

    override fun showMenuData(success: Boolean, data: Any?) {}

    /**
     * Replies to the page's getCode request with a 200 or 400 code and the presenter's message as
     * data, using the callback names stored for "getCode".
     */
    override fun showMenuMessage(success: Boolean, message: String) =
        callJs("getCode", success, buildResult(if (success) "200" else "400", if (success) "获取成功" else "获取失败", message))

    companion object {
        /** The full-screen page an applet opens (createWebView); "screen" "Y" turns it to landscape. */
        fun start(context: Activity, url: String, title: String, screen: String, appId: String) {
            // Started for a result, with Constant.WEBVIEW_RESULT_CODE as the request code, so the
            // calling activity can tell this screen's return apart.
            val intent = Intent(context, WebViewScreenActivity::class.java)
            intent.putExtra("URL", url)
            intent.putExtra("TITLE", title)
            intent.putExtra("screen", screen)
            intent.putExtra("appId", appId)
            context.startActivityForResult(intent, Constant.WEBVIEW_RESULT_CODE)
        }
    }
}
