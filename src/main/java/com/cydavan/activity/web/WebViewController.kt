/*
 * Wraps one WebView so it can host the app's web pages: the init block configures settings,
 * exposes a JsBridge to page scripts, and installs download, chrome and navigation clients, with
 * the WebViewCallback listener told of each page event. Navigation decisions run through
 * shouldOverrideUrlLoading: some links on two hosts are stored in SpHelper instead of being
 * loaded, tel: links open the dialer, and other non-http schemes go to an external app via
 * openExternalUrl. File-chooser requests for images store the WebView callback in
 * Constant.fileCallback and offer camera or gallery through PictureSelectDialog. Callers load
 * pages with loadUrl, which records currentUrl, and must call destroy when finished with the view.
 */
package com.cydavan.activity.web

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.utils.PermissionHelper
import com.cydavan.activity.utils.PhotoPicker
import com.cydavan.common.utils.LogUtils3
import com.cydavan.common.utils.SpHelper
import com.cydavan.common.widget.PictureSelectDialog
import net.garrilor.kt.R

class WebViewController(mContext: Context, mWebView: WebView, private val listener: WebViewCallback?) {
    private var context: Context = mContext
    private val webView: WebView = mWebView
    /**
     * Empty until loadUrl accepts a non-empty address; holds the last URL passed to loadUrl, not
     * the page shown after redirects or link clicks.
     */
    private var currentUrl: String = ""
    /**
     * Passed to PhotoPicker as the request code for a camera capture; galleryRequestCode below
     * plays the same role for a gallery pick, so the two results can be told apart.
     */
    private val cameraRequestCode = 1004
    private val galleryRequestCode = 1003

    init {
        // Settings are applied before the bridge and clients are installed, and all of this runs
        // in the constructor, so the WebView is ready before any loadUrl call.
        configureSettings()
        initJavascriptInterface()
        initDownloadListener()
        setupChromeClient()
        setupWebViewClient()
    }

