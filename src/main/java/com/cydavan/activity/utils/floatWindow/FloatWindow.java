/*
 * Puts a draggable overlay window on top of other apps and shows a progress string in it. The
 * constructor inflates the view and prepares the layout params. show adds the view to the
 * WindowManager and hide removes it, and each checks the view's parent first so repeated calls do
 * nothing. Touches go to handleTouch, which moves the window with the finger, and updateProgress
 * removes the window once the text is "99".
 */
package com.cydavan.activity.utils.floatWindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydavan.sugarApp.R;

import java.lang.reflect.Field;

public class FloatWindow implements View.OnTouchListener {
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View floatView;

    /**
     * Finger position inside the window at ACTION_DOWN, subtracted on each move so the grip point
     * stays under the finger.
     */
    private float touchOffsetX; // 触摸偏移量X
    private float touchOffsetY; // 触摸偏移量Y

    private float downRawX; // 开始触摸时 以屏幕左上角为原点的 坐标 x
    private float downRawY; // 开始触摸时 以屏幕左上角为原点的 坐标 y
    private float rawX;     // 移动时 以屏幕左上角为原点的 坐标 x
    private float rawY;     // 移动时 以屏幕左上角为原点的 坐标 y

    private TextView textView;


    public FloatWindow(Context context) {
        this.context = context;
        initView();
    }

    // 处理触摸事件
    private boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();     // 获取触摸的坐标 以浮动窗口左上角为坐标原点
                touchOffsetY = event.getY();
                downRawX = event.getRawX();      // 获取触摸的坐标 以屏幕左上角为坐标原点
                downRawY = event.getRawY() - getStatusBarHeight(context);
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight(context);
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight(context);
                // With a 60 px status bar and a down offset of (20, 30), a finger at raw (500,
                // 800) puts the window at x = 480 and y = 800 - 60 - 30 = 710.
                layoutParams.x = (int) (rawX - touchOffsetX);
                layoutParams.y = (int) (rawY - touchOffsetY);
                windowManager.updateViewLayout(floatView, layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                // 抬起时只比较拖动方向，不做处理
                if (downRawX > rawX) {
                } else if (downRawX < rawX) {
                }
                break;
            default:
                break;
        }
        // Returning true for every action keeps the MOVE and UP events of the gesture coming to
        // this listener.
        return true;
    }

    /**
     * Reads the status_bar_height dimension id through reflection and resolves it to pixels. Any
     * failure is printed and 0 is returned, so the offsets then use raw screen coordinates.
     */
    public static int getStatusBarHeight(Context context) {// 获取手机顶部状态栏的高度
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater == null) {
            return;
        }
        floatView = inflater.inflate(R.layout.layout_float, null);
        textView = floatView.findViewById(R.id.textView);

        floatView.setOnTouchListener(this);

        /*设置LayoutParam*/
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // From Android O on, overlay windows must use TYPE_APPLICATION_OVERLAY; earlier levels use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // The window is not focusable, so key input keeps going to the window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y plain offsets from the top-left corner, which matches the
        // arithmetic in handleTouch.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 隐藏
     */
    public void hide() {
        System.out.println("---隐藏悬浮球弹框-");
        if (floatView.getParent() != null) {
            windowManager.removeView(floatView);
        }
    }

    /**
     * 显示
     */
    public void show() {
        if (floatView.getParent() == null) {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            // x is the full screen width and y is the vertical middle minus the status bar. On a
            // 1080 x 2340 screen with a 60 px bar, y = 1170 - 60 = 1110.
            layoutParams.x = dm.widthPixels;
            layoutParams.y = dm.heightPixels / 2 - getStatusBarHeight(context);
            floatView.setVisibility(View.VISIBLE);
            windowManager.addView(floatView, layoutParams);
        }
    }

    /**
     * 进度修改
     *
     */
    public void updateProgress(String progress) {
        System.out.println("----进度-====="+progress);
        textView = floatView.findViewById(R.id.textView);
        textView.setText(progress);
        // Only the exact string "99" hides the window; "99.0" or "100" leave it showing.
        if(progress.equals("99")){
            floatView.setVisibility(View.GONE);
            hide();
        }
    }

    /**
     * 实现View.OnTouchListener 接口
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return handleTouch(event);
    }
}
