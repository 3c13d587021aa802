package com.fentalor.stock.views.hvscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The horizontally scrolled part of a HVScrollLayout header or row. Its offset is set by the
 * layout (scrollTo), so it takes no drags of its own.
 */
public class HVScrolllView extends HorizontalScrollView {

    public HVScrolllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
