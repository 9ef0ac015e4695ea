/*
 * Non-cancellable progress dialog used for forced updates. onCreate inflates its layout and sizes
 * the window to 70% of the screen width and full height. The progress bar is published through a
 * static field, so other code can update it without a reference to the dialog.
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

import com.cydavan.sugarApp.R;

public class ConstraintDownloadDialog extends Dialog {

    private Context context;

    /**
     * Static, so it points at the bar of the most recently created dialog and stays null until the
     * first onCreate runs.
     */
    public static HorProgressBar progressBar;

    public ConstraintDownloadDialog(Context context) {
        super(context, R.style.dialog1);
        this.context = context;
    }

    public void setupWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.constraint_download_dialog, null);
        setContentView(view);
        progressBar = view.findViewById(R.id.download_pb);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // A 1080 px wide screen gives (int)(1080 * 0.7) = 756 px.
        layoutParams.width = (int) (displayMetrics.widthPixels * 0.7);
        layoutParams.height = displayMetrics.heightPixels;
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
    }
}
