/*
 * A year-and-month picker shown as a bottom dialog with two PickerViews. The constructor checks
 * its arguments, builds the dialog and fills the pickers from the min/max range. From then on
 * selectedDate holds the current choice, updated by onSelect as the pickers move and by
 * setTimeMillis when a value is set from code. Changing the year recomputes the allowed months and
 * clamps the month into them. Confirm reports selectedDate's milliseconds to the callback, and
 * show needs a parseable initial date or it does nothing.
 */
package com.cydavan.activity.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cydavan.activity.utils.view.PickerView;
import com.cydavan.common.utils.DateTimeUtils;
import com.cydavan.sugarApp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog2 implements View.OnClickListener, PickerView.OnSelectListener {

    /**
     * True only if the constructor's checks passed. Together with a non-null dialog it gates show,
     * setDate and every setter.
     */
    private boolean valid;
    private Context context;
    private Dialog dialog;
    private PickerView yearPicker;
    private PickerView monthPicker;
    private Calendar minDate;
    private Calendar maxDate;
    /**
     * The current choice. Its day and time of day come from the last value set, so the confirmed
     * milliseconds are not necessarily the start of a month.
     */
    private Calendar selectedDate;

    // 最小、最大年月变量
    private int minYear;
    /**
     * Months in these fields run 1 to 12, one more than Calendar.MONTH.
     */
    private int minMonth;
    private int maxYear;
    private int maxMonth;

    private OnDateConfirmListener callback;

    /**
     * Picker items; months are two-digit strings such as 03.
     */
    private List<String> years = new ArrayList<>();
    private List<String> months = new ArrayList<>();

    private DecimalFormat dFormat = new DecimalFormat("00");

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param callback 选中后的回调
     * @param minDate  开始日期，最小值，单位：毫秒
     * @param maxDate  结束日期，最大值，单位：毫秒
     */
    public DatePickerDialog2(Context context, OnDateConfirmListener callback, long minDate, long maxDate) {
        valid = false;
        // Rejects a null context or callback, a non-positive minDate, or an empty or reversed
        // range. The object then stays inert and show does nothing.
        if (context != null && callback != null && minDate > 0 && minDate < maxDate) {
            this.context = context;
            this.callback = callback;
            this.minDate = Calendar.getInstance();
            this.minDate.setTimeInMillis(minDate);
            this.maxDate = Calendar.getInstance();
            this.maxDate.setTimeInMillis(maxDate);
            this.selectedDate = Calendar.getInstance();
            // createDialog must run before initRange, which writes into the pickers that
            // createDialog finds.
            createDialog();
            initRange();
            valid = true;
        }
    }

    private boolean isReady() {
        return valid && dialog != null;
    }

    // 初始化范围
    private void initRange() {
        // The selection starts at the minimum date.
        selectedDate.setTimeInMillis(minDate.getTimeInMillis());

        // 最小、最大年月变量
        minYear = minDate.get(Calendar.YEAR);
        minMonth = minDate.get(Calendar.MONTH) + 1;
        maxYear = maxDate.get(Calendar.YEAR);
        maxMonth = maxDate.get(Calendar.MONTH) + 1;

        boolean crossYear = (minYear != maxYear);
        boolean crossMonth = (minMonth != maxMonth);

        // 跨年
        if (crossYear) {
            // Across years, for example min at month 11 and max at month 2 two years later, this
            // gives three year entries and months 11 to 12 for the first year.
            fillPickers(12);
        }
        // 不跨年：月份不一样
        else if (crossMonth) {
            // Within one year, min month 3 and max month 7 give 03 to 07. When min and max share
            // year and month, neither picker is filled here and setTimeMillis fills them later.
            fillPickers(maxMonth);
        }
    }

    // 填充Picker
    private void fillPickers(int endMonth) {
        // 填充年
        for (int i = minYear; i <= maxYear; i++) {
            years.add(String.valueOf(i));
        }
        // 填充月
        for (int i = minMonth; i <= endMonth; i++) {
            months.add(dFormat.format(i));
        }
        // The lists are appended, not cleared; this runs once from the constructor while they are
        // still empty.
        yearPicker.setDataList(years);
        yearPicker.setSelected(0);
        monthPicker.setDataList(months);
        monthPicker.setSelected(0);
        updateScrollable();
    }

    // 创建弹窗
    private void createDialog() {
        dialog = new Dialog(context, R.style.date_picker_dialog);
                // The title feature must be requested before setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_date_picker);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams window_lp = window.getAttributes();
            // Anchors the dialog to the bottom at full width.
            window_lp.gravity = Gravity.BOTTOM;
            window_lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window_lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(window_lp);
        }
        // Cancel and confirm both go to onClick.
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(this);

        yearPicker = dialog.findViewById(R.id.dpv_year);
        yearPicker.setOnSelectListener(this);
        monthPicker = dialog.findViewById(R.id.dpv_month);
        monthPicker.setOnSelectListener(this);
    }

    // 更新月份的刷新
    private void updateMonths(boolean showAnim, long delayMillis) {
        int currYear = selectedDate.get(Calendar.YEAR);
        // Allowed months default to the whole year and are narrowed at the minimum and maximum
        // years. When the range lies in one year they become minMonth to maxMonth.
        int startMonth = 1;
        int endMonth = 12;
        // 跨年：更新月份数据
        if (minYear == maxYear) {
            startMonth = minMonth;
            endMonth = maxMonth;
        } else {
            if (currYear == minYear) {
                startMonth = minMonth;
            }
            if (currYear == maxYear) {
                endMonth = maxMonth;
            }
        }
        // 更新
        months.clear();
        for (int i = startMonth; i <= endMonth; i++) {
            months.add(dFormat.format(i));
        }
        monthPicker.setDataList(months);
        // Example: the range ends at month 2 of maxYear and the selection moves to maxYear with
        // month 8. clamp(8, 1, 2) = 2, add(MONTH, 2 - 1 - 7 = -6) moves back to month 2, and the
        // picker index is 2 - 1 = 1.
        int scrollMonth = clamp(selectedDate.get(Calendar.MONTH) + 1, startMonth, endMonth);
        // Using add keeps the year. Calendar pins the day to the target month's last day when
        // needed, so day 31 becomes 28 or 29 in February.
        selectedDate.add(Calendar.MONTH, scrollMonth - 1 - selectedDate.get(Calendar.MONTH));
        monthPicker.setSelected(scrollMonth - startMonth);
        if (showAnim) {
            monthPicker.performSelect();
        }
    }

    // 更新是否支持滚动
    private void updateScrollable() {
        yearPicker.setCanScroll(years.size() > 1);
        monthPicker.setCanScroll(months.size() > 1);
    }


    @Override
    public void onSelect(View view, String text) {
        if (view == null || TextUtils.isEmpty(text)) {
            return;
        }
        int tv;
        try {
            // Picker items are numeric strings such as 2024 or 08; parseInt reads 08 as 8, and
            // unparseable text is ignored.
            tv = Integer.parseInt(text);
        } catch (Throwable e) {
            return;
        }
        switch (view.getId()) {
            case R.id.dpv_year: {
                // Adds the difference so only the year changes. The month list is then rebuilt for
                // the new year and the month clamped into it.
                selectedDate.add(Calendar.YEAR, tv - selectedDate.get(Calendar.YEAR));
                updateMonths(true, 100);
            }
            break;
            case R.id.dpv_month: {
                int month = selectedDate.get(Calendar.MONTH) + 1;
                // Moves by the difference within the same year, so going from month 3 to item 07
                // adds 4.
                selectedDate.add(Calendar.MONTH, tv - month);
            }
            break;
            default: {
            }
            break;
        }
    }


    /**
     * 隐藏弹窗
     */
    public void dismissDialog() {
        // After this the dialog reference is gone and isReady stays false, so show, setDate and
        // the setters do nothing. The pickers are released too.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            yearPicker.onDestroy();
            monthPicker.onDestroy();
        }
    }

    /**
     * 设置是否显示滚动动画
     *
     * @param enable 是否显示动画
     */
    public void setAnimEnabled(boolean enable) {
        if (!isReady()) {
            return;
        }
        yearPicker.setCanShowAnim(enable);
        monthPicker.setCanShowAnim(enable);
    }

    /**
     * 设置弹窗是否可取消
     *
     * @param cancelable 是否可取消
     */
    public void setCancelable(boolean cancelable) {
        if (!isReady()) {
            return;
        }
        dialog.setCancelable(cancelable);
    }

    /**
     * 设置弹窗是否可滚动循环展示
     *
     * @param enable 是否可循环
     */
    public void setScrollLoop(boolean enable) {
        if (!isReady()) {
            return;
        }
        yearPicker.setCanScrollLoop(enable);
        monthPicker.setCanScrollLoop(enable);
    }

    /**
     * 设置当前毫秒数
     *
     * @param milliseconds 毫秒数
     * @param showAnim     是否支持动画
     */
    public boolean setTimeMillis(long milliseconds, boolean showAnim) {
        if (!isReady()) {
            return false;
        }
        // Clamps into the range, so a value before minDate becomes minDate.
        if (milliseconds < minDate.getTimeInMillis()) {
            milliseconds = minDate.getTimeInMillis();
        } else if (milliseconds > maxDate.getTimeInMillis()) {
            milliseconds = maxDate.getTimeInMillis();
        }
        selectedDate.setTimeInMillis(milliseconds);
        // 更新年
        years.clear();
        for (int i = minYear; i <= maxYear; i++) {
            years.add(String.valueOf(i));
        }
        yearPicker.setDataList(years);
        yearPicker.setSelected(selectedDate.get(Calendar.YEAR) - minYear);
        // 更新月
        updateMonths(showAnim, showAnim ? 100 : 0);
        return true;
    }

    /**
     * 设置日期
     *
     * @param date      日期
     * @param showAnim  是否支持动画
     */
    public boolean setDate(String date, boolean showAnim) {
        // Returns false when the dialog is not ready or the text is empty. Otherwise
        // DateTimeUtils.parseYearMonth turns the text into milliseconds, which setTimeMillis
        // clamps.
        return isReady() && !TextUtils.isEmpty(date) && setTimeMillis(DateTimeUtils.parseYearMonth(date), showAnim);
    }

    /**
     * 展示弹窗
     */
    public void show(String initialDate) {
        // The picker is positioned without animation before the dialog appears.
        if (!isReady() || TextUtils.isEmpty(initialDate) || !setDate(initialDate, false)) {
            return;
        }
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Only confirm reports the selection. Both buttons close with dismiss, which keeps the
        // object reusable, unlike dismissDialog.
        if (view.getId() == R.id.tv_confirm && callback != null) {
            callback.onConfirm(selectedDate.getTimeInMillis());
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Bounds are inclusive: clamp(0, 1, 12) is 1 and clamp(13, 1, 12) is 12.
     */
    private int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    public interface OnDateConfirmListener {
        void onConfirm(long milliseconds);
    }

}
