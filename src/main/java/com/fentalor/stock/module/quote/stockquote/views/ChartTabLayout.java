package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.flyco.tablayout.CommonTabLayout;

/**
 * The chart tabs. Besides the strip's own positions, the current tab may be -1 (a K-line type
 * picked from the minute popup) or -2 (the timeshare gear tab): tabs outside the strip, so that
 * none of the strip's titles shows as selected.
 */
public class ChartTabLayout extends CommonTabLayout {

    public ChartTabLayout(Context context) {
        super(context);
    }

    public ChartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The indicator runs from the start colour to the end colour; the strip draws it in the start colour. */
    public void setIndicatorColors(int startColor, int endColor) {
        setIndicatorColor(startColor);
    }

    /**
     * The landscape chart's screen is light like the portrait one (its layouts give it no dark
     * background), so both show the selected title dark and the others grey.
     */
    public void setLandScreen(boolean landScreen) {
        setTextSelectColor(0xff333333);
        setTextUnselectColor(0xff999999);
    }

    public void setMarginEnd(int marginEnd) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).setMarginEnd(marginEnd);
            setLayoutParams(params);
        } else {
            setPaddingRelative(getPaddingStart(), getPaddingTop(), marginEnd, getPaddingBottom());
        }
    }
}
