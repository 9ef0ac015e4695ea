/*
 * Helpers for views: measuring a view's natural width, removing a view from its parent, and
 * copying a laid-out layout into a bitmap through the drawing cache.
 */
package com.cydavan.activity.utils

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout

object ViewUtils {
    fun measureWidth(view: View): Int {
        // UNSPECIFIED with size 0 lets the view take any width it wants; measure() replaces the
        // view's previous measured size.
        val wm = View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED
        )
        val hm = View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED
        )
        view.measure(wm, hm)
        return view.measuredWidth
    }

    fun detachFromParent(view: View) {
        if (view.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }
    }

    fun captureLayoutBitmap(linearLayout: ConstraintLayout): Bitmap? {
        linearLayout.isDrawingCacheEnabled = true
        // The cache is copied before it is disabled, because disabling the drawing cache releases
        // the cached bitmap.
        val drawingCache = Bitmap.createBitmap(linearLayout.drawingCache)
        linearLayout.isDrawingCacheEnabled = false
        return drawingCache
    }
}
