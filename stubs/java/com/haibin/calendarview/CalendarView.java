// Stand-in for CalendarView's com.haibin.calendarview.CalendarView (not served here): a drawn
// month grid (Sunday first) that selects a day on tap or through scrollToCalendar, turns months
// with a horizontal swipe and reports both. Inside a CalendarLayout it folds to the week of the
// selected day (shrink) and back (expand); a vertical swipe asks the layout to do so.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.GregorianCalendar;

public class CalendarView extends View {

    public interface OnCalendarSelectListener {
        /**
         * This stub has no date range, so onCalendarOutOfRange is never called; the library calls
         * it when a tapped day lies outside its minimum and maximum range.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ACCENT = 0xFF3F7CF6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final float density;
    private java.util.Calendar selected = today();
    /** Month view: the 1st of the shown month. Week view: a day of the shown week. */
    private java.util.Calendar shown = firstOfMonth(selected);
    private boolean monthView = true;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;
    private OnViewChangeListener viewListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    /**
     * attrs only reaches View in this stub; the library's CalendarView reads settings such as week
     * start, colours, item height and date range from those attributes.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) > Math.abs(vy)) {
                    step(vx < 0 ? 1 : -1);
                } else if (getParent() instanceof CalendarLayout) {
                    CalendarLayout layout = (CalendarLayout) getParent();
                    if (vy < 0) layout.shrink();
                    else layout.expand();
                }
                return true;
            }
        });
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        viewListener = listener;
    }

    /** Shows and selects the day; month is 1-based. */
    public void scrollToCalendar(int year, int month, int day) {
        java.util.Calendar date = new GregorianCalendar(year, month - 1, day);
        show(monthView ? firstOfMonth(date) : date);
        select(date, false);
    }

    boolean isMonthView() {
        return monthView;
    }

    void setMonthView(boolean month) {
        if (month == monthView) return;
        monthView = month;
        shown = month ? firstOfMonth(shown) : sameMonth(selected, shown) ? (java.util.Calendar) selected.clone() : shown;
        requestLayout();
        invalidate();
        if (viewListener != null) viewListener.onViewChange(month);
    }

    private void step(int direction) {
        java.util.Calendar next = (java.util.Calendar) shown.clone();
        if (monthView) next.add(java.util.Calendar.MONTH, direction);
        else next.add(java.util.Calendar.DAY_OF_MONTH, 7 * direction);
        show(next);
    }

    private void show(java.util.Calendar next) {
        boolean changed = !sameMonth(next, shown);
        shown = next;
        requestLayout();
        invalidate();
        if (changed && monthListener != null) {
            monthListener.onMonthChange(next.get(java.util.Calendar.YEAR), next.get(java.util.Calendar.MONTH) + 1);
        }
    }

    private void select(java.util.Calendar date, boolean isClick) {
        selected = date;
        if (!monthView && !sameMonth(date, shown)) show(date);
        invalidate();
        if (selectListener != null) selectListener.onCalendarSelect(toDay(date), isClick);
    }

    private void tap(float x, float y) {
        int row = (int) ((y - headerHeight()) / rowHeight());
        int col = (int) (x / (getWidth() / 7f));
        if (y < headerHeight() || row >= rows() || col < 0 || col > 6) return;
        java.util.Calendar date = cell(row * 7 + col);
        if (!monthView || sameMonth(date, shown)) select(date, true);
    }

    private java.util.Calendar cell(int index) {
        java.util.Calendar c = (java.util.Calendar) shown.clone();
        c.add(java.util.Calendar.DAY_OF_MONTH, 1 - c.get(java.util.Calendar.DAY_OF_WEEK) + index);
        return c;
    }

    private int rows() {
        if (!monthView) return 1;
        int lead = shown.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        return (lead + shown.getActualMaximum(java.util.Calendar.DAY_OF_MONTH) + 6) / 7;
    }

    private float headerHeight() {
        return 32 * density;
    }

    private float rowHeight() {
        return 44 * density;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (7 * rowHeight()) : MeasureSpec.getSize(widthSpec);
        setMeasuredDimension(width, (int) (headerHeight() + rows() * rowHeight()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) canvas.drawText(WEEK[i], (i + 0.5f) * cellWidth, headerHeight() / 2 - textOffset, paint);
        java.util.Calendar today = today();
        for (int i = 0; i < rows() * 7; i++) {
            java.util.Calendar date = cell(i);
            if (monthView && !sameMonth(date, shown)) continue;
            float cx = (i % 7 + 0.5f) * cellWidth;
            float cy = headerHeight() + (i / 7 + 0.5f) * rowHeight();
            boolean isSelected = sameDay(date, selected);
            if (isSelected) {
                paint.setColor(ACCENT);
                canvas.drawCircle(cx, cy, Math.min(cellWidth, rowHeight()) * 0.4f, paint);
            }
            paint.setColor(isSelected ? Color.WHITE : sameDay(date, today) ? ACCENT
                    : sameMonth(date, shown) ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawText(String.valueOf(date.get(java.util.Calendar.DAY_OF_MONTH)), cx, cy - textOffset, paint);
        }
    }

    private static java.util.Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return new GregorianCalendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH),
                now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private static java.util.Calendar firstOfMonth(java.util.Calendar c) {
        return new GregorianCalendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), 1);
    }

    private static boolean sameMonth(java.util.Calendar a, java.util.Calendar b) {
        return a.get(java.util.Calendar.YEAR) == b.get(java.util.Calendar.YEAR)
                && a.get(java.util.Calendar.MONTH) == b.get(java.util.Calendar.MONTH);
    }

    private static boolean sameDay(java.util.Calendar a, java.util.Calendar b) {
        return sameMonth(a, b) && a.get(java.util.Calendar.DAY_OF_MONTH) == b.get(java.util.Calendar.DAY_OF_MONTH);
    }

    private static Calendar toDay(java.util.Calendar c) {
        return new Calendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH));
    }
}
