/*
 * Shows one web page in an in-app WebView. The title comes from the launch intent and is then
 * replaced by the URL once content becomes visible. start passes URL and TITLE extras and opens
 * the screen for a result. initView reads the extras, clears the stored "LoadingUrl" value, and
 * wraps MtsWebView in a WebViewController whose callback drives the progress bar. That callback
 * also closes the screen when the stored value carries both CARDNO and ISDIY. A file input on the
 * page is answered through filePathCallback: onShowFileChooser keeps it, and onActivityResult
 * fills it with the picked photo or null.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseWatermarkActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.funcation.presenter.WebViewPresenter
import com.cydavan.activity.funcation.webview.MtsWebView
import com.cydavan.activity.utils.PhotoPicker
import com.cydavan.activity.web.DefaultWebViewCallback
import com.cydavan.activity.web.WebViewController
import com.cydavan.common.utils.LogUtils3
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R
import app.mvp.contract.MvpView
import java.io.File

/**
 * 通用H5 WebView页面
 *
 * 布局：activity_webview.xml
 *
 * 启动方式：
 * ```
 * WebViewActivity.start(activity, url = "https://page.example/page", title = "玩法说明")
 * ```
 */
class WebViewActivity : BaseWatermarkActivity<WebViewPresenter>(), MvpView {


    // 文件选择回调
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Built in initWebView from initView; onDestroy calls destroy on it.
     */
    private lateinit var proxy: WebViewController


    companion object {
        fun start(context: Activity, url: String, title: String) {
            val intent = Intent(context, WebViewActivity::class.java).apply {
                putExtra("URL", url)
                putExtra("TITLE", title)
            }
            // Opened for a result with Constant.WEBVIEW_RESULT_CODE, but no code here calls
            // setResult.
            context.startActivityForResult(intent, Constant.WEBVIEW_RESULT_CODE)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_webview
    override fun getPresenterClass(): Class<WebViewPresenter> {
        return WebViewPresenter::class.java
    }

    private lateinit var url:  String

    override fun initData(savedInstanceState: Bundle?) {


    }

    private  fun onBackClick(v: View) {
        finish()
    }

    override fun initView() {
         // Without a URL extra the page loads an empty URL; without TITLE a fixed text is shown
         // until the page replaces it.
         url =  if (intent.hasExtra("URL")) intent.getStringExtra("URL").toString() else ""
         val title =  if (intent.hasExtra("TITLE")) intent.getStringExtra("TITLE").toString() else "123"
        //标题
            findViewById<TextView>(ViewIds.tvTitle).text=title

        // 启动日志
        LogUtils3.logVerbose("WebViewActivity：url:"+url)

        // ------- Toolbar ------- //
        findViewById<ImageView>(ViewIds.ivBack).visibility = View.VISIBLE
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener { view->onBackClick(view) }




        // Writes an empty value under the key that onProgressChanged reads, so a value stored
        // before this page does not close it at once.
        SpHelper.putString2("LoadingUrl","")
        // 加载
        initWebView()
    }


    private fun initWebView() {
        val webView: MtsWebView = findViewById(ViewIds.webView)
        proxy = WebViewController(this, webView, object : DefaultWebViewCallback() {



            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)

                // Posted to the view's queue and set to the URL, so the intent title only shows
                // until the first page becomes visible.
                findViewById<TextView>(ViewIds.tvTitle).post {
                    findViewById<TextView>(ViewIds.tvTitle).setText(url)
                }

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

            // On every progress step, a stored value that contains both CARDNO and ISDIY finishes
            // the activity.
            override fun onProgressChanged(view: WebView?, progress: Int) {
                val retStr = SpHelper.getString("LoadingUrl","")
                if (retStr!=""&&retStr.contains("CARDNO")&&retStr.contains("ISDIY")) {
                    finish()
                }

                // At 100 the bar is hidden; any lower value shows it again if hidden and sets its
                // level, so 40 after a finished load makes it reappear at 40.
                if (progress == 100) {
                    findViewById<ProgressBar>(ViewIds.progressBar).setVisibility(View.GONE)

                } else {
                    if (findViewById<ProgressBar>(ViewIds.progressBar).visibility == View.GONE)
                    { findViewById<ProgressBar>(ViewIds.progressBar).setVisibility(View.VISIBLE)}

                    findViewById<ProgressBar>(ViewIds.progressBar).progress = progress
                }

                super.onProgressChanged(view, progress)// 其他进度事件
            }
            // Keeps the WebView's callback and returns true, telling the WebView the chooser is
            // handled; the answer arrives later in onActivityResult.
            override fun onShowFileChooser( webView: WebView?,  filePathCallback:
                ValueCallback<Array<Uri>>?,  fileChooserParams: WebChromeClient.FileChooserParams?):Boolean {
                this@WebViewActivity.filePathCallback = filePathCallback
                return true
            }

            // 空实现
            override fun callJsFunction(title: String, json: String) {

            }
        })
        proxy.loadUrl(url)

    }




    /** The picture WebViewController's sheet asked for (gallery 1003, camera 1004) answers the page's file input. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are only passed to super.
        if (requestCode == 1003 || requestCode == 1004) {
            val path = PhotoPicker.handleActivityResult(this, requestCode, resultCode, data, false, 200, 200, 1, 1, 0)
            // A cancel or empty path still answers with null, which releases the page's file input
            // so it can ask again.
            filePathCallback?.onReceiveValue(if (resultCode == RESULT_OK && !path.isNullOrEmpty()) arrayOf(Uri.fromFile(File(path))) else null)
            // Cleared after one answer so a later result with these codes does not reach a request
            // that is already finished.
            filePathCallback = null
        }
    }

    override fun onDestroy() {
        // The controller is released before super.onDestroy runs.
        proxy.destroy()
        super.onDestroy()
    }



}
