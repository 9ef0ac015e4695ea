/*
 * Bottom-sheet dialog offering take-photo, album and file choices plus cancel, which reports 1, 2,
 * 3 or 0 to a PictureSelectListener. showAlbumButton is fixed by the constructor and decides in
 * initViews whether the album button is shown. The two theme constructors lay out the window and
 * show the dialog at once, which runs onCreate. The listener field is read only when a button is
 * pressed, so it can be set after construction.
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

public class PictureSelectDialog extends Dialog {

    private Button takePhotoButton;
    private Button albumButton;
    private Button fileButton;
    private Button cancelButton;
    private Context context;
    /**
     * Read only in initViews, which runs from onCreate, so its value must be settled before the
     * dialog is first shown.
     */
    boolean showAlbumButton = true;

    public interface PictureSelectListener {

        void onSelect(int selectCode);

    }

    public PictureSelectDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        showAlbumButton=true;
        configureWindow();
    }
    public PictureSelectDialog(Context context, int theme,boolean showAlbum){
        super(context,theme);
        this.context=context;
        // Builds the dialog without the album button; the window is configured and shown as in the
        // other theme constructor.
        showAlbumButton=false;
        configureWindow();
    }

    /**
     * This constructor neither configures the window nor shows the dialog, so the caller must call
     * show.
     */
    public PictureSelectDialog(Context context) {
        super(context);
        this.context = context;
        showAlbumButton = true;
    }

    PictureSelectListener listener;

    private void closeDialog() {
        cancel();
        dismiss();
    }

    private void bindListeners() {
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
                listener.onSelect(1);
            }
        });
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
                listener.onSelect(2);
            }
        });
        fileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
                listener.onSelect(3);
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
                // leaves the key to the dialog's default handling.
                if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
                    closeDialog();
                    listener.onSelect(0);
                }
                return false;
            }
        });
    }

    private void initViews() {
        takePhotoButton = findViewById(ResourceIds.btn_first);
        albumButton = findViewById(ResourceIds.btn_second);
        fileButton = findViewById(ResourceIds.btn_third);
        // No text is set on any button here, so the labels come from the layout; the file button
        // is forced visible.
        fileButton.setVisibility(View.VISIBLE);
        if (showAlbumButton) {
            albumButton.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the remaining buttons close up the gap.
            albumButton.setVisibility(View.GONE);
        }
        cancelButton = findViewById(ResourceIds.btn_cancel);


    }

    /**
     * A touch counts as outside only beyond a slop margin past the decor view bounds. With slop 16
     * and height 600, y = 610 is inside and y = 620 is outside.
     */
    private boolean isTouchOutside(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    public void configureWindow() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM | Gravity.RELATIVE_LAYOUT_DIRECTION);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(false);
        // Showing the dialog here triggers onCreate, so the views and listeners are set up as soon
        // as a theme constructor returns.
        this.show();
    }
    public void setListener(PictureSelectListener listener){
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
