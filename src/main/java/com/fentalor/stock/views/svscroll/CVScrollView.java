package com.fentalor.stock.views.svscroll;

import android.content.Context;
import android.util.AttributeSet;

import com.fentalor.stock.views.hvscroll.HVScrolllView;

/**
 * The horizontally scrolled part of a CVScrollLayout row: its offset is set by the layout (scrollTo),
 * as for the hvscroll rows.
 */
public class CVScrollView extends HVScrolllView {

    public CVScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
