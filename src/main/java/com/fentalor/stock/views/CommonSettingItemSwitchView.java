package com.fentalor.stock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;

/**
 * The switch row under the names the settings screens call it by.
 */
public class CommonSettingItemSwitchView extends CommonNextItemSwitchView {

    public CommonSettingItemSwitchView(Context context) {
        this(context, null);
    }

    public CommonSettingItemSwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        setSwitchChecked(checked);
    }

    public boolean isChecked() {
        return isSwitchChecked();
    }

    public void setOnCheckChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
        setSwitchCheckedListener(listener);
    }

    /** Shows or hides a line along the item's bottom edge. */
    public void setDividerVisible(boolean visible) {
        setBackgroundResource(visible ? R.drawable.core_bg_bottom_divider : 0);
    }
}
