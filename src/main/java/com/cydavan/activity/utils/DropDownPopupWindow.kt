/*
 * A PopupWindow that, on API 24 and later, recomputes its height before it is shown as a drop-down
 * so that it fits in the space below its anchor. The one-argument overload sets the height from
 * the anchor's visible bottom edge, and the offset overload shortens only heights that are at
 * least the screen height.
 */
package com.cydavan.activity.utils

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

class DropDownPopupWindow(contentView: View?, width: Int, height: Int) :
    PopupWindow(contentView, width, height) {
    /**
     * The height comes from the display metrics of the given context's resources, in pixels.
     */
    fun getScreenHeight(context: Context): Int {
        val displayMetrics = context.resources.displayMetrics
        return displayMetrics.heightPixels
    }

    override fun showAsDropDown(anchor: View?) {
        if (Build.VERSION.SDK_INT >= 24) {
            val rect = Rect()
            // rect.bottom is the anchor's lower edge in window coordinates; with a 1920-pixel
            // screen and a bottom of 400, the height becomes 1520.
            anchor?.getGlobalVisibleRect(rect)
            height = anchor!!.resources.displayMetrics.heightPixels - rect.bottom
        }
        super.showAsDropDown(anchor)
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        if (Build.VERSION.SDK_INT >= 24) {
            val location = IntArray(2)
            // location[1] is the y coordinate of the anchor's top edge on screen.
            anchor!!.getLocationOnScreen(location)
            val popupHeight = height
            if (popupHeight != ViewGroup.LayoutParams.MATCH_PARENT) {
                // 弹窗高度不小于屏幕高度时，缩短到锚点下方
                if (getScreenHeight(anchor.context) <= popupHeight) {
                    this.height = getScreenHeight(anchor.context) - location[1] - anchor.height
                }
            } else {
                this.height = getScreenHeight(anchor.context) - location[1] - height
            }
            super.showAsDropDown(anchor, xoff, yoff)
            // update() reapplies the popup's current size and flags to the window that is already
            // showing.
            super.update()
        } else {
            super.showAsDropDown(anchor, xoff, yoff)
            super.update()
        }
        super.showAsDropDown(anchor, xoff, yoff)
    }
}
