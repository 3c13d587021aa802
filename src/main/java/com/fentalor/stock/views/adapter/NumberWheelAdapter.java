package com.fentalor.stock.views.adapter;

import android.content.Context;

import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

/**
 * The numbers minValue..maxValue on a wheel, each shown with the label its owner makes for it
 * (year, month, day, hour, minute).
 */
public class NumberWheelAdapter extends NumericWheelAdapter {

    public interface LabelFormatter {
        String format(int value);
    }

    private final LabelFormatter formatter;

    public NumberWheelAdapter(Context context, int minValue, int maxValue, LabelFormatter formatter) {
        super(context, minValue, maxValue);
        this.formatter = formatter;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return formatter.format(getMinValue() + index);
        }
        return null;
    }
}
