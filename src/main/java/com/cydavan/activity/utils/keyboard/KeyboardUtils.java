/*
 * Hides the soft keyboard for the window that holds the given view, and does nothing if the
 * activity, the view or the input method service is missing.
 */
package com.cydavan.activity.utils.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * @Description: 键盘工具类
 */
public class KeyboardUtils {


    /**
     * 隐藏键盘
     */
    public static void hideSoftInput(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imn = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imn) {
            // A flags value of 0 hides the keyboard however it was shown.
            imn.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
