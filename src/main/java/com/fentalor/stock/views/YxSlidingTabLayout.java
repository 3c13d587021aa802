/*
 * Adds drawable decorations on top of the tab row. dispatchDraw paints them after the children: an
 * underline across the visible width, a divider on each tab's right edge except the last, and an
 * indicator under the current tab. Each is drawn only while its drawable is non-null. refreshTabs
 * applies the row background and gives each tab title its own copy of the title drawable, so the
 * drawable fields should be set before it is called.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

/**
 * FlycoTabLayout's SlidingTabLayout with drawables in place of colours: a background for the row
 * and for each tab title, an indicator under the selected tab, dividers between tabs and an
 * underline along the bottom. Subclasses set the drawables and call {@link #refreshTabs()}.
 */
public class YxSlidingTabLayout extends SlidingTabLayout {

    protected Drawable indicatorDrawable;
    protected Drawable titleDrawable;
    protected Drawable tabBackgroundDrawable;
    protected Drawable dividerDrawable;
    protected Drawable underlineDrawable;

    public YxSlidingTabLayout(Context context) {
        this(context, null);
    }

    public YxSlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YxSlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        // Clears the will-not-draw flag so the view goes through its full draw pass even when it
        // has no background.
        setWillNotDraw(false);
    }

    /** Puts the current drawables on the row and its tabs and redraws. */
    public void refreshTabs() {
        if (tabBackgroundDrawable != null) {
            setBackground(tabBackgroundDrawable);
        }
        for (int i = 0; i < getTabCount(); i++) {
            TextView tab = getTitleView(i);
            if (tab != null && titleDrawable != null && titleDrawable.getConstantState() != null) {
                // Each tab gets a new, mutated instance from the shared constant state, so bounds
                // or state changes on one tab do not reach the others; a drawable without a
                // constant state is not applied.
                tab.setBackground(titleDrawable.getConstantState().newDrawable().mutate());
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int bottom = getHeight();
        // Offsetting by scrollX keeps the underline across the visible part while the tab row is
        // scrolled.
        int scroll = getScrollX();
        if (underlineDrawable != null) {
            // A drawable with no intrinsic height (-1) is drawn 1 px tall; the same fallback
            // applies to the divider width and the indicator height.
            int height = Math.max(1, underlineDrawable.getIntrinsicHeight());
            underlineDrawable.setBounds(scroll, bottom - height, scroll + getWidth(), bottom);
            underlineDrawable.draw(canvas);
        }
        for (int i = 0; i < getTabCount(); i++) {
            View tab = getTitleView(i);
            if (tab == null) {
                continue;
            }
            if (dividerDrawable != null && i < getTabCount() - 1) {
                int width = Math.max(1, dividerDrawable.getIntrinsicWidth());
                // The divider is centred on the tab's right edge: width 2 at right 200 spans 199
                // to 201.
                dividerDrawable.setBounds(tab.getRight() - width / 2, tab.getTop(), tab.getRight() - width / 2 + width, tab.getBottom());
                dividerDrawable.draw(canvas);
            }
            if (indicatorDrawable != null && i == getCurrentTab()) {
                int height = Math.max(1, indicatorDrawable.getIntrinsicHeight());
                // The indicator spans the current tab's full width along the bottom edge.
                indicatorDrawable.setBounds(tab.getLeft(), bottom - height, tab.getRight(), bottom);
                indicatorDrawable.draw(canvas);
            }
        }
    }
}
