/*
 * A plain View that passes its attributes to a SkinViewHelper at construction and has that helper
 * re-apply them whenever applySkin is called.
 */
package com.brirotix.support.skin.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.view.View;

import skin.widget.SkinViewHelper;

import skinsupport.SkinSupportable;

/**
 * View whose background is read by SkinViewHelper at inflation and reapplied on every skin
 * change.
 */
public class SkinCompatView extends View implements SkinSupportable {

    private SkinViewHelper skinHelper;

    public SkinCompatView(Context context) {
        // Used when the view is made in code, so the helper receives null attributes.
        this(context, null);
    }

    public SkinCompatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinHelper = new SkinViewHelper(this);
        skinHelper.loadAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        // skinHelper is assigned only after the superclass constructor, so an early call finds it
        // null.
        if (skinHelper != null) {
            skinHelper.applySkin();
        }
    }
}
