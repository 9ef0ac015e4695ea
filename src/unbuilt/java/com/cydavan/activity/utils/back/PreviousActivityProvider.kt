package com.cydavan.activity.utils.back

import android.app.Activity
import com.aitangba.swipeback.b_2

class PreviousActivityProvider : b_2 {
    /**
     * Null when fewer than two tracked activities exist.
     */
    override fun a(): Activity? {
        return ActivityLifecycleHelper.getPreviousActivity()
    }
}
