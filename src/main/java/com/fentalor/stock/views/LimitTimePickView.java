/*
 * Shows an hour wheel and a minute wheel whose choices stay between a minimum and a maximum held
 * in two calendars, using only their hour-of-day and minute fields for the wheel ranges. Each
 * wheel's value is its adapter's lower bound plus the current index. The minute range is
 * recomputed from the selected hour, so the hour adapter must be in place before updateMinuteWheel
 * runs. Scrolling the hour wheel refreshes the minutes, and every scroll reports hour and minute
 * to one optional listener. Selected values are written into a calendar that keeps its own date
 * part, so getCurrentDate returns a time on that calendar's day.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.WheelVerticalView;

import com.fentalor.stock.R;
import com.fentalor.stock.views.adapter.NumberWheelAdapter;

import trade.order.dialog.TimeFormatUtils;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Date;

public class LimitTimePickView extends FrameLayout {

    /**
     * Holds the date and seconds from when the view was created; getCurrentDate overwrites only
     * hour and minute.
     */
    public Calendar currentCalendar = Calendar.getInstance();
    /**
     * Lower bound; the constructor sets its hour and minute to 0.
     */
    public Calendar minCalendar = Calendar.getInstance();
    /**
     * Upper bound; it starts at the creation instant, so the first hour range ends at the current
     * hour.
     */
    public Calendar maxCalendar = Calendar.getInstance();

    public NumberWheelAdapter hourAdapter;
    public NumberWheelAdapter minuteAdapter;

    public WheelVerticalView hourWheel;
    public WheelVerticalView minuteWheel;

    public OnTimeChangedListener timeChangedListener;

    public LimitTimePickView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitTimePickView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.layout_time_picker, this, true);
        hourWheel = findViewById(R.id.wheel_hour);
        minuteWheel = findViewById(R.id.wheel_minute);
        hourWheel.setSelectionDivider(new ColorDrawable(Color.parseColor("#129FB0CA")));
        minuteWheel.setSelectionDivider(new ColorDrawable(Color.parseColor("#129FB0CA")));
        // Hour and minute become 0, so the lower bound is the start of its day; seconds and
        // milliseconds stay from the current time.
        minCalendar.set(2019, 0, 1, 0, 0);

        // Ranges are set up before listeners exist, so no onTimeChanged call fires during
        // construction.
        initAdapters();
        bindWheelListeners();
    }

    // ==================== 初始化逻辑 ====================

    /**
     * 初始化适配器（隔离适配器构造逻辑）
     */
    private void initAdapters() {
        // The first ranges come from the calendars' fields; setDateRange below rewrites the hour
        // range and recomputes minutes for the selected hour.
        hourAdapter = new NumberWheelAdapter(
                getContext(), minCalendar.get(Calendar.HOUR_OF_DAY), maxCalendar.get(Calendar.HOUR_OF_DAY), this::formatHour
        );

        minuteAdapter = new NumberWheelAdapter(
                getContext(), minCalendar.get(Calendar.MINUTE), maxCalendar.get(Calendar.MINUTE), this::formatMinute
        );

        // 同步最大/最小时间
        setDateRange(minCalendar.getTime(), maxCalendar.getTime());
    }

    /**
     * 绑定 WheelView 监听事件
     */
    private void bindWheelListeners() {
        hourWheel.addChangingListener((wheel, oldValue, newValue) -> onHourWheelChanged(wheel, oldValue, newValue));

        minuteWheel.addChangingListener((wheel, oldValue, newValue) -> onMinuteWheelChanged(wheel, oldValue, newValue));
    }

    // ==================== 格式化逻辑 ====================

    /**
     * 格式化：分钟
     */
    @NonNull
    private String formatMinute(int value) {
        return formatMinuteDigits(value);
    }

    /**
     * 分钟数值格式化，不足两位补零
     */
    @NonNull
    private String formatMinuteDigits(int value) {
        if (value < 10) {
            // Values below 10 get a leading zero, e.g. 5 becomes 05; 10 to 59 print as they are.
            return String.format("0%s", value);
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * 格式化：小时
     */
    @NonNull
    private String formatHour(int value) {
        return padTwoDigits(value);
    }

    /**
     * 小时数值格式化，不足两位补零
     */
    @NonNull
    private String padTwoDigits(int value) {
        if (value < 10) {
            return String.format("0%s", value);
        } else {
            return String.valueOf(value);
        }
    }

    // ==================== 边界 & 日期换算 ====================

    /**
     * 判断当前小时是否同时为最小和最大小时
     */
    private boolean isSingleHour() {
        // Only hour-of-day is compared, so bounds on different days that share an hour also count
        // as a single hour.
        return isMinHour() && isMaxHour();
    }

    /**
     * 判断当前小时是否为最小小时
     */
    private boolean isMinHour() {
        return getWheelValue(hourWheel) == minCalendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 判断当前小时是否为最大小时
     */
    private boolean isMaxHour() {
        return getWheelValue(hourWheel) == maxCalendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 获取分钟范围
     */
    @NonNull
    private int[] getMinuteRange() {
        // Example with bounds 09:30 and 17:15: hour 9 gives 30..59, hour 17 gives 0..15, any hour
        // between gives 0..59, and bounds 09:30 and 09:45 give 30..45.
        int[] range = {0, 59};
        // 如果最大值和最小值是同一个小时
        if (isSingleHour()) {
            range[0] = minCalendar.get(Calendar.MINUTE);
            range[1] = maxCalendar.get(Calendar.MINUTE);
        } else if (isMinHour()) {
            range[0] = minCalendar.get(Calendar.MINUTE);
        } else if (isMaxHour()) {
            range[1] = maxCalendar.get(Calendar.MINUTE);
        }
        return range;
    }

    /**
     * 获取滚轮当前选中的数值
     */
    private int getWheelValue(@NonNull WheelVerticalView wheel) {
        // Adds the wheel's index to the adapter's lower bound, e.g. bound 30 and index 10 give
        // minute 40.
        return ((NumericWheelAdapter) wheel.getViewAdapter()).getMinValue() + wheel.getCurrentItem();
    }

    /**
     * 将时间限制在最小最大范围内
     */
    @NonNull
    private Date clampDate(@NonNull Date date) {
        // Compares full instants, date included, so a time on a day after maxCalendar's day is
        // clamped to the maximum even when its hour would fit.
        if (date.before(minCalendar.getTime())) {
            return minCalendar.getTime();
        }
        if (date.after(maxCalendar.getTime())) {
            return maxCalendar.getTime();
        }
        return date;
    }

    // ==================== 时间轮盘更新 ====================

    /**
     * 更新分钟轮盘
     */
    public void updateMinuteWheel() {
        // The index is kept across the range change and pulled back only when it passes the new
        // end, so the shown minute moves when the lower bound changes.
        int pCurrent = minuteWheel.getCurrentItem();
        applyRange(minuteAdapter, getMinuteRange());
        minuteWheel.setViewAdapter(minuteAdapter);

        if (pCurrent >= minuteAdapter.getItemsCount()) {
            minuteWheel.setCurrentItem(minuteAdapter.getItemsCount() - 1);
        }
    }

    /**
     * 应用轮盘进度范围
     */
    private void applyRange(@NonNull NumberWheelAdapter adapter, @NonNull int[] range) {
        // Orders the pair, e.g. hours {22, 2} become 2..22, since the hours come from calendars
        // whose dates are ignored here.
        adapter.setMinValue(Math.min(range[0], range[1]));
        adapter.setMaxValue(Math.max(range[0], range[1]));
    }

    // ==================== WheelView 监听 ====================

    /**
     * 小时滚轮滚动改变
     */
    private void onHourWheelChanged(AbstractWheel wheel, int oldValue, int newValue) {

        // The minute range depends on the newly selected hour, so it is refreshed before the
        // listener reads both wheels.
        updateMinuteWheel();

        if (timeChangedListener != null) {
            timeChangedListener.onTimeChanged(getWheelValue(hourWheel), getWheelValue(minuteWheel));
        }
    }

    /**
     * 分钟滚轮滚动改变
     */
    private void onMinuteWheelChanged(AbstractWheel wheel, int oldValue, int newValue) {

        if (timeChangedListener != null) {
            timeChangedListener.onTimeChanged(getWheelValue(hourWheel), getWheelValue(minuteWheel));
        }
    }

    // ==================== 公共 API ====================

    /**
     * 添加时间监听事件
     */
    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.timeChangedListener = listener;
    }

    /**
     * 是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        hourWheel.setCyclic(cyclic);
        minuteWheel.setCyclic(cyclic);
    }

    /**
     * 获取最小日期
     */
    public Date getMinDate() {
        int hour = hourAdapter.getMinValue();
        // The hour comes from the adapter and the minute from minCalendar, while the date and
        // seconds are those of the moment this runs.
        int min = minCalendar.get(Calendar.MINUTE);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);

        return calendar.getTime();
    }

    /**
     * 获取最大日期
     */
    public Date getMaxDate() {
        int hour = hourAdapter.getMaxValue();
        int min = maxCalendar.get(Calendar.MINUTE);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);

        return calendar.getTime();
    }

    /**
     * 设置当前时间
     */
    public void setCurrentDate(@Nullable Date date) {
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(clampDate(date));

            // Only the hour and minute of the clamped date reach the wheels.
            setCurrentTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        }
    }

    /**
     * 设置当前时间
     */
    public void setCurrentTime(int hour, int minute) {
        // Each index is measured from the adapter's current lower bound, e.g. minute 40 under
        // range 30..59 gives index 10.
        setCurrentHour(hour);
        setCurrentMinute(minute);
    }

    /**
     * 设置指定的小时
     */
    public void setCurrentHour(int hour) {
        hourWheel.setCurrentItem(hour - ((NumericWheelAdapter) hourWheel.getViewAdapter()).getMinValue());
    }

    /**
     * 设置指定的分钟
     */
    public void setCurrentMinute(int minute) {
        minuteWheel.setCurrentItem(minute - ((NumericWheelAdapter) minuteWheel.getViewAdapter()).getMinValue());
    }

    /**
     * 获取当前选中的时间
     */
    public Date getCurrentDate() {
        int hour = getWheelValue(hourWheel);
        int min = getWheelValue(minuteWheel);

        currentCalendar.set(Calendar.HOUR_OF_DAY, hour);
        currentCalendar.set(Calendar.MINUTE, min);
        // The result carries currentCalendar's date and seconds, not today's.
        return currentCalendar.getTime();
    }

    /**
     * 返回当前选择时间字符串
     */
    public String getCurrentTimeString() {
        return TimeFormatUtils.format(getCurrentDate(), "HH:mm");
    }

    /**
     * 设置日期范围
     */
    public void setDateRange(@Nullable Date minDate, @Nullable Date maxDate) {
        if (minDate == null && maxDate == null) {
            return;
        }

        boolean shouldUpdateUI = false;

        // 如果最小值和最大值都不为空，正常设置
        if (minDate != null && maxDate != null) {
            // A reversed pair changes neither bound, yet the hour and minute ranges are still
            // rebuilt from the existing bounds.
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
            applyRange(
                    hourAdapter,
                    new int[]{
                            minCalendar.get(Calendar.HOUR_OF_DAY),
                            maxCalendar.get(Calendar.HOUR_OF_DAY)}
            );

            // The hour adapter must be set before updateMinuteWheel, which reads the hour wheel's
            // value through it.
            hourWheel.setViewAdapter(hourAdapter);
            updateMinuteWheel();
        }
    }

    /**
     * 时间选择监听事件回调
     */
    public interface OnTimeChangedListener {
        /**
         * Hour is in 24-hour form, as taken from HOUR_OF_DAY.
         */
        void onTimeChanged(int hour, int minute);
    }
}
