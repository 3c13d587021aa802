package com.fentalor.stock.views;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Keeps a numeric input within [min, max]: a typed value above max is replaced by max and one
 * below min by min, with the cursor put at the end. Empty or non-numeric text is left alone.
 */
public class InputLimitWatcher extends SimpleTextWatcher {

    private final long min;
    protected long max;
    private final EditText editText;

    public InputLimitWatcher(long min, long max, EditText editText) {
        this.min = min;
        this.max = max;
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        double value;
        try {
            value = Double.parseDouble(s.toString());
        } catch (NumberFormatException e) {
            return;
        }
        if (value > max || value < min) {
            editText.setText(String.valueOf(value > max ? max : min));
            editText.setSelection(editText.length());
        }
    }
}
