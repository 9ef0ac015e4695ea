/*
 * Dialog that lets the user pick one of two task types or cancel, reporting 1, 2 or 0 to a
 * TaskTypeSelectListener. onCreate inflates the shared bottom-select layout, labels the first two
 * buttons, then wires the listeners. The only constructor leaves the window with its default
 * layout and outside-touch settings. The caller must show the dialog and set the listener before
 * the user acts.
 */
package com.cydavan.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;

import app.common.res.LayoutIds;
import app.common.res.ResourceIds;

/**
 * 任务类型选择
 */

public class TaskTypeSelectDialog extends Dialog {
    private Button signProcessButton;
    private Button onlineBookingButton;
    private Button cancelButton;
    private Context context;

    public interface TaskTypeSelectListener {

        void onSelect(int selectCode);

    }

    public TaskTypeSelectDialog(Context context) {
        super(context);
        this.context = context;
    }

    TaskTypeSelectListener listener;

    public void setListener(TaskTypeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * cancel runs before dismiss, and both run before the listener is told, so the dialog is
     * already closing when the callback fires.
     */
    private void closeDialog() {
        cancel();
        dismiss();
    }

    private void bindListeners() {
        signProcessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
                listener.onSelect(1);
            }
        });
        onlineBookingButton.setOnClickListener(new View.OnClickListener() {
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
                // Acts on key release only, so a single back press reports 0 once; returning false
                // lets the dialog also handle the key itself.
                if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
                    closeDialog();
                    listener.onSelect(0);
                }
                return false;
            }
        });
    }

    private void initViews() {
        signProcessButton = findViewById(ResourceIds.btn_first);
        onlineBookingButton = findViewById(ResourceIds.btn_second);
        cancelButton = findViewById(ResourceIds.btn_cancel);
        signProcessButton.setText("面签处理");
        onlineBookingButton.setText("网申预约");
    }

    /**
     * Outside means beyond the decor view bounds plus the window touch slop. With slop 16, x = -20
     * is outside while x = -10 is still inside.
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

    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(LayoutIds.dialog_bottom_select);
        initViews();
        bindListeners();
    }



    /**
     * The outside check runs before super.onTouchEvent, so 0 is reported for taps outside the
     * window whatever the dialog's own outside-touch setting.
     */
    public boolean onTouchEvent(MotionEvent event){
        if(isTouchOutside(getContext(), event) ){
            closeDialog();
            listener.onSelect(0);
        }
        return super.onTouchEvent(event);
    }
}
