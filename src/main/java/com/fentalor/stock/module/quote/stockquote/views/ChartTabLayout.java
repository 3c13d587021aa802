package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;

/**
 * The chart tabs. Besides the strip's own positions, the current tab may be -1 (a K-line type
 * picked from the minute popup) or -2 (the timeshare gear tab): tabs outside the strip, so that
 * none of the strip's titles shows as selected.
 */
public class ChartTabLayout extends CommonTabLayout {
    private float titleSizePx;
    private final Paint titlePaint = new Paint();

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

    /**
     * The titles share the row's width in proportion to their lengths and all take the one size (at
     * most the strip's own, at least 12sp) at which they fit, bold as when selected, so each shows whole on one line.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getTabCount();
        int room = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (count > 0 && room > 0) {
            if (titleSizePx == 0) {
                titleSizePx = getTitleView(0).getTextSize();
            }
            // 4dp between titles
            float gap = 4 * getResources().getDisplayMetrics().density;
            float total = 0;
            for (int i = 0; i < count; i++) {
                TextView title = getTitleView(i);
                titlePaint.set(title.getPaint());
                titlePaint.setTextSize(titleSizePx);
                titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
                float width = titlePaint.measureText(String.valueOf(title.getText())) + title.getPaddingLeft() + title.getPaddingRight() + gap;
                ((LinearLayout.LayoutParams) title.getLayoutParams()).weight = width;
                total += width;
            }
            float size = Math.min(titleSizePx, (float) Math.floor(titleSizePx * (room - count - gap * count) / (total - gap * count)));
            // never below 12sp: titles that don't fit at that size take their own widths, and the row scrolls (the
            // chart layouts hold it in a HorizontalScrollView)
            float least = 12 * getResources().getDisplayMetrics().scaledDensity;
            for (int i = 0; i < count; i++) {
                // setMaxLines asks for a new layout each time: only when it changes (a same text size asks for none)
                if (getTitleView(i).getMaxLines() != 1) {
                    getTitleView(i).setMaxLines(1);
                }
                getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, least));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getTitleView(i).getLayoutParams();
                params.width = size < least ? (int) Math.ceil(params.weight * least / titleSizePx) + 1 : 0;
                if (size < least) params.weight = 0;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
