// Stand-in for aitangba swipeback's com.aitangba.swipeback.SwipeBackHelper (not served here).
// Fed the activity's touch events: a drag to the right that starts at the left edge slides the
// window content with the finger (when the activity supports it and there is a previous
// activity); released past a third of the width, or flung right, it slides out and the activity
// is finished (through the OnSlideFinishListener when one is set), otherwise it slides back.
package com.aitangba.swipeback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeBackHelper {

    public interface SlideBackManager {
        boolean supportSlideBack();
    }

    public interface OnSlideFinishListener {
        void onFinish();
    }

    private final Activity activity;
    private final SlideActivityCallback callback;
    private final float edge;
    private final float minFlingVelocity;
    private final int touchSlop;
    private OnSlideFinishListener finishListener;
    private VelocityTracker tracker;
    private ValueAnimator animator;
    private float downX;
    private float downY;
    private boolean candidate;
    private boolean sliding;

    public SwipeBackHelper(Activity activity, SlideActivityCallback callback) {
        this.activity = activity;
        this.callback = callback;
        float density = activity.getResources().getDisplayMetrics().density;
        edge = 24 * density;
        minFlingVelocity = 800 * density;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public void setOnSlideFinishListener(OnSlideFinishListener listener) {
        finishListener = listener;
    }

    /** Returns true while the event is taken by the slide (the activity should not dispatch it). */
    public boolean processTouchEvent(MotionEvent ev) {
        if (ev == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                sliding = false;
                candidate = animator == null && ev.getX() <= edge && supported()
                        && callback != null && callback.getPreviousActivity() != null;
                downX = ev.getX();
                downY = ev.getY();
                if (tracker != null) tracker.recycle();
                tracker = candidate ? VelocityTracker.obtain() : null;
                if (tracker != null) tracker.addMovement(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!candidate) return false;
                tracker.addMovement(ev);
                float dx = ev.getX() - downX;
                if (!sliding) {
                    if (Math.abs(ev.getY() - downY) > touchSlop && Math.abs(ev.getY() - downY) >= dx) {
                        candidate = false;
                        return false;
                    }
                    if (dx <= touchSlop) return false;
                    sliding = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    activity.getWindow().superDispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                content().setTranslationX(Math.max(0, dx));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!sliding) {
                    candidate = false;
                    return false;
                }
                tracker.addMovement(ev);
                tracker.computeCurrentVelocity(1000);
                View content = content();
                boolean out = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (content.getTranslationX() > content.getWidth() / 3f || tracker.getXVelocity() > minFlingVelocity);
                sliding = false;
                candidate = false;
                settle(content, out);
                return true;
            default:
                return sliding;
        }
    }

    /** Ends any slide now, leaving the content where it is (called as the activity finishes). */
    public void finishSwipeImmediately() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        sliding = false;
        candidate = false;
    }

    private void settle(View content, boolean out) {
        animator = ValueAnimator.ofFloat(content.getTranslationX(), out ? content.getWidth() : 0);
        animator.setDuration(200);
        animator.addUpdateListener(a -> content.setTranslationX((Float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (!out) return;
                if (finishListener != null) finishListener.onFinish();
                else activity.finish();
                if (activity.isFinishing()) activity.overridePendingTransition(0, 0);
                else content.setTranslationX(0);
            }
        });
        animator.start();
    }

    private boolean supported() {
        return !(activity instanceof SlideBackManager) || ((SlideBackManager) activity).supportSlideBack();
    }

    private View content() {
        View decor = activity.getWindow().getDecorView();
        View child = decor instanceof ViewGroup ? ((ViewGroup) decor).getChildAt(0) : null;
        return child != null ? child : decor;
    }
}
