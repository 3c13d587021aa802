/*
 * Makes a coordinator layout follow the active skin: its SkinViewHelper reads the XML attributes
 * once at construction and reapplies them each time applySkin is called.
 */
package com.brirotix.support.skin.widget.design;

import android.content.Context;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import skin.widget.SkinViewHelper;

import skinsupport.SkinSupportable;

public class SkinMaterialCoordinatorLayout extends CoordinatorLayout implements SkinSupportable {

    private SkinViewHelper skinHelper;

    public SkinMaterialCoordinatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinMaterialCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinHelper = new SkinViewHelper(this);
        // The helper reads attributes with 0 as its default style attribute, so defStyleAttr
        // reaches the base layout but not the helper.
        skinHelper.loadAttributes(attrs, 0);
    }

    @Override
    public void applySkin() {
        if (skinHelper != null) {
            skinHelper.applySkin();
        }
    }
}