    private fun openExternalUrl(url: String) {
        println("--url--audio--$url")
        // An empty URL is ignored without any log beyond the println above.
        if (TextUtils.isEmpty(url)) return
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(intent)
            println("--url--audio--$url")
            println("--uri--audio--$uri")
        } catch (e: Exception) {
            // startActivity throws when no installed app handles the URI (for example an unknown
            // scheme), so that failure is only logged and the page stays as it is.
            LogUtils3.logThrowable(e)
            println("e------$e")
        }
    }

    private fun initDownloadListener() {
        // Every download is handed to the system as a plain VIEW intent; the WebView itself never
        // saves the file.
        webView.setDownloadListener { url, _, _, _, _ ->
            openExternalUrl(url)
        }
    }

    @SuppressLint("AddJavascriptInterface")
    private fun initJavascriptInterface() {
        if (Build.VERSION.SDK_INT > 19) {
            // Remote debugging of page contents is switched off on API levels above 19.
            WebView.setWebContentsDebuggingEnabled(false)
        }
        // Page scripts reach JsBridge as the global object app; the bridge gets this controller
        // and the same listener, so it can call back into both.
        webView.addJavascriptInterface(JsBridge(context, this, listener), "app")
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureSettings() {
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.pluginState = WebSettings.PluginState.ON
        // Pages are always fetched from the network rather than the HTTP cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.setGeolocationEnabled(true)
        webSettings.useWideViewPort = true
        webSettings.setSupportMultipleWindows(true)
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = false
        webSettings.displayZoomControls = false
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings.saveFormData = true
        webSettings.allowFileAccess = true
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.loadsImagesAutomatically = true
        webSettings.blockNetworkImage = false
        //这里使用JavaScriptInterface和WEB交互
        webSettings.javaScriptEnabled = true
        // An app-specific marker is appended to the default user agent so the server can recognise
        // requests from this app.
        webSettings.userAgentString = webSettings.userAgentString + ";LumpSugarAPP"
        LogUtils3.logInfo("userAgentString：" + webSettings.userAgentString)
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets an HTTPS page load some HTTP subresources; third-party cookies are accepted for
            // this WebView, and whole-document drawing is enabled for all WebViews in the process.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
            WebView.enableSlowWholeDocumentDraw()
        }
    }

    private fun setupChromeClient() {
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The super call runs first, then the listener receives the same progress value,
                // from 0 to 100.
                listener?.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                // The page title is forwarded through the listener's onPageCommitVisible method,
                // with the title in place of a URL.
                listener?.onPageCommitVisible(view,title)
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String,
                callback: GeolocationPermissions.Callback
            ) {
                // Asks the user whether the requesting origin may use location; OK grants, while
                // Cancel or dismissing the dialog denies, and in each case the answer is not
                // remembered (retain=false).
                AlertDialog.Builder(getContext())
                    .setMessage(origin)
                    .setPositiveButton(android.R.string.ok) { _, _ -> callback.invoke(origin, true, false) }
                    .setNegativeButton(android.R.string.cancel) { _, _ -> callback.invoke(origin, false, false) }
                    .setOnCancelListener { callback.invoke(origin, false, false) }
                    .show()
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Stored globally so code handling the camera or gallery result can deliver the
                // chosen file to the page.
                Constant.fileCallback = filePathCallback
                val types = fileChooserParams!!.acceptTypes
                if (types != null) {
                    for (s in types) {
                        println("--s--image/*--$s")
                        // Only the first accept type containing "image" opens the picture dialog;
                        // the break stops the loop, so at most one dialog is created per request.
                        if (s.contains("image")) {
                            LogUtils3.logInfo("开始调用相机或者相册 弹框选择")
                            val dialog =
                                PictureSelectDialog(getContext() as Activity, R.style.ActionSheetDialogStyle, false)
                            // 1: camera, 3: gallery, anything else cancels the chooser
                            dialog.setListener { index ->
                                when (index) {
                                    1 ->
                                        PermissionHelper.requestCameraPermissionWithFlag(getContext()) { _, _, _ ->
                                            PhotoPicker.takePhoto(getContext() as Activity, cameraRequestCode)
                                        }
                                    3 ->
                                        PermissionHelper.requestCameraPermissionWithFlag(getContext()) { _, _, _ ->
                                            PhotoPicker.pickFromGallery(getContext() as Activity, galleryRequestCode)
                                        }
                                    else -> Constant.fileCallback!!.onReceiveValue(null)
                                }
                            }
                            break
                        }
                    }
                }
                // The listener has the final say; with no listener this returns false.
                return listener?.onShowFileChooser(webView, filePathCallback, fileChooserParams) ?: false
            }

            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsConfirm(view, url, message, result)
            }

            override fun onJsPrompt(
                view: WebView?,
                url: String?,
                message: String?,
                defaultValue: String?,
                result: JsPromptResult?
            ): Boolean {
                return super.onJsPrompt(view, url, message, defaultValue, result)
            }
        }
    }

    private fun setupWebViewClient() {
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Network images are blocked in onPageStarted and unblocked here, so images load
                // only after the page itself has finished.
                view.settings.blockNetworkImage = false
                listener?.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                view.settings.blockNetworkImage = true
                listener?.onPageStarted(view, url, favicon)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                listener?.onReceivedError(view, request, error)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
                // The request with the certificate error is always cancelled, never let through;
                // the mixed-content setting is then re-applied on API 21 and up.
                handler.cancel()
                if (Build.VERSION.SDK_INT >= 21) {
                    view!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                LogUtils3.logError("shouldOverrideUrlLoading--: $url")
                println("yyy" + url.contains("CARDNO"))

                // own pages: card links are stored instead of loaded
                if (url.contains("landing.example") || url.contains("portal.example")) {
                    if (url.contains("CARDNO") && url.contains("ISDIY")) {
                        SpHelper.putString2("LoadingUrl", url)
                        println("---有-----")
                        return true
                    } else {
                        return false
                    }
                } else if (!url.contains("openPerformance=1")) {
                    // Links to other hosts without openPerformance=1 switch the whole WebView to
                    // software rendering, which stays in effect for later pages.
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                }
                // The listener may claim the link first; returning true stops the WebView from
                // loading it.
                if (listener?.shouldOverrideUrlLoading(view, url) == true) {
                    return true
                } else {
                    // Covers both http and https; returning false lets the WebView load the link
                    // itself.
                    if (url.startsWith("http")) {
                        val hit = view.hitTestResult
                        return false
                    } else if (url.startsWith("tel:")) {
                        callPhone(getContext(), url)
                        return true
                    } else {
                        // Other schemes, such as mailto: or app links, are sent to an external app
                        // through a VIEW intent.
                        openExternalUrl(url)
                        return true
                    }
                }
            }
        }
    }

    private fun callPhone(context: Context, phoneNum: String) {
        var phoneNum = phoneNum
        // Example: "12345" becomes "tel:12345", while a value already starting with tel: is used
        // unchanged.
        if (!phoneNum.startsWith("tel:")) {
            phoneNum = "tel:$phoneNum"
        }
        // ACTION_DIAL only fills in the dialer, so no call permission is needed; NEW_TASK allows
        // starting it from a context that is not an Activity.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(phoneNum))
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun executeJavascript(js: String) {
        LogUtils3.logInfo(js)
        // The result of the script is discarded because no callback is given.
        webView.evaluateJavascript(js, null)
    }

    fun getContext(): Context {
        return context
    }

    /** Whether the page shown now is on the host of the page the app loaded; the user's data goes to that host alone. */
    fun isOwnPage(): Boolean = Uri.parse(webView.url ?: "").host == Uri.parse(currentUrl).host

    fun getWebView(): WebView {
        return webView
    }

    fun goBack() {
        webView.goBack()
    }

    fun loadUrl(url: String) {
        // An empty URL leaves both currentUrl and the page as they are.
        if (TextUtils.isEmpty(url)) return
        currentUrl = url
        LogUtils3.logInfo("h5 地址：$currentUrl")
        // The address is also saved in SpHelper under "CONFIGS_URl" before loading.
        SpHelper.putString2("CONFIGS_URl", currentUrl)
        webView.loadUrl(currentUrl)
    }

    fun destroy() {
        try {
            webView.stopLoading()
            // The chrome client is cleared and JavaScript disabled before destroy, so no further
            // page callbacks or scripts run during teardown.
            webView.webChromeClient = null
            val settings = webView.settings
            settings.javaScriptEnabled = false
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // The cache is cleared only on versions before KitKat.
                webView.clearCache(true)
            }
            webView.removeAllViews()
            // After destroy the WebView must not be used again, so every method here that touches
            // webView is invalid from then on; any error during teardown is only logged.
            webView.destroy()
        } catch (t: Throwable) {
            LogUtils3.logThrowable(t)
        }
    }

    fun reload() {
        webView.reload()
    }
}
