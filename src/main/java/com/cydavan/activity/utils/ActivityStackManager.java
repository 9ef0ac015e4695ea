/*
 * Keeps one process-wide stack of activities that callers push onto. It applies window-wide
 * settings to every activity in that stack: watermarks through WatermarkManager, and the
 * screenshot-blocking secure flag. The top of the stack is the most recently pushed activity, and
 * finishAll drains the stack from the top. The stack is created on the first push, so the methods
 * that check for null do nothing before then.
 */
package com.cydavan.activity.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import java.util.Stack;

/**
 * @Description 管理活动activity类
 */

public class ActivityStackManager {

    /**
     * volatile so that the double-checked lazy creation in getInstance hands other threads a fully
     * built instance.
     */
    private volatile static ActivityStackManager instance;
    /**
     * Static and shared by every caller; it stays null until push runs for the first time.
     */
    private static Stack<Activity> activityStack;


    private ActivityStackManager() {

    }

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                if (instance == null) {
                    instance = new ActivityStackManager();
                }
            }
        }
        return instance;
    }

    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    /**
     * 为所有activity设置或移除水印
     * @param isWatermark 是否显示水印
     * @param phoneNumber 水印第一行文字
     * @param userId      水印第二行文字
     * @param mTime       水印第三行文字
     * @param bankNumber  水印第四行文字
     */
    public void addWatermarkToAll(Boolean isWatermark, String phoneNumber, String userId, String mTime, String bankNumber) {
        for (Activity activity : activityStack) {
            // The old overlay is always removed first, so calling this again replaces the
            // watermark instead of stacking a second one.
            WatermarkManager.getInstance().removeWatermark(activity);
            if (isWatermark) {
                // The size is fixed at 24 here; WatermarkManager treats it as sp and converts it
                // to pixels when drawing.
                WatermarkManager.getInstance().setFontSize(24).addWatermark(activity, phoneNumber, userId, mTime, bankNumber);
            } else {
                WatermarkManager.getInstance().removeWatermark(activity);
            }
        }
    }

    public void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            // From API 21 the activity is finished and its task is removed as well; older versions
            // only finish it.
            if (Build.VERSION.SDK_INT >= 21) {
                activity.finishAndRemoveTask();
            } else {
                activity.finish();
            }
        }
    }

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public Activity currentActivity() {
        if (activityStack != null && activityStack.size() > 0) {
            // lastElement is the latest push. The method returns null while the stack is missing
            // or empty.
            return activityStack.lastElement();
        }
        return null;
    }

    public void removeActivity(Activity activity) {
        if (activityStack != null && activityStack.size() > 0 && activity != null) {
            // The activity is finished before it leaves the stack; Stack.remove drops only the
            // first matching entry.
            activity.finish();
            activityStack.remove(activity);
        }
    }

    /**
     * 为所有activity设置是否允许截屏
     * @param isOpen true 允许截屏，false 禁止截屏
     */
    public void setSecureFlag(boolean isOpen) {
        if (activityStack != null && activityStack.size() > 0) {
            for (Activity activity : activityStack) {
                if (activity != null && activity.getWindow() != null) {
                    if (isOpen) {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    } else {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
            }
        }
    }

    public void finishAll() {
        if (activityStack != null && activityStack.size() > 0) {
            // Each pass removes the current top through removeActivity, so the stack shrinks by
            // one entry per iteration until it is empty.
            while (activityStack.size() > 0) {
                Activity current = currentActivity();
                if (current != null) {
                    removeActivity(current);
                }
            }
        }
    }
}
