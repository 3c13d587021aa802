package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A row of indicator buttons of which at most one is checked. The listener gets the group's id
 * and the checked position, -1 when none is. With the radio box enabled, a tap on the checked
 * button unchecks it.
 */
public class MyRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int groupId, int checkedPos);
    }

    private OnCheckedChangeListener listener;
    private boolean radioBoxEnable;
    private int checkedPos = -1;

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setRadioBoxEnable(boolean radioBoxEnable) {
        this.radioBoxEnable = radioBoxEnable;
    }

    public int getCurrentCheckedPosition() {
        return checkedPos;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof CompoundButton) {
            child.setOnClickListener(this::onButtonClicked);
        }
    }

    private void onButtonClicked(View button) {
        int pos = indexOfChild(button);
        if (pos == checkedPos) {
            if (radioBoxEnable) {
                setCheckedPos(-1);
                notifyChecked();
            } else {
                ((CompoundButton) button).setChecked(true);
            }
            return;
        }
        setCheckedPos(pos);
        notifyChecked();
    }

    private void notifyChecked() {
        if (listener != null) {
            listener.onCheckedChanged(getId(), checkedPos);
        }
    }

    /** Checks the button at pos (none for a negative pos) without telling the listener. */
    public void setCheckedPos(int pos) {
        checkedPos = pos < getChildCount() ? pos : -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CompoundButton) {
                ((CompoundButton) child).setChecked(i == checkedPos);
            }
        }
    }

    /** Unchecks every button. */
    public void resetButtons() {
        setCheckedPos(-1);
    }

    public void reset() {
        resetButtons();
    }
}
