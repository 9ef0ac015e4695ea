/*
 * Defines the events a hosting WebView screen receives: page and loading callbacks shaped like
 * those of WebViewClient and WebChromeClient, plus onJsMessage and callJsFunction, which JsBridge
 * invokes on the UI thread with raw JSON from the page.
 */
package com.cydavan.activity.web

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

interface WebViewCallback {

    fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?)

    fun onPageCommitVisible(view: WebView?, url: String?)

    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)

    fun onJsMessage(json: String)

    fun onPageFinished(view: WebView?, url: String?)

    fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean

    fun onProgressChanged(view: WebView?, newProgress: Int)

    /**
     * function is the bridge method name, such as "scanQRCode", and result is the JSON string the
     * page passed.
     */
    fun callJsFunction(function: String, result: String)

    /**
     * 选择文件
     */
    fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean
}
