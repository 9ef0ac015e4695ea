/*
 * Gives the swipe-back SlideActivityCallback the previous activity from ActivityLifecycleHelper's
 * singleton.
 */
package com.cydavan.activity.utils.back

import android.app.Activity
import com.aitangba.swipeback.SlideActivityCallback

class PreviousActivityProvider : SlideActivityCallback {
    override fun getPreviousActivity(): Activity? {
        return ActivityLifecycleHelper.getPreviousActivity()
    }
}
