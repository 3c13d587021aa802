package com.fentalor.stock.module.quote.warrant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentalor.stock.bean.market.RiseFallStats;

import app.finance.QuoteFormatter;

/**
 * A bar split by a market's breadth: rising stocks in the rise colour, flat ones in the flat
 * colour and falling ones in the fall colour, each as wide as its share.
 */
public class MultiPercentBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] counts = new int[3];

    public MultiPercentBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(RiseFallStats stats) {
        counts = new int[]{stats.getRiseCount(), stats.getUpCount(), stats.getFallCount()};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int total = counts[0] + counts[1] + counts[2];
        if (total <= 0) {
            return;
        }
        int[] colors = {QuoteFormatter.getChangeColor(1), QuoteFormatter.getChangeColor(0), QuoteFormatter.getChangeColor(-1)};
        float left = 0;
        for (int i = 0; i < counts.length; i++) {
            float right = left + getWidth() * (float) counts[i] / total;
            paint.setColor(colors[i]);
            canvas.drawRect(left, 0, right, getHeight(), paint);
            left = right;
        }
    }
}
