/*
 * Wraps a TradeInputViewV3 built in code and stretched to the full width, passing text, the edit
 * text, the setting icon and the text watcher straight through. The count is the text read as a
 * double, and setCount writes a number back through DoubleFormatter. Unit and step are kept here
 * and sent to the inner input as a pair of plain decimal strings whenever either changes.
 */
package com.fentalor.stock.module.trade.views;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.fentalor.stock.views.TradeInputViewV3;

import java.math.BigDecimal;

import trade.order.dialog.DoubleFormatter;

/**
 * Quantity (or amount) input of the order form: a {@link TradeInputViewV3} read and written as a
 * number, whose add and subtract buttons move the count by its unit.
 */
public class QuantityInputView extends FrameLayout {

    private final TradeInputViewV3 input;
    private double unit = 1.0;
    private double step = 1.0;

    public QuantityInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Built with null attributes, so XML attributes given to this view do not reach the inner
        // input.
        input = new TradeInputViewV3(context, null);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return input.getEditText();
    }

    public ImageView getSetting() {
        return input.getSetting();
    }

    /**
     * The text without thousands separators.
     */
    public String getText() {
        return input.getText();
    }

    public void setText(CharSequence text) {
        input.setText(text);
    }

    public void setTextChangedListener(TextWatcher textWatcher) {
        input.setTextChangedListener(textWatcher);
    }

    /**
     * Empty or unreadable text counts as 0.
     */
    public Double getCount() {
        // getText already has the thousands separators removed, so "1,200" arrives as "1200".
        String text = getText();
        if (TextUtils.isEmpty(text)) {
            return 0.0;
        }
        try {
            // Example: "1200.5" gives 1200.5, while "abc" throws and falls through to 0.0.
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * A null count clears the input.
     */
    public void setCount(Double count) {
        setText(count == null ? "" : DoubleFormatter.INSTANCE.format(count));
    }

    public double getUnit() {
        return unit;
    }

    public void setUnit(double unit) {
        this.unit = unit;
        // setStepAndUnit takes both values, so the other one is sent again from its field. Both
        // fields start at 1.0 until they are set.
        input.setStepAndUnit(plain(step), plain(unit));
    }

    public void setStep(double step) {
        this.step = step;
        input.setStepAndUnit(plain(step), plain(unit));
    }

    private static String plain(double value) {
        // Example: 100.0 gives "100" rather than "100.0", and 0.00001 gives "0.00001" rather than
        // Double's "1.0E-5".
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
