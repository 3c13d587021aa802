/*
 * Inflates a title and a switch into a horizontal row and takes the title from the itemTitle
 * attribute. The checked state and the listener are passed straight through to the switch. The
 * listener is also kept in a field, so that updateSwitch can detach it, set the state without a
 * callback, and attach it again.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.fentalor.stock.R;

/**
 * A settings row with a title on the left and a switch on the right. The title may be given in XML
 * (itemTitle).
 */
public class CommonNextItemSwitchView extends LinearLayout {

    private final TextView titleTv;
    protected final SwitchCompat switchView;
    /**
     * The last listener given to setSwitchCheckedListener; updateSwitch reattaches this one, so a
     * listener set directly on switchView is replaced by it on the next updateSwitch.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener;

    public CommonNextItemSwitchView(Context context) {
        this(context, null);
    }

    public CommonNextItemSwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_common_switch_item, this, true);
        titleTv = findViewById(R.id.tv_item_title);
        switchView = findViewById(R.id.sw_item);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonItemView);
        // A missing itemTitle reads as null and leaves the title empty.
        titleTv.setText(a.getString(R.styleable.CommonItemView_itemTitle));
        a.recycle();
    }

    public void setTitle(CharSequence title) {
        titleTv.setText(title);
    }

    public void setSwitchChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public boolean isSwitchChecked() {
        return switchView.isChecked();
    }

    public void setSwitchCheckedListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
        checkedListener = listener;
        switchView.setOnCheckedChangeListener(listener);
    }

    /** Sets the switch without telling the listener. */
    public void updateSwitch(boolean checked) {
        // Detaching first is what keeps the change silent, since setChecked would otherwise call
        // the listener when the state flips.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener(checkedListener);
    }
}
