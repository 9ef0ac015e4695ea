/*
 * The state is the selected index plus a pixel offset. Touch moves change the offset. Once it
 * passes half an item, the selection steps to the neighbour and the offset moves back by one item
 * height. On release settle() animates the offset to 0, or snaps there, and then calls
 * performSelect(). onDraw places each item from the selection and offset, shrinking and fading
 * items by their distance from the centre. Looping wraps indexes around the ends.
 */
package com.cydavan.activity.utils.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items (the year and month columns of DatePickerDialog2): the selected item in
 * the middle with two neighbours on each side. A vertical drag moves the selection one item per
 * item height; on release the wheel settles on the nearest item and reports it to the listener.
 */
public class PickerView extends View {

    public interface OnSelectListener {
        void onSelect(View view, String selected);
    }

    /**
     * Items visible at once; the view's height is split into this many slots.
     */
    private static final int SHOWN = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> data = new ArrayList<>();
    private int selected;
    /** How far the wheel is dragged from the selected item, in px (positive: downwards). */
    private float offset;
    private float lastY;
    /**
     * When false, touches fall through to the default handling and the wheel does not move.
     */
    private boolean canScroll = true;
    /**
     * When false, a release snaps straight to the item instead of animating.
     */
    private boolean canShowAnim = true;
    /**
     * When true, the first and last items are neighbours; when false, dragging stops at either
     * end.
     */
    private boolean canScrollLoop = true;
    private OnSelectListener listener;
    private ValueAnimator animator;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setDataList(List<String> list) {
        data.clear();
        data.addAll(list);
        // A new list starts at its first item without calling the listener.
        selected = 0;
        offset = 0;
        invalidate();
    }

    public void setSelected(int index) {
        if (data.isEmpty()) return;
        // Out-of-range indexes are clamped, e.g. 12 on a list of 10 selects index 9; the listener
        // isn't called.
        selected = Math.max(0, Math.min(index, data.size() - 1));
        offset = 0;
        invalidate();
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        this.canShowAnim = canShowAnim;
    }

    public void setCanScrollLoop(boolean canScrollLoop) {
        this.canScrollLoop = canScrollLoop;
    }

    /** Reports the selected item to the listener. */
    public void performSelect() {
        // Nothing is reported without a listener or items.
        if (listener != null && !data.isEmpty()) {
            listener.onSelect(this, data.get(selected));
        }
    }

    public void onDestroy() {
        listener = null;
        // A cancelled settle still runs its end listener, which then finds no listener and reports
        // nothing.
        if (animator != null) animator.cancel();
    }

    private float itemHeight() {
        // Before layout, when the height is 0, items fall back to 40 dp; a 250 px tall view gives
        // 50 px items.
        return getHeight() > 0 ? getHeight() / (float) SHOWN : 40 * getResources().getDisplayMetrics().density;
    }

    /** The item i places from the selected one, or -1 past an end of a wheel that does not loop. */
    private int indexAt(int i) {
        int n = data.size();
        int index = selected + i;
        // The double modulo keeps negative steps in range: with 12 items, -1 becomes 11. Callers
        // reach here only with a non-empty list, since n of 0 would divide by zero.
        if (canScrollLoop) return ((index % n) + n) % n;
        return index >= 0 && index < n ? index : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With fewer than two items there is nothing to scroll.
        if (!canScroll || data.size() < 2) return super.onTouchEvent(event);
        float h = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelling a running settle runs its end listener, so the offset is zeroed and
                // the selection reported before the new drag starts.
                if (animator != null) animator.cancel();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // With 50 px items, a 120 px downward drag steps to the previous item twice (120,
                // 70, 20) and leaves 20 px of offset.
                while (offset > h / 2 && indexAt(-1) >= 0) {
                    selected = indexAt(-1);
                    offset -= h;
                }
                while (offset < -h / 2 && indexAt(1) >= 0) {
                    selected = indexAt(1);
                    offset += h;
                }
                // At an end of a wheel that does not loop, the drag stops at the last item.
                offset = Math.max(-h / 2, Math.min(h / 2, offset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles like a release, so the wheel doesn't stay between
                // items.
                settle();
                return true;
            default:
                return true;
        }
    }

    private void settle() {
        // Without animation, or when already aligned, it snaps and reports at once.
        if (!canShowAnim || offset == 0) {
            offset = 0;
            invalidate();
            performSelect();
            return;
        }
        // Only the leftover offset is animated back to 0; the selection already stepped during the
        // drag.
        animator = ValueAnimator.ofFloat(offset, 0);
        animator.setDuration(150);
        animator.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Set to exactly 0 because a cancel can stop the animation short of it.
                offset = 0;
                performSelect();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) return;
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        // Runs i from -3 to 3, one item past each side of the visible five, so items slide in
        // during a drag.
        for (int i = -SHOWN / 2 - 1; i <= SHOWN / 2 + 1; i++) {
            int index = indexAt(i);
            if (index < 0) continue;
            float y = centerY + i * h + offset;
            // distance is 0 at the centre and 1 at two items away or more. One item off gives 0.5,
            // a text size of 0.45h and an alpha of 165; the centre item gets 0.55h and full alpha.
            float distance = Math.min(1f, Math.abs(y - centerY) / (h * (SHOWN / 2f)));
            paint.setTextSize(h * (0.55f - 0.2f * distance));
            paint.setColor(Color.argb((int) (255 * (1 - 0.7f * distance)), 0x33, 0x33, 0x33));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres the glyphs vertically on y.
            canvas.drawText(data.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }
}
