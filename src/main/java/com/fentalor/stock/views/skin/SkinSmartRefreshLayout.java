/*
 * Wraps SmartRefreshLayout so a SkinViewHelper can record its XML attributes at construction and
 * reapply them whenever applySkin is called.
 */
package com.fentalor.stock.views.skin;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import skin.widget.SkinViewHelper;

import skinapi.Skinnable;

public class SkinSmartRefreshLayout extends SmartRefreshLayout implements Skinnable {

    /**
     * This initializer runs after SmartRefreshLayout's constructor returns, so the helper exists
     * by the time loadAttributes is called below.
     */
    private SkinViewHelper skinHelper = new SkinViewHelper(this);

    public SkinSmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinSmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinHelper.loadAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        if (skinHelper != null)
            skinHelper.applySkin();
    }

}
