/*
 * Makes a nested scroll view follow the active skin through a SkinViewHelper that reads the XML
 * attributes with the given default style and reapplies them on each applySkin call.
 */
package com.brirotix.support.skin.widget.design;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.core.widget.NestedScrollView;

import skin.widget.SkinViewHelper;

import skinsupport.SkinSupportable;

public class SkinMaterialNestedScrollView extends NestedScrollView implements SkinSupportable {

    private SkinViewHelper skinHelper;

    @Override
    public void applySkin() {
        if (skinHelper != null) {
            skinHelper.applySkin();
        }
    }

    /**
     * Hands the new resource id to the helper after the normal call, so the next applySkin works
     * from this id instead of the XML one; the null check covers calls made before the helper
     * exists.
     */
    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);
        if (skinHelper != null) {
            skinHelper.setBackgroundResource(resid);
        }
    }

    public SkinMaterialNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinMaterialNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinHelper = new SkinViewHelper(this);
        skinHelper.loadAttributes(attrs, defStyleAttr);
    }
}
