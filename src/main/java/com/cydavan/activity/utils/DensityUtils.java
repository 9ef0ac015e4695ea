/*
 * Converts sp to px with TypedValue.applyDimension against Resources.getSystem() metrics, so
 * callers need no Context.
 */
package com.cydavan.activity.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/** Unit conversions on the device's display metrics. */
public class DensityUtils {
    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }
}
