/*
 * Cancellable progress dialog used for optional updates. onCreate inflates the layout, exposes its
 * message text and progress bar through static fields and sizes the window like the forced dialog.
 * Taps on its cancel button are forwarded to a CancelCallback that the owner must set before
 * showing it.
 */
package com.cydavan.activity.utils.updateApp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydavan.sugarApp.R;

public class GeneralDownloadDialog extends Dialog {

    private Context context;

    /**
     * Both static views refer to the latest dialog's widgets and are null until onCreate has run.
     */
    public static TextView messageView;

    public static HorProgressBar progressBar;
    private CancelCallback callback;

    public GeneralDownloadDialog(Context context) {
        super(context, R.style.dialog1);
        this.context = context;
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.general_download_dialog, null);
        setContentView(view);
        messageView = view.findViewById(R.id.tv01);
        progressBar = view.findViewById(R.id.download_pb);

        view.findViewById(R.id.cancle).setOnClickListener(new CancelClickListener());

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // 70% of the screen width, for example 720 px gives 504 px; the height is the full screen
        // height.
        layoutParams.width = (int) (displayMetrics.widthPixels * 0.7);
        layoutParams.height = displayMetrics.heightPixels;
        window.setAttributes(layoutParams);
    }

    private class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.cancle) {
                // callback is used without a null check, so setCallback must have been called
                // before the cancel button is tapped.
                callback.onCancel();
            }
        }
    }

    public void setCallback(CancelCallback callback) {
        this.callback = callback;
    }

    public interface CancelCallback {
        void onCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
}
