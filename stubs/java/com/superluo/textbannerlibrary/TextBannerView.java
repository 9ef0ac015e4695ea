// Stand-in for com.superluo.textbannerlibrary.TextBannerView (not served here): shows the given
// texts one after another (one line, sliding in from below every three seconds) between
// startViewAnimator() and stopViewAnimator(), and reports a tap on the current text.
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout attributes only reach FrameLayout in this stub; the library's TextBannerView reads its
 * interval, text colour, text size and animation settings from them.
 */
public class TextBannerView extends FrameLayout {
    private static final long INTERVAL_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView text;
    private final List<String> datas = new ArrayList<>();
    private int position;
    private boolean running;
    private ITextBannerItemClickListener listener;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            if (datas.size() > 1) {
                position = (position + 1) % datas.size();
                show(true);
            }
            handler.postDelayed(this, INTERVAL_MILLIS);
        }
    };

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setGravity(Gravity.CENTER_VERTICAL);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (listener != null && position < datas.size()) listener.onItemClick(datas.get(position), position);
        });
    }

    public void setDatas(List<String> datas) {
        this.datas.clear();
        if (datas != null) this.datas.addAll(datas);
        position = 0;
        show(false);
    }

    public void setItemOnClickListener(ITextBannerItemClickListener listener) {
        this.listener = listener;
    }

    public void startViewAnimator() {
        if (running) return;
        running = true;
        handler.postDelayed(next, INTERVAL_MILLIS);
    }

    public void stopViewAnimator() {
        running = false;
        handler.removeCallbacks(next);
    }

    private void show(boolean animate) {
        text.setText(datas.isEmpty() ? "" : datas.get(position));
        if (animate) {
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            in.setDuration(300);
            text.startAnimation(in);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopViewAnimator();
        super.onDetachedFromWindow();
    }
}
