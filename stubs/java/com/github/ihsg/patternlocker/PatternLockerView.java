// Stand-in for PatternLocker's com.github.ihsg.patternlocker.PatternLockerView (not served here):
// a 3x3 pattern drawn by touch. Reports onStart on touch down, onChange for each newly hit cell
// (a cell passed over in a straight line is hit too), onComplete on release, and onClear when the
// grid is cleared again, one freeze interval after completion.
package com.github.ihsg.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class PatternLockerView extends View {
    private static final long FREEZE_MILLIS = 1000;

    private final PatternPainter painter = new PatternPainter(getResources().getDisplayMetrics().density, 0.6f);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable clean = this::clearHitState;
    private OnPatternChangeListener listener;
    private float[] finger;

    public PatternLockerView(Context context) {
        super(context);
    }

    /**
     * attrs only reaches View in this stub, so the colours, line width and freeze time set in a
     * layout are ignored; the library's PatternLockerView reads these from its attributes.
     */
    public PatternLockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PatternLockerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public INormalCellView getNormalCellView() {
        return painter.normalCellView;
    }

    public void setNormalCellView(INormalCellView normalCellView) {
        painter.normalCellView = normalCellView;
        invalidate();
    }

    public void setHitCellView(IHitCellView hitCellView) {
        painter.hitCellView = hitCellView;
        invalidate();
    }

    public void setOnPatternChangedListener(OnPatternChangeListener listener) {
        this.listener = listener;
    }

    /** Marks the drawn pattern right or wrong (wrong draws it in the error colour). */
    public void updateStatus(boolean isError) {
        painter.isError = isError;
        invalidate();
    }

    public void clearHitState() {
        handler.removeCallbacks(clean);
        painter.setHits(new ArrayList<>());
        painter.isError = false;
        finger = null;
        invalidate();
        if (listener != null) listener.onClear(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        painter.layout(w, h);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (side == 0) side = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(side, side);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(clean);
                painter.setHits(new ArrayList<>());
                painter.isError = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStart(this);
                track(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                track(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                track(event);
                finger = null;
                invalidate();
                if (painter.hits.isEmpty()) return true;
                if (listener != null) listener.onComplete(this, new ArrayList<>(painter.hits));
                handler.postDelayed(clean, FREEZE_MILLIS);
                return true;
            default:
                return false;
        }
    }

    private void track(MotionEvent event) {
        finger = new float[]{event.getX(), event.getY()};
        for (CellBean cell : painter.cells) {
            if (cell.isHit() || !cell.contains(event.getX(), event.getY())) continue;
            if (!painter.hits.isEmpty()) {
                int last = painter.hits.get(painter.hits.size() - 1);
                int row = last / 3 + cell.getId() / 3;
                int col = last % 3 + cell.getId() % 3;
                if (row % 2 == 0 && col % 2 == 0) hit(painter.cells.get(row / 2 * 3 + col / 2));
            }
            hit(cell);
        }
        invalidate();
    }

    private void hit(CellBean cell) {
        if (cell.isHit()) return;
        cell.hit = true;
        painter.hits.add(cell.getId());
        if (listener != null) listener.onChange(this, new ArrayList<>(painter.hits));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        painter.draw(canvas, finger);
    }
}
