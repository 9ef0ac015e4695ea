// Stand-in for aitangba swipeback's com.aitangba.swipeback.SlideActivityCallback (not served
// here): tells SwipeBackHelper the activity below the current one (null: nothing to go back to).
package com.aitangba.swipeback;

import android.app.Activity;

public interface SlideActivityCallback {
    Activity getPreviousActivity();
}
