/*
 * Bottom-sheet dialog offering two map choices plus cancel, which reports the choice to a
 * GpsSelectListener as 1, 2 or 0. onCreate inflates the shared bottom-select layout, and initViews
 * binds and labels the buttons before bindListeners wires them, so the views exist when the
 * listeners are attached. Every exit path (button, back key or touch outside) closes the dialog
 * and then calls the listener, so the listener must be set beforehand.
 */
package com.cydavan.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import app.common.res.LayoutIds;
import app.common.res.ResourceIds;

public class GpsSelectDialog extends Dialog {
    private Button gaodeMapButton;
    private Button baiduMapButton;
    private Button cancelButton;
    private Context context;

    public interface GpsSelectListener {

        void onSelect(int selectCode);

    }

    /**
     * Only this constructor lays the window out as a full-width bottom sheet; the single-argument
     * constructor keeps the default dialog window.
     */
    public GpsSelectDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        configureWindow();
    }

    public GpsSelectDialog(Context context) {
        super(context);
        this.context = context;
    }

    GpsSelectListener listener;

    /**
     * Closes the dialog before any listener callback runs.
     */
    private void closeDialog() {
        cancel();
        dismiss();
    }

    private void bindListeners() {
        gaodeMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
                listener.onSelect(1);
            }
        });
        baiduMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
                listener.onSelect(2);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
                listener.onSelect(0);
            }
        });
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts on key release only, so one back press reports 0 once; returning false
                // leaves the event to the dialog's default handling.
                if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
                    closeDialog();
                    listener.onSelect(0);
                }
                return false;
            }
        });
    }

    private void initViews() {
        gaodeMapButton = findViewById(ResourceIds.btn_first);
        baiduMapButton = findViewById(ResourceIds.btn_second);
        cancelButton = findViewById(ResourceIds.btn_cancel);
        gaodeMapButton.setText("高德地图");
        baiduMapButton.setText("百度地图");
    }

    /**
     * Touch coordinates are relative to the dialog window, so points below 0 or past the decor
     * view size, beyond a slop margin, count as outside. With slop 16 and width 1080, x = -10 is
     * inside and x = 1100 is outside.
     */
    private boolean isTouchOutside(Context context, MotionEvent event){
        final int x = (int)event.getX();
        final int y = (int)event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth()+slop))
                || (y > (decorView.getHeight()+slop));
    }
    public void configureWindow(){
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM | Gravity.RELATIVE_LAYOUT_DIRECTION);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // The framework's own outside-touch cancel is turned off, so onTouchEvent handles outside
        // taps and can report 0 to the listener.
        this.setCanceledOnTouchOutside(false);

    }
    public void setListener(GpsSelectListener listener){
        this.listener = listener;
    }

    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(LayoutIds.dialog_bottom_select);
        initViews();
        bindListeners();
    }



    public boolean onTouchEvent(MotionEvent event){
        if(isTouchOutside(getContext(), event) ){
            closeDialog();
            listener.onSelect(0);
        }
        return super.onTouchEvent(event);
    }
}
