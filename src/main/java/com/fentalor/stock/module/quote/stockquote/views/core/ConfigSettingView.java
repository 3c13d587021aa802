/*
 * Builds an input row from an IndicatorConfig given by the caller, instead of deriving name, range
 * and flags from the setting. bindData copies the descriptor into a new InputConfig and binds
 * through the inherited path. setConfigEnable and setConfigValue then push later changes into both
 * config and widgets, so they rely on an earlier bindData with non-null data.
 */
package com.fentalor.stock.module.quote.stockquote.views.core;

import android.content.Context;

import androidx.annotation.NonNull;

import app.indicator.Setting;

/**
 * 动态表达UI组装输入框内数据
 */
public class ConfigSettingView<T extends Setting> extends ConfigInputView<T, ConfigInputView.InputConfig> {
    public ConfigSettingView(@NonNull Context context) {
        super(context);
    }


    public void bindData(T data, IndicatorConfig conf) {
        // Null data keeps whatever config was bound before; with no earlier config, the inherited
        // binding shows nothing.
        if (data != null) {
            config = new InputConfig();
            config.setName(conf.getName());
            config.setValue(conf.getValue());
            config.setEnabled(conf.isEnabled());
            config.setCheckable(conf.isCheckable());
            config.setMin(conf.getMin());
            config.setMax(conf.getMax());
        }
        setConfigSetting(data);
    }

    public void setConfigEnable(boolean enable) {
        config.setEnabled(enable);
        checkBox.setChecked(config.isEnabled());
    }

    public void setConfigValue(int value) {
        config.setValue(value);
        // Setting the text also fires the inherited text watcher, which parses the text back into
        // config.
        cycleEdit.setText(String.valueOf(config.getValue()));
    }

    public static class IndicatorConfig {
        String name;
        boolean checkable;
        boolean enabled;
        int value;
        int max;
        int min;

        /**
         * Short form: not checkable and enabled.
         */
        public IndicatorConfig(String name, int value, int max, int min) {
            this(name, value, max, min, false, true);
        }

        public IndicatorConfig(String name, int value, int max, int min, boolean checkable, boolean enabled) {
            this.name = name;
            this.value = value;
            this.max = max;
            this.min = min;
            this.checkable = checkable;
            this.enabled = enabled;
        }

        String getName() {
            return name;
        }

        int getValue() {
            return value;
        }

        int getMax() {
            return max;
        }

        int getMin() {
            return min;
        }

        public boolean isCheckable() {
            return checkable;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
