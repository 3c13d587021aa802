/*
 * Turns a bound InputConfig into a numeric stepper row. bindConfig copies the name, enabled flag,
 * value and range hint into the widgets, then wires the minus and plus buttons and a text watcher.
 * Typing, minus and plus all write the shown number back into config, so config.getValue() follows
 * the field, and isValid checks that value against min and max. Subclasses create config before
 * calling super.bindConfig; while config is null nothing is bound and no click handlers are set.
 */
package com.fentalor.stock.module.quote.stockquote.views.core;

import dialogs.DialogHelper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.indicator.Setting;
import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.InputLimitWatcher;

public abstract class ConfigInputView<T extends Setting, K extends ConfigInputView.InputConfig> extends BaseMaSettingView<T, K> {
    public ConfigInputView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void bindConfig(int index, T data) {
        super.bindConfig(index, data);
        if (config != null) {
            checkBox.setText(config.getName());
            checkBox.setChecked(config.isEnabled());
            // A row that is not checkable loses the box drawable and its padding, so the check box
            // shows only as a text label.
            if (!config.isCheckable()) {
                checkBox.setButtonDrawable(null);
                checkBox.setPadding(0, 0, 0, 0);
            }
            cycleEdit.setText(String.valueOf(config.getValue()));
            // The hint shows the allowed range, e.g. min 1 and max 250 give "1 ~ 250".
            cycleEdit.setHint(String.format("%d ~ %d", config.getMin(), config.getMax()));
            // Puts the cursor after the last digit.
            cycleEdit.setSelection(cycleEdit.length());
            reduceView.setOnClickListener(this::onReduceClick);
            addView.setOnClickListener(this::onAddClick);
            cycleEdit.addTextChangedListener(new InputLimitWatcher(0L, config.getMax(), cycleEdit){
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    // An emptied field shows the range warning and stores 0 in config.
                    if (TextUtils.isEmpty(s)) {
                        DialogHelper.showLongToast((ResourceUtils.getFormattedString(R.string.kline_warning, config.getMin(), config.getMax())));
                        config.setValue(0);
                    } else {
                        config.setValue(Integer.parseInt(cycleEdit.getText().toString()));
                    }

                }
            });
        }
    }

    private void onAddClick(View v) {
        // Empty text counts as 0. At or above max the step is refused with the warning; otherwise
        // value + 1 goes to both field and config, e.g. 249 with max 250 becomes 250, and the next
        // click warns.
        int value = TextUtils.isEmpty(cycleEdit.getText()) ? 0 : Integer.parseInt(cycleEdit.getText().toString());
        if (value >= config.getMax()) {
            DialogHelper.showLongToast((ResourceUtils.getFormattedString(R.string.kline_warning, config.getMin(), config.getMax())));
        } else {
            int newValue = value + 1;
            cycleEdit.setText(String.valueOf(newValue));
            cycleEdit.setSelection(cycleEdit.length());
            config.setValue(newValue);
        }
    }

    private void onReduceClick(View v) {
        // Mirror of onAddClick: at or below min it warns; otherwise it subtracts one, e.g. 2 with
        // min 1 becomes 1, and a further click warns.
        int value = TextUtils.isEmpty(cycleEdit.getText()) ? 0 : Integer.parseInt(cycleEdit.getText().toString());
        if (value <= config.getMin()) {
            DialogHelper.showLongToast((ResourceUtils.getFormattedString(R.string.kline_warning, config.getMin(), config.getMax())));
        } else {
            int newValue = value - 1;
            cycleEdit.setText(String.valueOf(newValue));
            cycleEdit.setSelection(cycleEdit.length());
            config.setValue(newValue);
        }
    }

    public int getConfigValue() {
        return config.getValue();
    }

    @Override
    public boolean isValid() {
        // Inclusive range check. On success any error mark on the field is cleared; on failure the
        // field takes focus and the range warning is shown.
        if (config.getValue() >= config.getMin() && config.getValue() <= config.getMax()) {
            cycleEdit.setError(null);
            return true;
        } else {
            cycleEdit.requestFocus();
            DialogHelper.showLongToast((ResourceUtils.getFormattedString(R.string.kline_warning, config.getMin(), config.getMax())));
            return false;
        }
    }


    /**
     * The value here is the live number kept in step with the edit field; min and max bound the
     * buttons as well as isValid.
     */
    public static class InputConfig extends ConfigHolder {
        int value;
        int max;
        int min;
        boolean enabled;
        boolean checkable;
        String name;

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        public int getMax() {
            return max;
        }

        public int getMin() {
            return min;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isCheckable() {
            return checkable;
        }

        public void setCheckable(boolean checkable) {
            this.checkable = checkable;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
