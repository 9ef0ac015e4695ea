/*
 * Converts sp to whole pixels with the display's metrics, rounding to nearest, e.g. 10.5 px
 * becomes 11.
 */
package com.telvolin.sign.copy;

import android.content.Context;
import android.util.TypedValue;

public class TextSizeUtil {
    /** sp 转像素 */
    public static int toPixels(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }
}
