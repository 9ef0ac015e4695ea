package com.cydavan.activity.utils.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** The WebView the policy page scrolls in. */
class ScrollWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs)
