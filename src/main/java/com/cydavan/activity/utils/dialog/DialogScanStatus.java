/*
 * A status dialog for a scan step with retry and cancel buttons and a retry countdown. show starts
 * a background thread that ticks once a second, decrementing countdown from 10 toward 0. On the
 * tick where countdown is 1 it posts message 100, and the handler then enables retry, shows the
 * buttons and sets a prompt. Clicking retry resets countdown to 10, so the prompt returns about
 * ten seconds later. Dismissing by any route ends the thread's loop.
 */
package com.cydavan.activity.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavan.sugarApp.R;

public class DialogScanStatus extends Dialog {
    private TextView statusLabel;
    private LinearLayout buttonLayout;
    private Button retryButton;
    private Button cancelButton;
    /**
     * Seconds left before retry is offered; shared by the countdown thread and the click listener.
     */
    private int countdown = 10;
    private boolean running = true;
    private Thread countdownThread = null;
    private boolean canRetry = false;
    /**
     * Holds text set before onCreate has found the label; onCreate applies it.
     */
    private String pendingStatus;
    private View.OnClickListener externalClickListener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry restarts the countdown, and both buttons then go to the external listener if
            // one is set.
            if (v.getId() == R.id.btn_retry) {
                countdown = 10;
            }
            if (externalClickListener != null) {
                externalClickListener.onClick(v);
            }
        }
    };
    /**
     * Bound to the looper of the constructing thread, so view updates run there rather than on the
     * countdown thread.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                retryButton.setEnabled(true);
                buttonLayout.setVisibility(View.VISIBLE);
                setStatus("请手持身份证置于识别仪上方2-4cm，确认后点击重试按钮。");
                retryButton.setText(getContext().getString(R.string.label_retry));
                canRetry = true;
            } else if (msg.what == 0) {
                retryButton.setEnabled(true);
                retryButton.setText(getContext().getString(R.string.label_retry));
                canRetry = true;
            } else {
                retryButton.setEnabled(false);
                retryButton.setText("等待[" + msg.what + "]秒");
                retryButton.setTextSize(20);
            }
        }
    };

    public DialogScanStatus(Context context) {
        super(context, R.style.dialog);
        // Dismissal by any route, including cancel, clears running so the countdown loop ends
        // after its current sleep.
        setOnDismissListener(di -> stopCountdown(di));
    }

    private void stopCountdown(DialogInterface di) {
        running = false;
        countdownThread = null;
    }

    @Override
    public void dismiss() {
        // Clearing countdownThread lets the next show start a fresh thread. countdown is not
        // reset, so once it has reached 0 no message is posted until retry is clicked.
        this.running = false;
        countdownThread = null;
        super.dismiss();
    }

    public void hideButtons() {
        buttonLayout.setVisibility(View.GONE);
    }

    public boolean isRetryEnabled() {
        return canRetry;
    }

    public void setClickListener(View.OnClickListener listener) {
        externalClickListener = listener;
    }

    public void setStatus(String text) {
        if (statusLabel != null) {
            statusLabel.setText(text);
        } else {
            pendingStatus = text;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scan_status);
        statusLabel = findViewById(R.id.label_status);
        statusLabel.setText(pendingStatus);
        buttonLayout = findViewById(R.id.layout_btn);
        retryButton = findViewById(R.id.btn_retry);
        cancelButton = findViewById(net.garrilor.kt.R.id.btn_cancel);
        retryButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    public void show() {
        super.show();
        try {
            // Avoids starting a second thread while one is recorded.
            if (countdownThread == null) {
                running = true;
                countdownThread = new Thread() {
                    public void run() {
                        while (running) {
                            try {
                                Thread.sleep(1000);
                                // Checked before the decrement, so starting from 10 the message is
                                // posted on the tenth tick, about ten seconds after show.
                                if (countdown == 1) {
                                    handler.sendEmptyMessage(100);
                                }
                                if (countdown > 0) {
                                    countdown--;
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                countdownThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
