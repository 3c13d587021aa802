/*
 * A 44dp square bubble that shows a letter. showLetter moves the bubble vertically by setting its
 * top margin so its centre lines up with the given y. It is never placed above the top edge.
 */
package com.fentalor.stock.module.quote.monitor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

import app.util.UiUtil;

/**
 * The bubble beside a QuickSideBarView showing the letter being touched, centred on its y.
 */
public class QuickSideBarTipsView extends FrameLayout {

    private final TextView tipsTv;

    public QuickSideBarTipsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        tipsTv = new TextView(context);
        // 44dp square, for example 132px at density 3; the same height is used to centre the
        // bubble.
        int size = UiUtil.dp2px(44);
        tipsTv.setGravity(Gravity.CENTER);
        tipsTv.setTextSize(20);
        tipsTv.setTextColor(ResourceUtils.getColor(R.color.white));
        tipsTv.setBackgroundResource(R.drawable.shape_rank_filter_selected);
        addView(tipsTv, new LayoutParams(size, size));
    }

    public void showLetter(String letter, int position, float y) {
        tipsTv.setText(letter);
        LayoutParams lp = (LayoutParams) tipsTv.getLayoutParams();
        // Centres the bubble on y but never above 0. At 132px high, y=20 gives -46, which is
        // clamped to 0, and y=300 gives a top margin of 234.
        lp.topMargin = Math.max(0, (int) (y - lp.height / 2f));
        // Setting the params again requests a new layout, so the new margin takes effect.
        tipsTv.setLayoutParams(lp);
    }
}
