/*
 * Keeps a line count and a screen size in static fields, which nothing here sets, and reads the
 * default display's pixel width and height through an activity's window manager, using a new
 * DisplayMetrics for each call.
 */
package com.telvolin.sign.copy;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 格子的行数与屏幕尺寸（像素）
 */
public class ScreenConfig {
    public static int lineNumber;
    public static int width;
    public static int height;

    public static int measureWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int measureHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
