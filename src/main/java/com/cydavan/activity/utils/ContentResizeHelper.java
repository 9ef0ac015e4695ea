/*
 * Resizes an activity's root content view while the soft keyboard is up, so input fields stay
 * visible. A global layout listener stores the view's height on its first callback. On every later
 * layout it compares the visible window frame with the root view height. When more than a quarter
 * of the screen is hidden, the content height shrinks to fit; otherwise it goes back to the stored
 * height. The constructor reads the content frame's first child right away, so the layout must
 * already be set.
 */
package com.cydavan.activity.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * @Description
 * 软键盘弹出时调整Activity根View的高度，避免遮盖输入框
 */

public class ContentResizeHelper {

    //Activity的根View
    private View contentView;
    //Activity的根View的布局属性
    private FrameLayout.LayoutParams contentLayoutParams;

    private Activity activity;

    //Activity中根View的初始高度
    private int originalHeight;

    //是否第一次执行
    private boolean firstLayout = true;

    //状态栏高度
    private int statusBarHeight;

    //Activity中根View上一次布局的高度
    private int lastVisibleHeight;

    private ContentResizeHelper(Activity activity) {
        // Looks up the platform status bar height by name; it is added back to the shrunken height
        // on API 19 and up.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    originalHeight = contentView.getHeight();//记住原始高度
                    firstLayout = false;
                }
                adjustContentHeight();
            }
        });
        // The same params object is changed later and takes effect through requestLayout; the
        // listener keeps the helper alive without any stored reference.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void assistActivity(Activity activity) {
        new ContentResizeHelper(activity);
    }

    private int computeVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    private void adjustContentHeight() {

        //Activity中当前View的真实可视高度：等于屏幕高度减去软键盘高度
        int currentVisibleHeight = computeVisibleHeight();

        // lastVisibleHeight starts at 0, so the first layout always adjusts. After that, unchanged
        // heights skip requestLayout, which would otherwise fire this listener again.
        if (currentVisibleHeight != lastVisibleHeight) {
            //可视高度变化了，需要调整Activity的高度

            //获取整个屏幕的高度
            int screenHeight = contentView.getRootView().getHeight();
            //用整个屏幕的高度减去View的可视高度，得出软键盘的高度
            int heightDiffer = screenHeight - currentVisibleHeight;
            // Example: a 2000 px screen with 1200 px visible gives a difference of 800, which is
            // over 500, so it counts as a keyboard. A 100 px difference from system bars alone
            // restores originalHeight.
            if (heightDiffer > (screenHeight / 4)) { //如果比屏幕的四分之一还小，不考虑在内
                //键盘弹出，需要动态调整Activity高度
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //如果是Android4.4以上
                    //Activity高度 = 可视高度 + 状态栏高度
                    contentLayoutParams.height = screenHeight - heightDiffer + statusBarHeight;
                } else {
                    contentLayoutParams.height = screenHeight - heightDiffer;
                }
            } else {
                //键盘收起了，恢复原样
                contentLayoutParams.height = originalHeight;
            }

            //刷新Activity使用到的View
            contentView.requestLayout();
            lastVisibleHeight = currentVisibleHeight;
        }
    }
}
