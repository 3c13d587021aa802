/*
 * Wraps the Material app bar so that a SkinViewHelper bound to it reads the XML attributes at
 * construction and reapplies them each time applySkin is called.
 */
package com.brirotix.support.skin.widget.design;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

import skin.widget.SkinViewHelper;

import skinsupport.SkinSupportable;

public class SkinMaterialAppBarLayout extends AppBarLayout implements SkinSupportable {

    private SkinViewHelper skinHelper;

    public SkinMaterialAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        skinHelper = new SkinViewHelper(this);
        skinHelper.loadAttributes(attrs, 0);
    }

    @Override
    public void applySkin() {
        // The helper field is null only before the constructor body has run.
        if (skinHelper != null) {
            skinHelper.applySkin();
        }
    }
}
