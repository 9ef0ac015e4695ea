/*
 * Switches the status bar to dark icons and makes it translucent. setStatusBarDarkMode tries MIUI,
 * then Meizu, then the API 23 light-status-bar flag, and reports which one took effect; the two
 * vendor helpers work through reflection and turn any failure into false. setTranslucentStatusBar
 * sets window flags, then makes the content's direct child ViewGroups fit system windows so they
 * are padded below the transparent bar.
 */
package com.cydavan.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.common.res.ResourceIds;

public class StatusBarUtils {

    private static final int defaultBarColor = ResourceIds.default_bar_color;
    private static final int defaultBarTextColor = ResourceIds.default_bar_text_color;

    /**
     * 设置魅族手机状态栏图标深色模式
     */
    public static boolean setMeizuStatusBarDarkIcon(Window window,boolean dark){
        boolean result = false;

        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both the bit constant and the per-window flag field are looked up by reflection;
                // where they do not exist, getDeclaredField throws and the method returns false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;

            } catch (Exception e) {

            }
        }

        return result;
    }

    /**
     * 设置小米手机状态栏字体模式
     */
    public static boolean setMiuiStatusBarDarkMode(Window window, boolean darkmode){
        boolean result = false;

        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");

                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);

                Method extraFlagField = clazz.getMethod("setExtraFlags",int.class,int.class);

                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);

                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }

                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }


    /**
     *
     * @return 0代表失败，1代表小米，2代表魅族，3代表android6.0以上
     */
    public static int setStatusBarDarkMode(Window window) {
        int result = 0;
        int sdkVersion = Build.VERSION.SDK_INT;
        // Below API 19 nothing is tried and 0 is returned. The first helper that succeeds ends the
        // chain, so a device that exposes the MIUI class never reaches the Meizu or platform path.
        if(sdkVersion >= 19){
            if (setMiuiStatusBarDarkMode(window,true)) {
                result = 1;
            } else if (setMeizuStatusBarDarkIcon(window,true)) {
                result = 2;
            } else if (sdkVersion>=23) {
                // setSystemUiVisibility replaces the whole visibility mask, so any other system UI
                // flags set earlier on the decor view are cleared.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                result = 3;
            }
        }

        return result;
    }

    /**
     * 让内容区的子ViewGroup适配系统窗口并裁剪padding
     */
    private static void setChildrenFitsSystemWindows(Activity activity) {
        ViewGroup rootLinearLayout = activity.findViewById(android.R.id.content);
        // Only direct children that are ViewGroups change; fitting system windows pads them for
        // the status bar so their content is not drawn under it.
        for (int pos = 0, size = rootLinearLayout.getChildCount(); pos < size; pos++) {
            View childAt = rootLinearLayout.getChildAt(pos);
            if (childAt instanceof ViewGroup) {
                ((ViewGroup) childAt).setFitsSystemWindows(true);
                ((ViewGroup) childAt).setClipToPadding(true);
            }
        }
    }

    public static void applyStatusBarMode(Window window){
        // Each branch re-applies the call that setStatusBarDarkMode already made for that result;
        // a result of 0 changes nothing.
        int result = StatusBarUtils.setStatusBarDarkMode(window);
        if(result == 1){
            StatusBarUtils.setMiuiStatusBarDarkMode(window, true);
        }else if(result == 2){
            StatusBarUtils.setMeizuStatusBarDarkIcon(window, true);
        }else if(result == 3){
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 透明状态栏设置
     *
     * @param activity 需要设置的Activity
     */
    public static void setTranslucentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        applyTranslucentFlags(activity);
        // The loop only sees views already in the content frame, so this call belongs after
        // setContentView.
        setChildrenFitsSystemWindows(activity);
    }

    /**
     * 添加状态栏透明Flags
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void applyTranslucentFlags(Activity activity) {
        // From Lollipop the window draws the status bar background in a transparent color. The
        // translucent-status flag is cleared so that setStatusBarColor applies, while the
        // navigation bar stays translucent. KitKat has no status bar color, so only the
        // translucent flag is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
