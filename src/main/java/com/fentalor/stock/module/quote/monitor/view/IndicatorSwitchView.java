/*
 * Builds one settings row in code: a label that takes the free width and a Switch centred in a
 * FrameLayout at the right end. Styling setters act on the label, and the switch holder's height
 * can be set. The checked state is read and written through isOpen and setOpen. The label, holder
 * and switch are exposed through getters so subclasses can rearrange the row.
 */
package com.fentalor.stock.module.quote.monitor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

/**
 * One row of the monitor push settings: the signal's name and its on/off switch. The listener
 * hears every change of the switch, the ones made through setOpen included.
 */
public class IndicatorSwitchView extends LinearLayout {

    /**
     * A listener type of the view's own, so callers do not depend on
     * CompoundButton.OnCheckedChangeListener; setOnCheckedChangeListener adapts between the two.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CompoundButton compoundButton, boolean isChecked);
    }

    /**
     * The label, the holder and the switch are created once in the constructor and never replaced,
     * so the getters always return the same views.
     */
    private final TextView keyTv;
    private final FrameLayout switchLayout;
    private final Switch switchView;

    public IndicatorSwitchView(Context context) {
        this(context, null);
    }

    public IndicatorSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        keyTv = new TextView(context);
        // Width 0 with weight 1 gives the label all the width the switch does not use, which
        // pushes the switch to the right end.
        addView(keyTv, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        switchLayout = new FrameLayout(context);
        switchView = new Switch(context);
        // The switch sits centred in its holder, so the holder's height can change without moving
        // the switch off centre.
        switchLayout.addView(switchView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The holder fills the row's height, so a taller holder also makes the row taller.
        addView(switchLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOpen(boolean open) {
        // A CompoundButton calls its listener only when the state actually changes, so calling
        // setOpen with the current state notifies no one.
        switchView.setChecked(open);
    }

    public boolean isOpen() {
        return switchView.isChecked();
    }

    public void setIndicatorText(CharSequence text) {
        keyTv.setText(text);
    }

    public void setIndicatorTextColor(@ColorRes int color) {
        // Takes a colour resource id, not a colour int; passing a colour int here would fail the
        // resource lookup.
        keyTv.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    public void setIndicatorTextSize(@DimenRes int size) {
        // getDimension already returns pixels, so the size is set in px to avoid scaling it a
        // second time.
        keyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(size));
    }

    /**
     * height is in pixels. The holder's layout params always exist because the constructor added
     * it with params.
     */
    public void setIndicatorSwitchLayoutHeight(int height) {
        ViewGroup.LayoutParams lp = switchLayout.getLayoutParams();
        lp.height = height;
        switchLayout.setLayoutParams(lp);
        // The row's minimum height matches the holder, so the row does not shrink below the
        // switch's area.
        setMinimumHeight(height);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // A method reference adapts the view's listener to the platform one; null clears the
        // platform listener.
        switchView.setOnCheckedChangeListener(listener == null ? null : listener::onCheckedChanged);
    }

    public TextView getKeyTv() {
        return keyTv;
    }

    public FrameLayout getSwitchLayout() {
        return switchLayout;
    }

    public Switch getSwitch() {
        return switchView;
    }
}
