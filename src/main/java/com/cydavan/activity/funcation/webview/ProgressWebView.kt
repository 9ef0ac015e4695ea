/*
 * Keeps the progress bar at the visible top-left of the scrolled content by moving its
 * AbsoluteLayout position on each scroll.
 */
package com.cydavan.activity.funcation.webview

import android.content.Context
import android.widget.AbsoluteLayout
import android.widget.ProgressBar

/**
 * 带加载进度条的webview
 */
class ProgressWebView(context: Context):MtsWebView(context) {

    /**
     *进度条
     */
    var mProgressBar: ProgressBar? = null
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // mProgressBar must be assigned, with AbsoluteLayout.LayoutParams, before the first
        // scroll, or the !! or the cast throws.
        val lp: AbsoluteLayout.LayoutParams = mProgressBar!!.getLayoutParams() as AbsoluteLayout.LayoutParams
        // Scrolling to (0, 300) places the bar at y = 300, the current top edge.
        lp.x = l
        lp.y = t
        mProgressBar!!.setLayoutParams(lp)
        super.onScrollChanged(l, t, oldl, oldt)
    }
}
