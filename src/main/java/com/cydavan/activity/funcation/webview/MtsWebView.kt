/*
 * A WebView that stops scrolling while NetworkUtils.isNetworkAvailable(context) returns false. In
 * that case over-scroll requests report false and scrollBy moves by zero. When it returns true,
 * both calls go straight to WebView.
 */
package com.cydavan.activity.funcation.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

import com.cydavan.activity.utils.NetworkUtils

open class MtsWebView : WebView {

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    override fun overScrollBy(
        deltaX: Int,
        deltaY: Int,
        scrollX: Int,
        scrollY: Int,
        scrollRangeX: Int,
        scrollRangeY: Int,
        maxOverScrollX: Int,
        maxOverScrollY: Int,
        isTouchEvent: Boolean
    ): Boolean {
        // The network check runs on every over-scroll step, so scrolling can stop partway through
        // a gesture.
        return if (NetworkUtils.isNetworkAvailable(context)) super.overScrollBy(
            deltaX,
            deltaY,
            scrollX,
            scrollY,
            scrollRangeX,
            scrollRangeY,
            maxOverScrollX,
            maxOverScrollY,
            isTouchEvent
        ) else false
    }

    override fun scrollBy(x: Int, y: Int) {
        // Without a network the call still reaches WebView.scrollBy, but with a zero offset: for
        // example, scrollBy(0, 120) becomes scrollBy(0, 0).
        if (NetworkUtils.isNetworkAvailable(context)) super.scrollBy(x, y) else super.scrollBy(0, 0)
    }

}
