/*
 * Gives every WebViewCallback method except callJsFunction and onShowFileChooser an empty body, so
 * subclasses override only the events they need but must still supply those two.
 */
package com.cydavan.activity.web

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

abstract class DefaultWebViewCallback : WebViewCallback {
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    }

    override fun onJsMessage(json: String) {
    }

    override fun onPageFinished(view: WebView?, url: String?) {
    }

    /**
     * Returns false, reporting that the callback did not take over the URL load.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return false
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
    }
}
