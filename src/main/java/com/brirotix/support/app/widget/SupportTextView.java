/*
 * A text view that only forwards its constructors to SkinCompatTextView, so it re-applies its skin
 * the same way that class does.
 */
package com.brirotix.support.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.brirotix.support.skin.widget.SkinCompatTextView;

/**
 * The skinnable text view the app's own views use.
 */
public class SupportTextView extends SkinCompatTextView {

    public SupportTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SupportTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
