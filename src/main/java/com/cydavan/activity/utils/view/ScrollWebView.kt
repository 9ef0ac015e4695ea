package com.cydavan.activity.utils.view

import android.content.Context
import android.util.AttributeSet
import com.cydavan.activity.funcation.webview.MtsWebView

/**
 * The WebView of the read-and-consent and protocol pages: an MtsWebView (no scrolling while the
 * device is offline) under the name their layouts use.
 */
class ScrollWebView(context: Context, attrs: AttributeSet?) : MtsWebView(context, attrs)
