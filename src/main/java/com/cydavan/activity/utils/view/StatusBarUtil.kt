/*
 * Each call changes the activity's window directly. The flag helpers OR bits into, or mask them
 * out of, the decor view's current systemUiVisibility, so other flags already set are kept.
 */
package com.cydavan.activity.utils.view

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat

/** Status bar colour and icon style of an activity's window. */
object StatusBarUtil {

    fun setStatusBarColor(activity: Activity, colorRes: Int) {
        // Takes a colour resource id, resolved to a colour against the activity's theme.
        activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
    }

    /** Dark status bar icons, for light bars. */
    fun setStatusBarDarkIcons(activity: Activity) {
        val decor = activity.window.decorView
        // The light-status-bar flag takes effect only from Android M on.
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /** A transparent status bar with the content drawn under it. */
    fun setTransparent(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
        val decor = activity.window.decorView
        // The layout flags let content extend under the bar; views that must stay clear of it have
        // to handle the insets themselves.
        decor.systemUiVisibility = decor.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * The style of the tab pages with a coloured header: the bar stays drawn (the page paints its
     * theme picture into the bar's background view) with light icons.
     */
    fun applyStyle(activity: Activity) {
        val decor = activity.window.decorView
        // Clears only the light-status-bar bit, giving light icons, and leaves the bar colour and
        // the other flags as they are.
        decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
