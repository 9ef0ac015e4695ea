/*
 * Shows a web page in a window shrunk to 80% of the screen width and 55% of its height, and
 * swallows the Back key. start4 opens it for a result with Constant.LOGIN_ALERT_URL_CODE;
 * onConsent returns RESULT_OK, while the cancel action only finishes. A WebViewController loads
 * the URL into a ScrollWebView. When progress reaches 100, the consent row appears and a
 * CountDownButtonTimer starts; that timer was built on the consent button with 5000 and 1000 ms.
 * Long presses on the page are consumed, and file chooser requests are accepted without being
 * answered.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.funcation.presenter.WebViewDialogPresenter
import com.cydavan.activity.utils.CountDownButtonTimer
import com.cydavan.activity.utils.view.ScrollWebView
import com.cydavan.activity.web.DefaultWebViewCallback
import com.cydavan.activity.web.WebViewController
import com.cydavan.sugarApp.R
import app.mvp.contract.MvpView

/**
 * 弹窗式H5 WebView页面
 *
 * 布局：activity_webviewdialog.xml
 *
 * 启动方式：
 * ```
 * WebViewDialogActivity.start4(activity, url = "https://page.example/page")
 * ```
 */
class WebViewDialogActivity : BaseToolbarActivity<WebViewDialogPresenter>(), MvpView {

    /**
     * Filled from the URL extra in initView; a missing extra becomes the text "null" through
     * toString.
     */
    private var url = ""
    /**
     * Created in initData and started in onProgressChanged once progress reaches 100.
     */
    lateinit var timer:CountDownButtonTimer
    companion object {
        fun start4(context: Activity, url: String) {
            val intent = Intent(context, WebViewDialogActivity::class.java).apply {
                putExtra("URL", url)
            }
            context.startActivityForResult(intent, Constant.LOGIN_ALERT_URL_CODE)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_webviewdialog
    override fun getPresenterClass(): Class<WebViewDialogPresenter> {
        return WebViewDialogPresenter::class.java
    }


    private lateinit var proxy: WebViewController

    override fun initData(savedInstanceState: Bundle?) {
        //5秒倒计时确认
        timer =   CountDownButtonTimer(5000L, 1000L, findViewById<Button>(ViewIds.btnConsent))
        setupTitleOnly("", false, { onCancelClick(it) })

    }

    private fun adjustWindowSize() {
        // 获取屏幕尺寸
        val displayMetrics = DisplayMetrics()
        val windowManager = window.windowManager
        // getMetrics fills the display size in pixels, so a 1080×2400 display gives an 864×1320
        // window.
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        // 设置新的 LayoutParams 尺寸
        val params = window.attributes
        params.height = (displayMetrics.heightPixels * 0.55).toInt() // 55% 屏幕高度
        params.width = (displayMetrics.widthPixels * 0.8).toInt()  // 80% 屏幕宽度
        window.attributes = params
    }
    private fun onCancelClick(v: View) {

        finish()
    }
    private fun onDialogLongClick(v: View): Boolean {

        return true
    }

    override fun initView() {

        url =  intent.getStringExtra("URL").toString()

        adjustWindowSize()
        // 加载

        // 设置长按监听，直接消费长按事件
        findViewById<ScrollWebView>(ViewIds.dialog_webView).setOnLongClickListener  { v->onDialogLongClick(v) }
        initWebView()
    }



    fun onConsent(v: View) {
        // RESULT_OK tells the caller of start4 that the user agreed; the cancel path leaves
        // Android's default RESULT_CANCELED.
        setResult(Activity.RESULT_OK)
    finish()}

    override fun onDestroy() {
        // The controller is released before super.onDestroy runs.
        proxy.destroy()
        super.onDestroy()
    }


    //禁用返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true // 拦截返回键
        }
        return super.onKeyDown(keyCode, event)
    }
    private fun initWebView() {

        val webView: ScrollWebView = findViewById(ViewIds.dialog_webView)
        proxy = WebViewController(this, webView, object : DefaultWebViewCallback() {



            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
            }


            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                hideProgress()

            }
            override fun onJsMessage(json: String) {
                super.onJsMessage(json)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                showProgress()
            }

            override fun onProgressChanged(view: WebView?, progress: Int) {
                super.onProgressChanged(view, progress)
                // Each report of 100 shows the consent row and starts the timer from a new thread.
                if (progress == 100) {
                    findViewById<LinearLayout>(ViewIds.layoutConsent).apply {
                        visibility = View.VISIBLE
                    }
                    Thread{timer.start()}.start()

                }

                // 其他进度事件
            }
            override fun onShowFileChooser( webView: WebView?,  filePathCallback:
            ValueCallback<Array<Uri>>?,  fileChooserParams: WebChromeClient.FileChooserParams?):Boolean {

                return true
            }

            // 空实现
            override fun callJsFunction(title: String, json: String) {

            }
        })
        // Loading begins only after the callback is attached, so its progress reports reach the
        // consent logic.
        proxy.loadUrl(url)

    }



    override fun getActivity(): Activity {
        return this
    }
}
