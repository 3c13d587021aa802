// Part of the FlycoTabLayout 2.1.x stand-in (not served): the row of title views shared by
// CommonTabLayout and SlidingTabLayout; it colours the selected title and draws the indicator
// under it. The app's tab rows sit on light bars and set no colours in their layouts: until a
// setter gives others, titles are the theme's text colour (selected, through the loaded skin) and grey, the
// indicator blue.
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import skin.support.content.res.SkinCompatResources;

class TabStrip extends LinearLayout {
    int currentTab;
    static final int THEME_TEXT_COLOR = 0xff333333;
    int selectColor = THEME_TEXT_COLOR;
    int unselectColor = 0xff999999;
    float textSizePx;
    float tabWidthPx;
    float tabPaddingPx;
    boolean tabSpaceEqual = true;
    /** Set by SlidingTabLayout: the row sits in a horizontal scroll view. */
    boolean scrolls;
    int textBold = SlidingTabLayout.TEXT_BOLD_WHEN_SELECT;
    float indicatorHeightPx;
    /** Indicator width in px; 0 spans the whole tab. */
    float indicatorWidthPx;
    float underlineHeightPx;
    OnTabSelectListener listener;
    Runnable onSelect;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    TabStrip(Context context) {
        super(context);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        textSizePx = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        indicatorHeightPx = 2 * density;
        indicatorPaint.setColor(0xff1e6fff);
    }

    void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    void setTitles(CharSequence[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setText(titles[i]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            // a scrolling row keeps 8dp between its titles
            int padding = (int) (scrolls ? Math.max(tabPaddingPx, 8 * getResources().getDisplayMetrics().density) : tabPaddingPx);
            title.setPadding(padding, 0, padding, 0);
            final int position = i;
            title.setOnClickListener(v -> {
                if (currentTab == position) {
                    if (listener != null) {
                        listener.onTabReselect(position);
                    }
                } else {
                    select(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                }
            });
            // In a scrolling row (SlidingTabLayout) equal tabs share the room the titles leave, each title
            // whole: a row whose titles don't fit scrolls.
            LayoutParams lp = tabSpaceEqual
                    ? new LayoutParams(scrolls ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.MATCH_PARENT, 1f)
                    : new LayoutParams(tabWidthPx > 0 ? (int) tabWidthPx : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(title, lp);
        }
        if (currentTab >= titles.length) {
            currentTab = Math.max(0, titles.length - 1);
        }
        updateStyles();
    }

    void select(int position) {
        currentTab = position;
        updateStyles();
        if (onSelect != null) {
            onSelect.run();
        }
    }

    void updateStyles() {
        int selectedColor = selectColor == THEME_TEXT_COLOR ? themeTextColor() : selectColor;
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = getTitleView(i);
            boolean selected = i == currentTab;
            title.setTextColor(selected ? selectedColor : unselectColor);
            title.setTypeface(textBold == SlidingTabLayout.TEXT_BOLD_BOTH
                    || selected && textBold == SlidingTabLayout.TEXT_BOLD_WHEN_SELECT ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            title.setSelected(selected);
        }
        invalidate();
    }

    private int themeTextColor() {
        TypedArray theme = getContext().obtainStyledAttributes(new int[]{android.R.attr.textColor});
        int colors = theme.getResourceId(0, 0);
        theme.recycle();
        return colors == 0 ? THEME_TEXT_COLOR : SkinCompatResources.getColorStateList(getContext(), colors).getDefaultColor();
    }

    TextView getTitleView(int position) {
        return (TextView) getChildAt(position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(currentTab);
        if (underlineHeightPx > 0) {
            canvas.drawRect(0, getHeight() - underlineHeightPx, getWidth(), getHeight(), underlinePaint);
        }
        if (tab != null && indicatorHeightPx > 0) {
            float inset = indicatorWidthPx > 0 ? Math.max(0, (tab.getWidth() - indicatorWidthPx) / 2) : 0;
            canvas.drawRect(tab.getLeft() + inset, getHeight() - indicatorHeightPx, tab.getRight() - inset, getHeight(), indicatorPaint);
        }
    }
}
