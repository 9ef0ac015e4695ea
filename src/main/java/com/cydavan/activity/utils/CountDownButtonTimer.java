/*
 * Shows a countdown on a TextView and blocks clicks while it runs, then restores clicks and sets a
 * final text. Views whose toString contains "ok_btn" get different wording and are also re-enabled
 * when the countdown ends.
 */
package com.cydavan.activity.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * @Description 倒计时公共方法
 */

public class CountDownButtonTimer extends CountDownTimer {
    private final TextView button;

    public CountDownButtonTimer(long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onFinish() {
        if (button.toString().contains("ok_btn")) {
            button.setText("关闭");
            button.setEnabled(true);
        } else
            button.setText("重新获取验证码");
        button.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        // Integer division truncates the seconds, so 4999 ms shows 4.
        if (button.toString().contains("ok_btn"))
            button.setText("倒计时" + millisUntilFinished / 1000 + "s");
        else
            button.setText(millisUntilFinished / 1000 + "秒重新获取");
    }
}
