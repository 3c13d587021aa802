package com.fentalor.stock.views;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * An {@link InputLimitWatcher} that also keeps at most decimalDigits decimals (surplus ones are
 * cut); max and decimals may change while the watcher is attached.
 */
public class TextWatcherWrap extends InputLimitWatcher {

    private int decimalDigits;

    public TextWatcherWrap(long minValue, long maxValue, int decimalDigits, EditText editText) {
        super(minValue, maxValue, editText);
        this.decimalDigits = decimalDigits;
    }

    public long getMaxValue() {
        return max;
    }

    public void setMaxValue(long maxValue) {
        max = maxValue;
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }

    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int dot = TextUtils.isEmpty(s) ? -1 : s.toString().indexOf('.');
        if (dot >= 0 && s.length() - dot - 1 > decimalDigits) {
            // Deleting calls this watcher again with the shortened text.
            s.delete(decimalDigits == 0 ? dot : dot + decimalDigits + 1, s.length());
            return;
        }
        super.afterTextChanged(s);
    }
}
