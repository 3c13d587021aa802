/*
 * A check box that passes its attributes to a SkinViewHelper when built and has the helper
 * re-apply them on each applySkin call.
 */
package com.brirotix.support.skin.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import skin.widget.SkinViewHelper;

import skinsupport.SkinSupportable;

/**
 * AppCompatCheckBox whose background is read by SkinViewHelper at inflation and reapplied on every skin
 * change.
 */
public class SkinCompatCheckBox extends AppCompatCheckBox implements SkinSupportable {

    private SkinViewHelper skinHelper;

    public SkinCompatCheckBox(Context context, AttributeSet attrs) {
        // Falls back to AppCompat's checkboxStyle theme attribute, so an inflated box keeps the
        // theme's check box style.
        this(context, attrs, androidx.appcompat.R.attr.checkboxStyle);
    }

    public SkinCompatCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinHelper = new SkinViewHelper(this);
        skinHelper.loadAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        // The helper is set only after the superclass constructor returns, so a call made during
        // it finds null.
        if (skinHelper != null) {
            skinHelper.applySkin();
        }
    }
}
