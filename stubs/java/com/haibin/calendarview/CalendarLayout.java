// Stand-in for CalendarView's com.haibin.calendarview.CalendarLayout (not served here): a vertical
// LinearLayout holding a CalendarView (as a direct child) above the content; shrink() folds the
// calendar to the week of the selected day, expand() shows the whole month again.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isExpand() {
        CalendarView calendar = calendarView();
        return calendar == null || calendar.isMonthView();
    }

    public boolean expand() {
        return fold(true);
    }

    public boolean shrink() {
        return fold(false);
    }

    /**
     * The switch happens at once in this stub and the content below only moves through normal
     * relayout; the library's CalendarLayout animates the fold and slides its content view with
     * it.
     */
    private boolean fold(boolean month) {
        CalendarView calendar = calendarView();
        if (calendar == null || calendar.isMonthView() == month) return false;
        calendar.setMonthView(month);
        return true;
    }

    private CalendarView calendarView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CalendarView) return (CalendarView) getChildAt(i);
        }
        return null;
    }
}
