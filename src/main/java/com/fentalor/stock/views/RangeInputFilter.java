package com.fentalor.stock.views;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects an edit whose resulting number (thousands separators ignored) falls outside [min, max]
 * or is not a number. Clearing the field is allowed.
 */
public class RangeInputFilter implements InputFilter {

    private final double min;
    private final double max;

    public RangeInputFilter(double min, double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = (dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length())).replace(",", "");
        if (result.isEmpty()) {
            return null;
        }
        try {
            double value = Double.parseDouble(result);
            return value >= min && value <= max ? null : dest.subSequence(dstart, dend);
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart, dend);
        }
    }
}
