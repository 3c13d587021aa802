/*
 * Settings row that inflates a layout holding a check box, a numeric edit field and minus/plus
 * text buttons, and keeps a config holder of type K. setConfigSetting sends a setting to
 * bindConfig at index 0. Subclasses override bindConfig to create the config and fill the widgets,
 * and override isValid to check the entered value.
 */
package com.fentalor.stock.module.quote.stockquote.views.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.indicator.Setting;
import widget.BaseSettingLayout;
import com.fentalor.stock.R;

public class BaseMaSettingView<T extends Setting, K extends BaseMaSettingView.ConfigHolder> extends BaseSettingLayout {
    /**
     * Stays null until a subclass's bindConfig assigns it; getConfig hands it out as is.
     */
    protected K config;

    protected CheckBox checkBox;
    protected EditText cycleEdit;
    protected TextView reduceView;
    protected TextView addView;

    public BaseMaSettingView(@NonNull Context context) {
        this(context, null);
    }

    public BaseMaSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMaSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation runs in the constructor, so the four widget fields are set before any
        // bindConfig call. A layout from an overridden getLayoutId needs the same four ids, since
        // findViewById returns null for an id that is not present.
        initViews();
    }

    protected int getLayoutId() {
        return R.layout.item_ma_setting;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        checkBox = findViewById(R.id.ma_index_cb);
        cycleEdit = findViewById(R.id.ma_circle_et);
        reduceView = findViewById(R.id.ma_reduce_tv);
        addView = findViewById(R.id.ma_add_tv);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public K getConfig() {
        return config;
    }

    public void setConfigSetting(T setting) {
        bindConfig(0, setting);
    }


    /**
     * 由子类实现，根据配置组装UI
     */
    public void bindConfig(int index, T setting) {

    }


    /**
     * 外部控制输入有效性方法
     */
    public boolean isValid() {
        return false;
    }


    public static class ConfigHolder {

    }
}
