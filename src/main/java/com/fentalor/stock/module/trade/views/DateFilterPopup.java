package com.fentalor.stock.module.trade.views;

import dialogs.DialogHelper;

import app.util.DateUtil;
import app.util.UiUtil;


import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.LimitDatePickView;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DateFilterPopup extends PopupWindow {
    static String TAG = DateFilterPopup.class.getSimpleName();
    private View popupView;
    private View rootContainer;
    private TextView titleView;
    private GridLayout quickGrid;
    private TextView diyView;
    private TextView tipsView;
    private View datePickerLayout;
    private View dividerTop;
    private View dividerBottom;
    private LimitDatePickView wheelView;
    private Button cancelButton;
    private Button confirmButton;

    private Context context;
    private View.OnClickListener clickListener;
    private Drawable bgUnselected; // 未选中
    private Drawable bgOn; // 范围模式
    private Drawable bgSelected; // 选中
    private int normalTextColor; // range text color
    protected int selectedTextColor; // range selected text color
    private boolean quickMode = true;
    private int activeRangeIndex = 0;
    private TextView startView;
    private TextView endView;
    private String unitLabel;
    private Date startDate;
    private Date endDate;
    private boolean rangeEnabled;
    private long maxDays;
    private boolean errorFocus;
    private boolean reverseTip;

    public DateFilterPopup(Context context) {
        super(context);
        // One listener serves every quick option and both range labels. onRangeClick tells them
        // apart by view identity or id.
        clickListener = v -> onRangeClick(v);
        this.context = context;
        popupView = LayoutInflater.from(context).inflate(R.layout.pop_date_filter, null);
        ViewGroup rootLayout = popupView.findViewById(R.id.fragment_container);
        View coverView = new View(context);
        coverView.setBackgroundResource(R.color.half_transparent_dark);
        coverView.setOnClickListener(v -> onOutsideClick(v));
        // The dimming cover sits at index 0, behind the panel, and fills the parent. Tapping it
        // dismisses the popup.
        rootLayout.addView(coverView, 0, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootContainer = popupView.findViewById(R.id.container);
        titleView = popupView.findViewById(R.id.quick_name);
        quickGrid = popupView.findViewById(R.id.quick_select);
        diyView = popupView.findViewById(R.id.diy_name);
        tipsView = popupView.findViewById(R.id.tips_name);
        datePickerLayout = popupView.findViewById(R.id.layout_date_picker);
        dividerTop = popupView.findViewById(R.id.view_divider_t);
        dividerBottom = popupView.findViewById(R.id.view_divider_b);

        wheelView = popupView.findViewById(R.id.wheelview);
        cancelButton = popupView.findViewById(R.id.btn_cancel);
        confirmButton = popupView.findViewById(R.id.btn_confirm);
        startView = popupView.findViewById(R.id.range_from);
        startView.setOnClickListener(clickListener);
        endView = popupView.findViewById(R.id.range_to);
        endView.setOnClickListener(clickListener);
        setContentView(popupView);
        initWindow();
    }

    /**
     * Returns the selected quick option in the format `index|text`,
     * or null if no option is selected.
     */
    public String getSelectedQuickValue() {
        for (int i = 0; i < quickGrid.getChildCount(); i++) {
            TextView option = (TextView) quickGrid.getChildAt(i);
            if (option.isSelected()) {
                return i + "|" + option.getText();
            }
        }
        return null;
    }

    /**
     * Configures the quick-filter options rendered in the grid.
     *
     * @param column number of grid columns
     * @param items list of option labels
     * @param colorStateList text color selector for options
     * @param textSize option text size
     * @param selectorRes drawable resource used as option background
     */
    public void setQuickOptions(int column, List<String> items, ColorStateList colorStateList, float textSize,
            @DrawableRes int selectorRes) {
        // Existing children are not removed, so a second call appends after the options already in
        // the grid.
        quickGrid.requestLayout();
        quickGrid.setColumnCount(column);
        for (int i = 0; i < items.size(); i++) {
            String label = items.get(i);
            AppCompatTextView optionView = new AppCompatTextView(context);
            // Option i goes to row i / column and column i % column. With 4 columns, option 5
            // lands in row 1, column 1. Weight 1 and width 0 split each row's width equally.
            GridLayout.Spec rowSpec = GridLayout.spec(i / column, 1.0f);
            GridLayout.Spec colSpec = GridLayout.spec(i % column, 1.0f);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, colSpec);
            params.height = UiUtil.dp2px(32.0f);
            params.width = 0;
            params.setGravity(Gravity.FILL_HORIZONTAL);
            // Gaps are 16dp between cells only, so the first column has no left margin and the
            // first row has no top margin.
            if (i % column != 0) {
                params.leftMargin = UiUtil.dp2px(16.0f);
            }
            if (i >= column) {
                params.topMargin = UiUtil.dp2px(16.0f);
            }
            optionView.setText(label);
            optionView.setTextColor(colorStateList);
            optionView.setLines(1);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(optionView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            // Text shrinks to fit one line, from textSize down to 8sp in 1sp steps. textSize is
            // truncated to an int, so 14.5 becomes 14.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(optionView, 8, (int) textSize, 1,
                    TypedValue.COMPLEX_UNIT_SP);
            optionView.setGravity(Gravity.CENTER);
            optionView.setBackground(ResourceUtils.getDrawable(context, selectorRes));
            quickGrid.addView(optionView, params);
        }
        // The listener is attached to every child, including any added by earlier calls.
        for (int i = 0; i < quickGrid.getChildCount(); i++) {
            quickGrid.getChildAt(i).setOnClickListener(clickListener);
        }
    }

    /**
     * State 0 is unselected, 1 is range mode and 2 is the selected side. Drawables from
     * setRangeStyle take priority over the built-in shapes. Any other state returns null.
     */
    private Drawable getStateBackground(int state) {
        if (state == 0) {
            return bgUnselected != null ? bgUnselected
                    : ResourceUtils.getDrawable(getContentView().getContext(), R.drawable.shape_border_date_filter_un);
        }
        if (state == 1) {
            return bgOn != null ? bgOn
                    : ResourceUtils.getDrawable(getContentView().getContext(), R.drawable.shape_border_date_filter_on);
        }
        if (state == 2) {
            return bgSelected != null ? bgSelected
                    : ResourceUtils.getDrawable(getContentView().getContext(), R.drawable.shape_border_date_filter_selected);
        }
        return null;
    }

    private void selectQuickOption(int index) {
        for (int i = 0; i < quickGrid.getChildCount(); i++) {
            View option = quickGrid.getChildAt(i);
            if (i != index) {
                option.setSelected(false);
            } else {
                option.setSelected(true);
            }
        }
    }

    /**
     * Entering range mode leaves text colours to the caller. Leaving it resets both labels to the
     * normal colour.
     */
    private void setRangeMode(boolean rangeMode) {
        if (rangeMode) {
            quickMode = false;
            startView.setBackground(getStateBackground(1));
            endView.setBackground(getStateBackground(1));
            datePickerLayout.setVisibility(View.VISIBLE);
        } else {
            quickMode = true;
            startView.setBackground(getStateBackground(0));
            startView.setTextColor(normalTextColor);
            endView.setBackground(getStateBackground(0));
            endView.setTextColor(normalTextColor);
            datePickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any index other than 0 clicks the end label.
     */
    private void performRangeClick(int index) {
        if (index == 0) {
            startView.performClick();
        } else {
            endView.performClick();
        }
    }

    private void onRangeClick(View view) {
        // This handler is shared by the grid options and both range labels. The range labels are
        // not grid children, so clicking one leaves no option selected, while clicking an option
        // selects only that option.
        for (int i = 0; i < quickGrid.getChildCount(); i++) {
            View option = quickGrid.getChildAt(i);
            if (option != view) {
                option.setSelected(false);
            } else {
                option.setSelected(true);
            }
        }
        if (view.getId() == R.id.range_from) {
            activeRangeIndex = 0;
            setRangeMode(true);
            startView.setTextColor(selectedTextColor);
            startView.setBackground(getStateBackground(2));
            endView.setBackground(getStateBackground(1));
            endView.setTextColor(normalTextColor);
            // The wheel has a single listener, so it is swapped on each side click. Only the
            // active label follows the wheel afterwards.
            wheelView.setOnDateChangedListener((year, month, day) -> {
                onStartDateChanged(year, month, day);
            });
            datePickerLayout.setVisibility(View.VISIBLE);
            // A label still holding its placeholder fails to parse, which is how a side with no
            // chosen date is recognised. A parsed label wins and returns early, so the label is
            // not rewritten with the same date.
            Date restoreDate = DateUtil.parse(startView.getText().toString(),
                    "yyyy-MM-dd");
            if (restoreDate != null) {
                wheelView.setCurrentDate(restoreDate);
                return;
            } else if (startDate != null && startDate.getTime() >= wheelView.getMinDate().getTime()) {
                wheelView.setCurrentDate(startDate);
            } else {
                wheelView.setToday();
            }
            startView.setText(wheelView.getCurrentDateString());
        } else if (view.getId() == R.id.range_to) {
            activeRangeIndex = 1;
            setRangeMode(true);
            endView.setBackground(getStateBackground(2));
            endView.setTextColor(selectedTextColor);
            startView.setBackground(getStateBackground(1));
            startView.setTextColor(normalTextColor);
            wheelView.setOnDateChangedListener((year, month, day) -> {
                onEndDateChanged(year, month, day);
            });
            Date restoreDate = DateUtil.parse(endView.getText().toString(),
                    "yyyy-MM-dd");
            if (restoreDate != null) {
                wheelView.setCurrentDate(restoreDate);
                return;
            } else if (endDate != null && endDate.getTime() <= wheelView.getMaxDate().getTime()) {
                wheelView.setCurrentDate(endDate);
            } else {
                wheelView.setToday();
            }
            endView.setText(wheelView.getCurrentDateString());
        } else {
            setRangeMode(false);
        }
    }

    private void onStartDateChanged(int year, int month, int day) {
        startView.setText(wheelView.getCurrentDateString());
    }

    private void onEndDateChanged(int year, int month, int day) {
        endView.setText(wheelView.getCurrentDateString());
    }

    /**
     * Step 0 marks the start label, and any other value marks the end label.
     */
    private void markRangeError(int step) {
        if (step == 0) {
            startView.setBackground(ResourceUtils.getDrawable(context, R.drawable.shape_border_date_error));
            startView.setTextColor(ResourceUtils.getColor(context, R.color.textColorWarring));
        } else {
            endView.setBackground(ResourceUtils.getDrawable(context, R.drawable.shape_border_date_error));
            endView.setTextColor(ResourceUtils.getColor(context, R.color.textColorWarring));
        }
    }

    private void onConfirmClick(OnDateFilterListener callback, View v) {
        if (this.quickMode) {
            String filterValue = getSelectedQuickValue();
            // With no option selected, the callback still fires with (-1, null, null, null) and
            // the popup closes.
            int filterIndex = -1;
            if (!TextUtils.isEmpty(filterValue)) {
                // split takes a regex, so the pipe must be escaped. The value has the form
                // "index|text", as produced by getSelectedQuickValue.
                filterIndex = Integer.parseInt(filterValue.split("\\|")[0]);
                filterValue = filterValue.split("\\|")[1];
            }
            if (callback != null) {
                callback.onSelected(filterIndex, filterValue, null, null);
            }
            dismiss();
        } else {
            // Dates come from the label text, not from the wheel. A placeholder label parses to
            // null and counts as missing. The checks run in order (start, end, order, span), so
            // each tap reports only the first problem found.
            Date startDate = parseDate(startView);
            Date endDate = parseDate(endView);
            if (startDate == null) {
                if (errorFocus) {
                    // The click runs first and applies the selected style. markRangeError then
                    // overrides it with the error style, so swapping these two calls would hide
                    // the error.
                    performRangeClick(0);
                    markRangeError(0);
                } else {
                    DialogHelper.show(R.string.choose_start_date);
                }
            } else if (endDate == null) {
                if (errorFocus) {
                    performRangeClick(1);
                    markRangeError(1);
                } else {
                    DialogHelper.show(R.string.choose_end_date);
                }
            } else if (startDate.getTime() - endDate.getTime() > 0) {
                // With reverseTip, the message is worded from the side edited last
                // (activeRangeIndex), not from the side that is wrong.
                if (reverseTip) {
                    DialogHelper.show(activeRangeIndex == 0 ? R.string.tip_start_gt_end
                            : R.string.tip_end_lt_start);

                } else {
                    DialogHelper.show(R.string.tip_start_gt_end);

                }
            } else if (maxDays > 0 && Math.round((endDate.getTime() - startDate.getTime()) / 86400000.0) > maxDays) {
                StringBuilder labelBuilder = new StringBuilder();
                // The label shows whole years only, and the remainder is dropped: 730 days reads
                // as 2 years and 400 days as 1 year. Spans under 365 days, such as 90, use the day
                // label. This branch is only reached with maxDays > 0, so the else-if always holds
                // when years is 0.
                long years = maxDays / 365;
                if (years > 0) {
                    labelBuilder.append(String.format(context.getString(R.string.prefix_year), years));
                } else if (maxDays > 0) {
                    labelBuilder.append(String.format(context.getString(R.string.prefix_day), maxDays));
                }
                DialogHelper.show(
                        String.format(context.getString(R.string.tip_date_range_over_pl), labelBuilder.toString()));
            } else {
                // Times are widened only after every check has passed, so the callback gets an
                // inclusive range from 00:00:00 on the start day to 23:59:59 on the end day. Both
                // Date setters work in the default time zone.
                startDate.setHours(0);
                startDate.setMinutes(0);
                startDate.setSeconds(0);
                endDate.setHours(23);
                endDate.setMinutes(59);
                endDate.setSeconds(59);
                if (callback != null) {
                    callback.onSelected(-1, null, startDate, endDate);
                }
                dismiss();
            }
        }
    }

    /**
     * Empty text returns null without parsing. A null view is treated the same way.
     */
    private Date parseDate(TextView view) {
        if (view == null) {
            return null;
        }
        String value = view.getText().toString();
        if (!TextUtils.isEmpty(value)) {
            return DateUtil.parse(value, "yyyy-MM-dd");
        }
        return null;
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onOutsideClick(View v) {
        dismiss();
    }

    /**
     * Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT. The popup is focusable so it
     * receives input while shown.
     */
    private void initWindow() {
        setWidth(-1);
        setHeight(-2);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.half_transparent_dark)));
        setFocusable(true);
        setTouchInterceptor((v, event) -> onTouchOutside(v, event));
    }

    /**
     * A touch outside the window dismisses the popup and is consumed. Every other event passes
     * through.
     */
    private boolean onTouchOutside(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Applies the configured title style.
     *
     * @param title title text
     * @param color title color
     * @param size title size in sp
     * @param bold whether the title should be bold
     */
    public void setTitle(String title, @ColorInt int color, float size, boolean bold) {
        titleView.setText(title);
        titleView.setTextColor(color);
        titleView.setTextSize(size);
        // Style 1 is Typeface.BOLD and style 0 is Typeface.NORMAL.
        titleView.setTypeface(bold ? Typeface.defaultFromStyle(1) : Typeface.defaultFromStyle(0));
    }

    /**
     * Applies the divider and picker styling.
     *
     * @param pickColor picker text color selector
     * @param textSize picker text size
     * @param dividerMode which dividers should be visible
     * @param dividerColor divider color
     */
    public void setDividerStyle(@NonNull ColorStateList pickColor, float textSize, int dividerMode,
            @ColorInt int dividerColor) {
        // Mode 0 hides both dividers and forces the colour to 0, which is fully transparent; the
        // wheel gets that colour too. Mode 1 shows only the top divider and mode 2 only the bottom
        // one. Any other value shows both.
        if (dividerMode == 0) {
            dividerTop.setVisibility(View.GONE);
            dividerBottom.setVisibility(View.GONE);
            dividerColor = 0;
        } else if (dividerMode == 1) {
            dividerTop.setVisibility(View.VISIBLE);
            dividerBottom.setVisibility(View.GONE);
        } else if (dividerMode == 2) {
            dividerTop.setVisibility(View.GONE);
            dividerBottom.setVisibility(View.VISIBLE);
        } else {
            dividerTop.setVisibility(View.VISIBLE);
            dividerBottom.setVisibility(View.VISIBLE);
        }
        dividerTop.setBackgroundColor(dividerColor);
        dividerBottom.setBackgroundColor(dividerColor);
        wheelView.setColorScheme(pickColor, (int) textSize, dividerColor);
    }

    /**
     * Applies the start and end range label styles.
     *
     * @param rangeColor range text color selector
     * @param textSize range text size
     * @param background normal/on/selected background states
     * @param unitLabel unit label included in "start/end" placeholders
     */
    public void setRangeStyle(@NonNull ColorStateList rangeColor, float textSize,
            @NonNull StateListDrawable background, String unitLabel) {
        // The selected colour is taken from the selector so the active side can be styled when its
        // view state is not selected.
        this.normalTextColor = rangeColor.getDefaultColor();
        this.selectedTextColor = ResourceUtils.getSelectedColor(rangeColor);
        startView.setTextSize(textSize);
        startView.setTextColor(rangeColor);
        endView.setTextSize(textSize);
        endView.setTextColor(rangeColor);
        // The array is read by position: index 0 is normal, 1 is on and 2 is selected. It must
        // have at least three entries.
        Drawable[] states = ResourceUtils.getStateDrawables(background);
        this.bgUnselected = states[0];
        this.bgOn = states[1];
        this.bgSelected = states[2];
        this.unitLabel = unitLabel;
    }

    /**
     * Applies label style for the "diy" block.
     *
     * @param text diy label text
     * @param color label color
     * @param textSize label text size in sp
     * @param bold whether label text should be bold
     */
    public void setDiyTitle(String text, @ColorInt int color, float textSize, boolean bold) {
        diyView.setText(text);
        diyView.setTextColor(color);
        diyView.setTextSize(textSize);
        diyView.setTypeface(bold ? Typeface.defaultFromStyle(1) : Typeface.defaultFromStyle(0));
    }

    /**
     * Sets the preferred start and end dates.
     *
     * @param start preferred start date
     * @param end preferred end date
     * @param rangeEnabled whether the end date is shown when a quick option is selected
     */
    public void setDefaultRange(Date start, Date end, boolean rangeEnabled) {
        // These dates serve as fallbacks when the picker opens, and the end date is also shown in
        // quick mode when rangeEnabled is set.
        this.startDate = start;
        this.endDate = end;
        this.rangeEnabled = rangeEnabled;
    }

    /**
     * Configures the limit-date picker.
     *
     * @param min minimum date
     * @param max maximum date
     * @param cyclic whether wheel columns should cycle
     */
    public void setPickerRange(Date min, Date max, boolean cyclic) {
        wheelView.setDateRange(min, max);
        wheelView.setCyclic(cyclic);
    }

    /**
     * Configures the limit-date picker from "yyyyMMdd" strings.
     *
     * @param min minimum date
     * @param max maximum date
     * @param cyclic whether wheel columns should cycle
     */
    public void setPickerRangeFromString(String min, String max, boolean cyclic) {
        // These strings use "yyyyMMdd", unlike the "yyyy-MM-dd" used in the labels.
        wheelView.setDateRange(DateUtil.parse(min, "yyyyMMdd"), DateUtil.parse(max, "yyyyMMdd"));
        wheelView.setCyclic(cyclic);
    }

    /**
     * Updates maximum allowed time span (days). 0 or less means unlimited.
     *
     * @param days max allowed range in natural days
     */
    public void setMaxDays(long days) {
        this.maxDays = days;
    }

    /**
     * Configures how range validation should mark errors.
     *
     * @param errorFocus true to move focus and highlight the invalid side
     */
    public void setErrorFocus(boolean errorFocus) {
        this.errorFocus = errorFocus;
    }

    /**
     * Controls whether start/end-order violations are reported from the side being edited.
     */
    public void setReverseTip(boolean reverseTip) {
        this.reverseTip = reverseTip;
    }

    /**
     * Sets the tips text and style.
     *
     * @param content helper text
     * @param color text color
     * @param textSize text size in sp
     */
    public void setTipsText(String content, @ColorInt int color, float textSize) {
        tipsView.setText(content);
        tipsView.setTextColor(color);
        tipsView.setTextSize(textSize);
    }

    /**
     * Sets label and style for the cancel action.
     *
     * @param text cancel button text
     * @param textSize cancel button text size
     * @param color cancel button text color
     * @param background cancel button background
     */
    public void setCancelButton(String text, float textSize, @ColorInt int color, Drawable background) {
        cancelButton.setText(text);
        cancelButton.setTextSize(textSize);
        cancelButton.setTextColor(color);
        cancelButton.setBackground(background);
        // The cancel button has no click handler until this method runs.
        cancelButton.setOnClickListener(v -> onCancelClick(v));
    }

    /**
     * Sets label and style for the confirm action.
     *
     * @param text confirm button text
     * @param textSize confirm button text size
     * @param color confirm button text color
     * @param background confirm button background
     * @param listener confirmation listener
     */
    public void setConfirmButton(String text, float textSize, @ColorInt int color, Drawable background,
            OnDateFilterListener listener) {
        confirmButton.setText(text);
        confirmButton.setTextSize(textSize);
        confirmButton.setTextColor(color);
        confirmButton.setBackground(background);
        // Confirm does nothing until this method runs. The listener is captured here, and a later
        // call replaces it.
        confirmButton.setOnClickListener(v -> onConfirmClick(listener, v));
    }

    /**
     * Selects one quick option or enters manual range mode, then fills display values.
     *
     * @param index quick option index, or an out-of-range index for manual range mode
     * @param rangeStart start date used in manual range mode
     * @param rangeEnd end date used in manual range mode
     * @return this popup for chaining
     */
    public DateFilterPopup applySelection(int index, Date rangeStart, Date rangeEnd) {
        // Any index outside the grid means manual range mode. When both dates are given, the
        // labels are filled and then the last active side (initially the start) is clicked. That
        // click restores the wheel from the label and returns early. When either date is null, the
        // labels show placeholders and no option is selected.
        if (index < 0 || index >= quickGrid.getChildCount()) {
            if (rangeStart == null || rangeEnd == null) {
                selectQuickOption(-1);
                setRangeMode(false);
                // The placeholders use the unit label from setRangeStyle, so that must run before
                // this call.
                startView.setText(String.format(context.getString(R.string.start_time_pl), unitLabel));
                endView.setText(String.format(context.getString(R.string.end_time_pl), unitLabel));
            } else {
                startView.setText(DateUtil.format(rangeStart, "yyyy-MM-dd"));
                endView.setText(DateUtil.format(rangeEnd, "yyyy-MM-dd"));
                performRangeClick(activeRangeIndex);
            }
        } else {
            selectQuickOption(index);
            setRangeMode(false);
            // In quick mode the end label shows the default end only when rangeEnabled is set and
            // that date does not pass the wheel's maximum. The start label always shows its
            // placeholder.
            if (rangeEnabled) {
                if (endDate != null && endDate.getTime() <= wheelView.getMaxDate().getTime()) {
                    endView.setText(DateUtil.format(endDate, "yyyy-MM-dd"));
                } else {
                    endView.setText(String.format(context.getString(R.string.end_time_pl), unitLabel));
                }
            } else {
                endView.setText(String.format(context.getString(R.string.end_time_pl), unitLabel));
            }
            startView.setText(String.format(context.getString(R.string.start_time_pl), unitLabel));
        }
        return this;
    }

    /**
     * Builds the popup widget from builder values.
     */
    public DateFilterPopup(Context context, Builder builder) {
        // Range style is applied before the divider style, and the button handlers are attached
        // last. The labels keep their layout text until applySelection is called.
        this(context);
        rootContainer.setBackground(builder.background);
        setTitle(builder.title, builder.titleColor, builder.titleSize, builder.titleBold);
        setQuickOptions(builder.quickColumns, builder.quickOptions, builder.quickColorList, builder.quickTextSize,
                builder.quickBackgroundRes);
        setDiyTitle(builder.diyLabel, builder.diyColor, builder.diyLabelSize, builder.diyBold);
        setTipsText(builder.tipsText, builder.tipsColor, builder.tipsSize);
        setDefaultRange(builder.defaultStart, builder.defaultEnd, builder.rangeEnabled);
        setPickerRange(builder.minDate, builder.maxDate, builder.cyclic);
        setMaxDays(builder.maxDays);
        setErrorFocus(builder.errorFocus);
        setReverseTip(builder.reverseTip);
        setRangeStyle(builder.rangeColorList, builder.rangeTextSize, builder.pickerBackground, builder.dateLabel);
        setDividerStyle(builder.pickerColorList, builder.pickerTextSize, builder.dividerMode, builder.dividerColor);
        setCancelButton(builder.cancelLabel, builder.cancelTextSize, builder.cancelColor, builder.cancelBackground);
        setConfirmButton(builder.confirmLabel, builder.confirmTextSize, builder.confirmColor, builder.confirmBackground, builder.listener);
    }

    /**
     * Builder for {@link DateFilterPopup}.
     */
    public static class Builder{
        private Context context;
        private Drawable background;
        private String title;
        private float titleSize;
        private int titleColor;
        private boolean titleBold;
        private int quickColumns;
        private List<String> quickOptions;
        private ColorStateList quickColorList;
        @DrawableRes
        private int quickBackgroundRes;
        private float quickTextSize;
        private String diyLabel;
        private float diyLabelSize;
        private int diyColor;
        private boolean diyBold;
        private String tipsText;
        private float tipsSize;
        private int tipsColor;
        private Date defaultStart;
        private Date defaultEnd;
        private boolean rangeEnabled;
        private Date minDate;
        private Date maxDate;
        private boolean cyclic;
        private long maxDays;
        private boolean errorFocus;
        private boolean reverseTip;
        private ColorStateList pickerColorList;
        private float pickerTextSize;
        private ColorStateList rangeColorList;
        private float rangeTextSize;
        private StateListDrawable pickerBackground;
        private int confirmColor;
        private int cancelColor;
        private int dividerMode;
        @ColorInt
        private int dividerColor;
        private float confirmTextSize;
        private float cancelTextSize;
        private Drawable confirmBackground;
        private Drawable cancelBackground;
        private String confirmLabel;
        private String cancelLabel;
        private OnDateFilterListener listener;
        private String dateLabel;
        public Builder(Context context) {
            this.context = context;
            this.background = ResourceUtils.getDrawable(context, R.color.white);
            this.title = context.getString(R.string.filter);
            this.titleSize = 16f;
            this.titleColor = ResourceUtils.getColor(this.context, R.color.informationTextColor);
            this.quickColumns = 4;
            this.quickOptions = Arrays.asList(this.context.getResources().getStringArray(R.array.type_filter));
            this.quickColorList = ResourceUtils.getColorStateList(this.context, R.color.selector_textcolor_inverse_feedback);
            this.quickBackgroundRes = R.drawable.selector_bg_range_filter;
            this.quickTextSize = 14f;
            this.diyLabel = this.context.getString(R.string.diy);
            this.diyLabelSize = 16f;
            this.diyColor = ResourceUtils.getColor(this.context, R.color.informationTextColor);
            this.tipsText = "";
            // The cast requires a selector drawable, or construction throws ClassCastException.
            // setRangeStyle on the popup reads its states by position.
            this.pickerBackground = (StateListDrawable) ResourceUtils.getDrawable(this.context, R.drawable.selector_bg_pick_filter);
            this.pickerTextSize = 14f;
            this.pickerColorList = ContextCompat.getColorStateList(this.context, R.color.selector_textcolor_pickview);
            this.rangeColorList = ContextCompat.getColorStateList(this.context, R.color.selector_textcolor_date_filter);
            this.rangeTextSize = 14f;
            // Mode 3 falls into the show-both branch of setDividerStyle.
            this.dividerMode = 3;
            this.dividerColor = Color.parseColor("#109FB0CA");
            this.cancelLabel = this.context.getString(R.string.cancel);
            this.cancelTextSize = 16f;
            this.cancelColor = ResourceUtils.getColor(this.context, R.color.informationTextColor);
            this.cancelBackground = ResourceUtils.getDrawable(this.context, R.drawable.shape_border_btn_un);
            this.confirmLabel =this.context.getString(R.string.confirm);
            this.confirmTextSize = 16f;
            this.confirmColor = ResourceUtils.getColor(this.context, R.color.white);
            this.confirmBackground = ResourceUtils.getDrawable(this.context, R.drawable.shape_bg_order_confirm);
            this.dateLabel = context.getString(R.string.date);
            // Any value of 0 or less turns off the span check in onConfirmClick.
            this.maxDays = -1;
            this.errorFocus = false;
            this.rangeEnabled = false;
            this.reverseTip = false;
        }

        /**
         * Applies the divider and picker styling.
         *
         * @param textSize picker text size
         * @param colorStateListRes picker text color selector resource
         * @param dividerMode which dividers should be visible
         * @param dividerColor divider color
         * @return this builder for chaining
         */
        public Builder setPickerStyle(float textSize, @ColorRes int colorStateListRes, int dividerMode, @ColorInt int dividerColor) {
            this.pickerColorList = ResourceUtils.getColorStateList(context, colorStateListRes);
            this.pickerTextSize = textSize;
            this.dividerMode = dividerMode;
            this.dividerColor = dividerColor;
            return this;
        }

        /**
         * Applies the start and end range label styles.
         *
         * @param textSize range text size
         * @param colorStateListRes range text color selector resource
         * @param stateListDrawableRes normal/on/selected background selector resource
         * @return this builder for chaining
         */
        public Builder setRangeStyle(float textSize, @ColorRes int colorStateListRes, @DrawableRes int stateListDrawableRes) {
            this.rangeTextSize = textSize;
            this.rangeColorList = ResourceUtils.getColorStateList(context, colorStateListRes);
            // Same rule as the default: the resource must be a selector drawable, or the cast
            // fails.
            this.pickerBackground = (StateListDrawable) ResourceUtils.getDrawable(context, stateListDrawableRes);
            return this;
        }

        /**
         * Sets maximum natural-day span allowed for a selected range.
         *
         * @param maxSpan max span value
         * @param unit span unit
         * @return this builder for chaining
         */
        public Builder setMaxSpan(long maxSpan, TimeUnit unit) {
            // TimeUnit.toDays truncates: 36 hours becomes 1 day. Any span under one day becomes 0,
            // which means no limit.
            this.maxDays = unit.toDays(maxSpan);
            return this;
        }

        /**
         * Applies label style for the "diy" block.
         *
         * @param text diy label text
         * @param textSize label text size in sp
         * @param colorRes label color resource
         * @param bold whether label text should be bold
         * @return this builder for chaining
         */
        public Builder setDiyLabel(String text, float textSize, @ColorRes int colorRes, boolean bold) {
            this.diyLabel = text;
            this.diyLabelSize = textSize;
            this.diyColor = ResourceUtils.getColor(context, colorRes);
            this.diyBold = bold;
            return this;
        }

        /**
         * Sets unit label text used by range placeholders.
         *
         * @param text unit text
         * @return this builder for chaining
         */
        public Builder setDateLabel(String text) {
            this.dateLabel = text;
            return this;
        }

        /**
         * Configures how range validation should mark errors.
         *
         * @param isFocus true to move focus and highlight the invalid side
         * @return this builder for chaining
         */
        public Builder setErrorFocus(boolean isFocus) {
            this.errorFocus = isFocus;
            return this;
        }

        /**
         * Applies quick-option text style and background styles.
         *
         * @param colorStateListRes text color selector resource
         * @param textSize quick option text size
         * @param selectorRes drawable selector used as per-option background
         * @return this builder for chaining
         */
        public Builder setQuickStyle(@ColorRes int colorStateListRes, float textSize, @DrawableRes int selectorRes) {
            this.quickColorList = ResourceUtils.getColorStateList(context, colorStateListRes);
            this.quickTextSize = textSize;
            this.quickBackgroundRes = selectorRes;
            return this;
        }

        /**
         * Builds and returns a configured popup.
         *
         * @return a new popup from current values
         */
        public DateFilterPopup build(){
            return new DateFilterPopup(context,this);
        }

        /**
         * Applies the panel background.
         *
         * @param background container background color resource
         * @return this builder for chaining
         */
        public Builder setBackground(@ColorRes int background) {
            // A colour resource is loaded as a drawable and set as the panel background.
            this.background = ResourceUtils.getDrawable(context, background);
            return this;
        }

        /**
         * Sets label and style for the cancel action.
         *
         * @param text cancel button text
         * @param textSize cancel button text size
         * @param colorRes cancel button text color resource
         * @param backgroundRes cancel button background drawable resource
         * @return this builder for chaining
         */
        public Builder setCancelButton(String text, float textSize,  @ColorRes int colorRes,  @DrawableRes int backgroundRes) {
            this.cancelLabel = text;
            this.cancelTextSize = textSize;
            this.cancelColor = ResourceUtils.getColor(context, colorRes);
            this.cancelBackground = ResourceUtils.getDrawable(context, backgroundRes);
            return this;
        }

        /**
         * Controls whether start/end-order violations are reported from the side being edited.
         */
        public Builder setReverseTip(boolean reverseTip) {
            this.reverseTip = reverseTip;
            return this;
        }

        /**
         * Sets the tips text and style.
         *
         * @param text helper text
         * @param textSize text size in sp
         * @param colorRes text color resource
         * @return this builder for chaining
         */
        public Builder setTipsText(String text, float textSize, @ColorRes int colorRes) {
            this.tipsText = text;
            this.tipsSize = textSize;
            this.tipsColor = ResourceUtils.getColor(context, colorRes);
            return this;
        }

        /**
         * Applies label style for the main title.
         *
         * @param text title text
         * @param textSize title text size in sp
         * @param colorRes title text color resource
         * @param bold whether title text should be bold
         * @return this builder for chaining
         */
        public Builder setTitle(String text, float textSize,  @ColorRes int colorRes, boolean bold) {
            this.title = text;
            this.titleSize = textSize;
            this.titleColor = ResourceUtils.getColor(context, colorRes);
            this.titleBold = bold;
            return this;
        }

        /**
         * Sets quick options displayed in the grid.
         *
         * @param columns number of grid columns
         * @param items option texts
         * @return this builder for chaining
         */
        public Builder setQuickOptions(int columns, List<String> items) {
            this.quickColumns = columns;
            this.quickOptions = items;
            return this;
        }

        /**
         * Sets label and style for the confirm action.
         *
         * @param text confirm button text
         * @param textSize confirm button text size
         * @param colorRes confirm button text color resource
         * @param backgroundRes confirm button background drawable resource
         * @param listener confirmation listener
         * @return this builder for chaining
         */
        public Builder setConfirmButton(String text, float textSize,  @ColorRes int colorRes,  @DrawableRes int backgroundRes, OnDateFilterListener listener) {
            this.confirmLabel = text;
            this.confirmTextSize = textSize;
            this.confirmColor = ResourceUtils.getColor(context, colorRes);
            this.confirmBackground = ResourceUtils.getDrawable(context, backgroundRes);
            this.listener = listener;
            return this;
        }

    }


    public interface OnDateFilterListener {
        /**
         * Called after the popup validates the current selection.
         *
         * @param quickIndex selected quick option index, or -1 for manual range
         * @param quickText selected quick option text, or null for manual range
         * @param startDate selected start date, or null for quick option
         * @param endDate selected end date, or null for quick option
         */
        void onSelected(int quickIndex, String quickText, Date startDate, Date endDate);
    }

}
