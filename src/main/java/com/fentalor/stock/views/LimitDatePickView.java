/*
 * Shows a year, month and day wheel picker whose choices stay between a minimum and a maximum date
 * held in two calendars. Each wheel's value is its adapter's lower bound plus the wheel's current
 * index. The month and day bounds are recomputed from the wheels above them, so year must be
 * refreshed before month and month before day. Scrolling the year wheel refreshes month and then
 * day, and scrolling month refreshes day. Every scroll reports the chosen year, 1-based month and
 * day to one optional listener. Callers set bounds with setDateRange or its one-sided forms, then
 * set or read the selection through the public setters and getters.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.WheelVerticalView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.adapter.NumberWheelAdapter;
import com.yx.basic.common.GlobalConfig;

import app.util.DateUtil;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Date;

public class LimitDatePickView extends FrameLayout {

    /**
     * Scratch calendar shared by getDayRange, which points it at day 1 of the selected month, and
     * getCurrentDate, which writes the picked fields into it; fields neither sets, such as time of
     * day, carry over from earlier use.
     */
    public Calendar tempCalendar = Calendar.getInstance();
    /**
     * Lower bound; the constructor moves it to year 2019, month index 0, day 1 while keeping the
     * current time of day.
     */
    public Calendar minCalendar = Calendar.getInstance();
    /**
     * Upper bound; it holds the instant the view was created until setDateRange or setMaxDate
     * replaces it.
     */
    public Calendar maxCalendar = Calendar.getInstance();

    /**
     * Each adapter's min and max are rewritten in place by applyRange, and getWheelValue reads the
     * min back, so an adapter must be set on its wheel before that wheel's value is read.
     */
    public NumberWheelAdapter yearAdapter;
    public NumberWheelAdapter monthAdapter;
    public NumberWheelAdapter dayAdapter;

    public WheelVerticalView yearWheel;
    public WheelVerticalView monthWheel;
    public WheelVerticalView dayWheel;

    /**
     * Optional; while null, scroll changes are not reported.
     */
    public OnDateChangedListener dateChangedListener;

    public LimitDatePickView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitDatePickView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflates into this view itself, so the wheels can be looked up by id right after.
        LayoutInflater.from(context).inflate(R.layout.layout_date_picker, this, true);
        yearWheel = findViewById(R.id.wheel_date);
        monthWheel = findViewById(R.id.wheel_month);
        dayWheel = findViewById(R.id.wheel_day);
        yearWheel.setSelectionDivider(new ColorDrawable(Color.parseColor("#129FB0CA")));
        monthWheel.setSelectionDivider(new ColorDrawable(Color.parseColor("#129FB0CA")));
        dayWheel.setSelectionDivider(new ColorDrawable(Color.parseColor("#129FB0CA")));
        // Calendar months are 0-based, so this is the first day of the first month; only the lower
        // bound gets a fixed value here.
        minCalendar.set(2019, 0, 1);

        // Adapters and ranges are built before any listener is added, so the range setup inside
        // setDateRange cannot trigger an onDateChanged callback.
        initAdapters();
        bindWheelListeners();
    }

    // ==================== 初始化逻辑 ====================

    /**
     * 初始化适配器（隔离适配器构造逻辑）
     */
    private void initAdapters() {
        // The year list initially spans the two calendars' years; setDateRange below narrows month
        // and day to match the selected year and month.
        yearAdapter = new NumberWheelAdapter(
                getContext(), minCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.YEAR), this::formatYearLabel
        );

        // Month and day start with the full 1..12 and 1..31 lists, which setDateRange then trims
        // to the ranges for the selected year and month.
        monthAdapter = new NumberWheelAdapter(getContext(), 1, 12, this::formatMonthLabel);

        dayAdapter = new NumberWheelAdapter(getContext(), 1, 31, this::formatDayLabel);

        // 同步最大/最小日期
        setDateRange(minCalendar.getTime(), maxCalendar.getTime());
    }

    /**
     * 绑定 WheelView 监听事件
     */
    private void bindWheelListeners() {
        // Each listener only forwards to its handler; the handlers decide which lower wheels to
        // refresh.
        yearWheel.addChangingListener((wheel, oldValue, newValue) -> onYearWheelChanged(wheel, oldValue, newValue));

        monthWheel.addChangingListener((wheel, oldValue, newValue) -> onMonthWheelChanged(wheel, oldValue, newValue));

        dayWheel.addChangingListener((wheel, oldValue, newValue) -> onDayWheelChanged(wheel, oldValue, newValue));
    }

    // ==================== 格式化逻辑 ====================

    /**
     * 把年数值转换为显示字符串
     */
    @NonNull
    private String formatYearLabel(int value) {
        return formatYear(value);
    }

    /**
     * 把月数值转换为显示字符串
     */
    @NonNull
    private String formatMonthLabel(int value) {
        return formatMonth(value);
    }

    /**
     * 把日数值转换为显示字符串
     */
    @NonNull
    private String formatDayLabel(int value) {
        return formatDay(value);
    }

    // ==================== 边界 & 日期换算 ====================

    /**
     * 判断当前选中年份是否为最小年份
     */
    private boolean isMinYear() {
        // Compares the displayed year value, not the wheel index, with the bound's year.
        return getWheelValue(yearWheel) == minCalendar.get(Calendar.YEAR);
    }

    /**
     * 判断当前选中年份是否为最大年份
     */
    private boolean isMaxYear() {
        return getWheelValue(yearWheel) == maxCalendar.get(Calendar.YEAR);
    }

    /**
     * 判断当前选中年月是否为最小年月
     */
    private boolean isMinMonth() {
        // Calendar.MONTH is 0-based, so 1 is added to compare with the 1-based wheel value; the
        // year must match too, because the same month in another year is not the bound.
        return getWheelValue(yearWheel) == minCalendar.get(Calendar.YEAR) && getWheelValue(monthWheel) == minCalendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 判断当前选中年月是否为最大年月
     */
    private boolean isMaxMonth() {
        return getWheelValue(yearWheel) == maxCalendar.get(Calendar.YEAR) && getWheelValue(monthWheel) == maxCalendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 获取月计算范围
     */
    @NonNull
    private int[] getMonthRange() {
        // Starts from the full year and trims the start when the selected year is the minimum year
        // and the end when it is the maximum year. Example: with the minimum in month 3 of one
        // year and the maximum in month 8 of a later year, the first year gives 3..12, the last
        // gives 1..8 and any year between gives 1..12; bounds within one year give 3..8.
        int[] range = {1, 12};
        if (isMinYear() && isMaxYear()) {
            range[0] = minCalendar.get(Calendar.MONTH) + 1;
            range[1] = maxCalendar.get(Calendar.MONTH) + 1;
        } else if (isMinYear() && !isMaxYear()) {
            range[0] = minCalendar.get(Calendar.MONTH) + 1;
        } else if (!isMinYear() && isMaxYear()) {
            range[1] = maxCalendar.get(Calendar.MONTH) + 1;
        }
        return range;
    }

    /**
     * 获取天计算范围
     */
    @NonNull
    private int[] getDayRange() {
        // Day bounds follow the month pattern. Example: with a minimum on the 15th of January and
        // a maximum on the 10th of March in one year, January gives 15..31, February gives 1..28
        // or 1..29 from that year's length, and March gives 1..10.
        int[] range = new int[2];
        if (isMinMonth() && isMaxMonth()) {
            range[0] = minCalendar.get(Calendar.DAY_OF_MONTH);
            range[1] = maxCalendar.get(Calendar.DAY_OF_MONTH);
        } else if (isMinMonth() && !isMaxMonth()) {
            range[0] = minCalendar.get(Calendar.DAY_OF_MONTH);
            // The selected month is the minimum's month here, so minCalendar's own month length is
            // the correct end.
            range[1] = minCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } else if (!isMinMonth() && isMaxMonth()) {
            range[0] = 1;
            range[1] = maxCalendar.get(Calendar.DAY_OF_MONTH);
        } else {
            range[0] = 1;
            // Setting day 1 keeps the calendar from rolling into the next month before the month
            // length is read; a day 31 left over from earlier would turn February into March.
            tempCalendar.set(getWheelValue(yearWheel), getWheelValue(monthWheel) - 1, 1);
            range[1] = tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        return range;
    }

    /**
     * 获取滚轮当前选中的数值
     */
    private int getWheelValue(@NonNull WheelVerticalView wheel) {
        // The adapter holds the lowest value and the wheel holds the offset from it, so a lower
        // bound of 3 with index 2 gives 5; the cast requires each wheel's adapter to be a
        // NumericWheelAdapter.
        return ((NumericWheelAdapter) wheel.getViewAdapter()).getMinValue() + wheel.getCurrentItem();
    }

    /**
     * 限制日期必须在最小最大范围内
     */
    @NonNull
    private Date clampDate(@NonNull Date date) {
        // Returns a new Date taken from the bound when out of range, otherwise the argument
        // itself; a date equal to a bound is kept.
        if (date.before(minCalendar.getTime())) {
            return minCalendar.getTime();
        }
        if (date.after(maxCalendar.getTime())) {
            return maxCalendar.getTime();
        }
        return date;
    }

    // ==================== 滚轮更新 ====================

    /**
     * 更新月滚轮
     */
    public void updateMonthWheel() {
        // The index, not the value, is kept across the range change, so a new lower bound shifts
        // the value shown: index 2 shows 3 under 1..12 but 5 under 3..8. Only an index past the
        // new end is pulled back to the last item.
        int pCurrent = monthWheel.getCurrentItem();
        applyRange(monthAdapter, getMonthRange());
        monthWheel.setViewAdapter(monthAdapter);

        if (pCurrent >= monthAdapter.getItemsCount()) {
            monthWheel.setCurrentItem(monthAdapter.getItemsCount() - 1);
        }
    }

    /**
     * 更新天滚轮
     */
    private void updateDayWheel() {
        int pCurrent = dayWheel.getCurrentItem();
        applyRange(dayAdapter, getDayRange());
        dayWheel.setViewAdapter(dayAdapter);

        if (pCurrent >= dayAdapter.getItemsCount()) {
            dayWheel.setCurrentItem(dayAdapter.getItemsCount() - 1);
        }
    }

    /**
     * Orders the pair so the adapter's min never exceeds its max, e.g. {8, 3} becomes 3..8.
     */
    private void applyRange(@NonNull NumberWheelAdapter adapter, @NonNull int[] range) {
        adapter.setMinValue(Math.min(range[0], range[1]));
        adapter.setMaxValue(Math.max(range[0], range[1]));
    }

    // ==================== WheelView 监听 ====================

    /**
     * 年滚轮滚动改变
     */
    private void onYearWheelChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // Month is refreshed before day because getDayRange reads the month wheel's value through
        // the month adapter.
        updateMonthWheel();
        updateDayWheel();

        if (dateChangedListener != null) {
            // Values are read after the refresh, so the listener sees any month or day pulled back
            // by the new ranges.
            dateChangedListener.onDateChanged(getWheelValue(yearWheel), getWheelValue(monthWheel), getWheelValue(dayWheel));
        }
    }

    /**
     * 月滚轮滚动改变
     */
    private void onMonthWheelChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // The month range depends only on the year, so only the day wheel needs refreshing here.
        updateDayWheel();

        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(getWheelValue(yearWheel), getWheelValue(monthWheel), getWheelValue(dayWheel));
        }
    }

    /**
     * 天滚轮滚动改变
     */
    private void onDayWheelChanged(AbstractWheel wheel, int oldValue, int newValue) {
        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(getWheelValue(yearWheel), getWheelValue(monthWheel), getWheelValue(dayWheel));
        }
    }

    // ==================== 公共 API ====================

    /**
     * 设置滚动监听
     */
    public void setOnDateChangedListener(OnDateChangedListener listener) {
        // Replaces any earlier listener; passing null stops notifications.
        this.dateChangedListener = listener;
    }

    /**
     * 设置选中位置分割线
     */
    public void setSelectionDivider(@Nullable Drawable selectionDivider) {
        yearWheel.setSelectionDivider(selectionDivider);
        monthWheel.setSelectionDivider(selectionDivider);
        dayWheel.setSelectionDivider(selectionDivider);
    }

    /**
     * 设置是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        yearWheel.setCyclic(cyclic);
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
    }

    /**
     * 获取可选的最小日期
     */
    public Date getMinDate() {
        // Built from the adapters' current lower bounds, so month and day come from the ranges
        // last computed for the selected year and month: with a later year selected, the month
        // part is 1 even when minCalendar's month is later.
        int year = yearAdapter.getMinValue();
        int month = monthAdapter.getMinValue();
        int day = dayAdapter.getMinValue();
        return DateUtil.createDate(year, month, day);
    }

    /**
     * 获取可选的最大日期
     */
    public Date getMaxDate() {
        int year = yearAdapter.getMaxValue();
        int month = monthAdapter.getMaxValue();
        int day = dayAdapter.getMaxValue();
        return DateUtil.createDate(year, month, day);
    }

    /**
     * 设置当前日期
     */
    public void setCurrentDate(@Nullable Date date) {
        // A null date is ignored; any other date is first clamped into the bounds.
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(clampDate(date));

            // Calendar.MONTH is 0-based, so 1 is added to match the month wheel's values.
            setCurrentDateParts(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * 设置当前日期
     */
    public void setCurrentDateParts(int year, int month, int day) {
        // Year goes first and day last, the order in which each wheel's range depends on the ones
        // above it.
        setCurrentYear(year);
        setCurrentMonth(month);
        setCurrentDay(day);
    }

    /**
     * 设置当前月份
     */
    public void setCurrentMonth(int month) {
        // The index is the month minus the adapter's current lower bound, e.g. month 5 under range
        // 3..8 gives index 2; that bound is whatever the last range update left.
        monthWheel.setCurrentItem(month - ((NumericWheelAdapter) monthWheel.getViewAdapter()).getMinValue());
    }

    /**
     * 设置当前年份
     */
    public void setCurrentYear(int year) {
        yearWheel.setCurrentItem(year - ((NumericWheelAdapter) yearWheel.getViewAdapter()).getMinValue());
    }

    /**
     * 设置当前日
     */
    public void setCurrentDay(int day) {
        dayWheel.setCurrentItem(day - ((NumericWheelAdapter) dayWheel.getViewAdapter()).getMinValue());
    }

    /**
     * 获取当前选中日期
     */
    public Date getCurrentDate() {
        int year = getWheelValue(yearWheel);
        int month = getWheelValue(monthWheel);
        int day = getWheelValue(dayWheel);

        // Only year, month and day are written, with the month turned back to 0-based; the time of
        // day is whatever tempCalendar last held.
        tempCalendar.set(Calendar.YEAR, year);
        tempCalendar.set(Calendar.MONTH, month - 1);
        tempCalendar.set(Calendar.DAY_OF_MONTH, day);
        return tempCalendar.getTime();
    }

    /**
     * 获取当前选中日期字符串
     */
    public String getCurrentDateString() {
        // The pattern gives a zero-padded year-month-day string of the current selection.
        return DateUtil.formatDateWithPattern(getCurrentDate(), "yyyy-MM-dd");
    }

    /**
     * 设置最小选中日期
     */
    public void setMinDate(Date minDate) {
        setDateRange(minDate, null);
    }

    /**
     * 设置最大选中日期
     */
    public void setMaxDate(Date maxDate) {
        setDateRange(null, maxDate);
    }

    /**
     * 设置选中日期范围
     */
    public void setDateRange(@Nullable Date minDate, @Nullable Date maxDate) {
        // With both bounds null there is nothing to change, so the wheels are left as they are.
        if (minDate == null && maxDate == null) {
            return;
        }

        boolean shouldUpdateUI = false;

        if (minDate != null && maxDate != null) {
            // A reversed pair changes neither bound, but the wheels are still rebuilt below from
            // the existing bounds.
            if (minDate.compareTo(maxDate) <= 0) {
                minCalendar.setTime(minDate);
                maxCalendar.setTime(maxDate);
            }
            shouldUpdateUI = true;
        } else if (minDate != null) {
            // 确保最小时间不能大于当前的最大时间
            if (minDate.compareTo(maxCalendar.getTime()) <= 0) {
                minCalendar.setTime(minDate);
                shouldUpdateUI = true;
            }
        } else {
            // 确保最大时间不能小于当前的最小时间
            if (minCalendar.getTime().compareTo(maxDate) <= 0) {
                maxCalendar.setTime(maxDate);
                shouldUpdateUI = true;
            }
        }

        if (shouldUpdateUI) {
            // Each wheel keeps its index and is pulled back to its last item when the shorter
            // list no longer reaches it; year, month and day go in dependency order, the same way
            // updateMonthWheel and updateDayWheel do it.
            applyRange(
                    yearAdapter,
                    new int[]{
                            minCalendar.get(Calendar.YEAR),
                            maxCalendar.get(Calendar.YEAR)}
            );
            // The year adapter is set first because getMonthRange reads the year wheel's value
            // through it.
            yearWheel.setViewAdapter(yearAdapter);
            if (yearWheel.getCurrentItem() >= yearAdapter.getItemsCount()) {
                yearWheel.setCurrentItem(yearAdapter.getItemsCount() - 1);
            }

            int pCurrent = monthWheel.getCurrentItem();
            applyRange(monthAdapter, getMonthRange());
            monthWheel.setViewAdapter(monthAdapter);
            if (pCurrent >= monthAdapter.getItemsCount()) {
                monthWheel.setCurrentItem(monthAdapter.getItemsCount() - 1);
            }

            pCurrent = dayWheel.getCurrentItem();
            // getDayRange reads the month wheel, which received its new range just above.
            applyRange(dayAdapter, getDayRange());
            dayWheel.setViewAdapter(dayAdapter);
            if (pCurrent >= dayAdapter.getItemsCount()) {
                dayWheel.setCurrentItem(dayAdapter.getItemsCount() - 1);
            }
        }
    }

    /**
     * 设置颜色主题
     */
    public void setColorScheme(@NonNull final ColorStateList colorStateList, int fontSize, @ColorInt int divierColor) {
        int defaultColor = colorStateList.getDefaultColor();
        // An empty state set selects the list's color for the plain state, falling back to its
        // default color.
        int textColor = colorStateList.getColorForState(new int[0], defaultColor);

        yearAdapter.setTextColor(textColor);
        yearAdapter.setSelectedTextColor(ResourceUtils.getSelectedColor(colorStateList));
        // Selected and unselected text share one size.
        yearAdapter.setTextSize(fontSize);
        yearAdapter.setSelectedTextSize(fontSize);

        monthAdapter.setTextColor(textColor);
        monthAdapter.setSelectedTextColor(ResourceUtils.getSelectedColor(colorStateList));
        monthAdapter.setTextSize(fontSize);
        monthAdapter.setSelectedTextSize(fontSize);

        dayAdapter.setTextColor(textColor);
        dayAdapter.setSelectedTextColor(ResourceUtils.getSelectedColor(colorStateList));
        dayAdapter.setTextSize(fontSize);
        dayAdapter.setSelectedTextSize(fontSize);

        // Replaces the dividers the constructor set.
        yearWheel.setSelectionDivider(new ColorDrawable(divierColor));
        monthWheel.setSelectionDivider(new ColorDrawable(divierColor));
        dayWheel.setSelectionDivider(new ColorDrawable(divierColor));
    }

    // ==================== 字符串生成工具 ====================

    /**
     * 设置 今天
     */
    public void setToday() {
        // Today goes through the same clamping as any date, so when it lies outside the bounds the
        // nearest bound is selected.
        setCurrentDate(new Date());
    }

    /**
     * 生成年份显示字符串
     */
    @NonNull
    private String formatYear(int year) {
        // When the SDK mode is 3 the year is shown as a bare number, otherwise with the 年 suffix.
        return GlobalConfig.getSdkMode() == 3 ? year + "" : (year + "年");
    }

    /**
     * 生成月份显示字符串
     */
    @NonNull
    private String formatMonth(int month) {
        String value = "";
        // In mode 3 months get English names; a value outside 1..12, and every value in other
        // modes, gets the 月 suffix.
        if (GlobalConfig.getSdkMode() == 3) {
            switch (month) {
                case 1:
                    value = "January";
                    break;
                case 2:
                    value = "February";
                    break;
                case 3:
                    value = "March";
                    break;
                case 4:
                    value = "April";
                    break;
                case 5:
                    value = "May";
                    break;
                case 6:
                    value = "June";
                    break;
                case 7:
                    value = "July";
                    break;
                case 8:
                    value = "August";
                    break;
                case 9:
                    value = "September";
                    break;
                case 10:
                    value = "October";
                    break;
                case 11:
                    value = "November";
                    break;
                case 12:
                    value = "December";
                    break;
                default:
                    value = month + "月";
            }
        } else {
            value = month + "月";
        }
        return value;
    }

    /**
     * 生成日显示字符串
     */
    @NonNull
    private String formatDay(int day) {
        String value;
        // Uses the same mode switch as formatYear: a bare number in mode 3, the 日 suffix
        // otherwise.
        if (GlobalConfig.getSdkMode() == 3) {
            value = day + "";
        } else {
            value = day + "日";
        }
        return value;
    }

    /**
     * 日期变化监听接口
     */
    public interface OnDateChangedListener {
        /**
         * Month is 1-based, as read from the month wheel.
         */
        void onDateChanged(int year, int month, int day);
    }
}
