/*
 * Sliding tab layout that can be reskinned. Construction reads five drawable ids from the
 * SlidingTabLayout attributes, passes each through ResourceIdResolver and loads the non-zero ones
 * into inherited drawable fields before refreshing the tabs. applySkin reloads from those stored
 * ids, then lets a SkinViewHelper reapply its own attributes.
 */
package com.fentalor.stock.views.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.YxSlidingTabLayout;

import skin.widget.ResourceIdResolver;
import skin.widget.SkinViewHelper;

import skinapi.Skinnable;

public class SkinSlidingTabLayout extends YxSlidingTabLayout implements Skinnable {
    private int indicatorResId = 0;
    private int titleResId = 0;
    private int tabBackgroundResId = 0;
    private int dividerResId = 0;
    private int underlineResId = 0;
    private SkinViewHelper skinHelper;

    public SkinSlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinSlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadStyleAttributes(context, attrs);
        skinHelper = new SkinViewHelper(this);
        skinHelper.loadAttributes(attrs, defStyleAttr);
    }

    private void loadStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout);
        // Raw indices into the SlidingTabLayout styleable
        indicatorResId = ta.getResourceId(3, 0);
        // getResourceId returns the default 0 when the attribute is absent; each id is then
        // replaced by the resolver's result, and only non-zero results are loaded later.
        indicatorResId = ResourceIdResolver.resolveId(indicatorResId);

        titleResId = ta.getResourceId(22, 0);
        titleResId = ResourceIdResolver.resolveId(titleResId);

        tabBackgroundResId = ta.getResourceId(0, 0);
        tabBackgroundResId = ResourceIdResolver.resolveId(tabBackgroundResId);

        dividerResId = ta.getResourceId(19, 0);
        dividerResId = ResourceIdResolver.resolveId(dividerResId);

        underlineResId = ta.getResourceId(20, 0);
        underlineResId = ResourceIdResolver.resolveId(underlineResId);

        ta.recycle();

        applyThemeResources();
    }

    private void applyThemeResources() {
        // A zero id leaves the inherited drawable field unchanged, so attributes left unset keep
        // whatever the superclass already holds.
        if (indicatorResId != 0) {
            indicatorDrawable = ResourceUtils.getDrawable(indicatorResId);
        }
        if (titleResId != 0) {
            titleDrawable = ResourceUtils.getDrawable(titleResId);
        }
        if (tabBackgroundResId != 0) {
            tabBackgroundDrawable = ResourceUtils.getDrawable(tabBackgroundResId);
        }
        if (dividerResId != 0) {
            dividerDrawable = ResourceUtils.getDrawable(dividerResId);
        }
        if (underlineResId != 0) {
            underlineDrawable = ResourceUtils.getDrawable(underlineResId);
        }

        // The tabs are redrawn once, after all five fields are updated, so a single refresh picks
        // up every change.
        refreshTabs();
    }

    @Override
    public void applySkin() {
        applyThemeResources();
        if (skinHelper != null)
            skinHelper.applySkin();
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        super.setBackgroundResource(resId);
        // skinHelper is assigned only after the superclass constructor returns, so a call made
        // during that constructor finds null and skips the helper.
        if (skinHelper != null)
            skinHelper.setBackgroundRes(resId);
    }
}
