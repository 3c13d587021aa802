/*
 * Caps the layout's height at half the screen. onMeasure replaces the parent's height spec with an
 * AT_MOST spec of screenHeight / 2, and keeps the original spec if reading the screen height
 * throws.
 */
package com.fentalor.stock.module.update.view;

import app.util.UiUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.yx.basic.utils.log.Logger;

public class LimitLinearLayout extends LinearLayout {

    public LimitLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = heightMeasureSpec;
        try {
            // Example: on a 2400 px tall screen the children get at most 1200 px. The parent's own
            // height constraint is replaced, not combined with this cap.
            maxHeight = MeasureSpec.makeMeasureSpec(UiUtil.getScreenHeight(getContext()) / 2, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            Logger.error("LimitLinearLayout", e);
        }
        super.onMeasure(widthMeasureSpec, maxHeight);
    }
}
