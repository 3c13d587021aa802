package com.fentalor.stock.module.quote.view.chipdistribution;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData;

import java.util.ArrayList;
import java.util.List;

import app.finance.QuoteFormatter;

/**
 * Holders' cost at each price, beside the K-line on the same price scale: one bar per price, as
 * long as its share of the holdings against the largest share.
 */
public class ChipDistributionView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final List<ChipDistributionData.ListData> data = new ArrayList<>();
    private double minPrice;
    private double maxPrice;
    private int chartHeight;
    private OnClickListener doubleClickListener;

    public ChipDistributionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(QuoteFormatter.getChangeColor(1));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    doubleClickListener.onClick(ChipDistributionView.this);
                }
                return true;
            }
        });
    }

    public void setDoubleClickListener(OnClickListener listener) {
        doubleClickListener = listener;
    }

    public void setData(List<ChipDistributionData.ListData> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        invalidate();
    }

    /** The K-line's visible price range, so that each bar stands at its price on the K-line. */
    public void setPriceRange(double min, double max) {
        minPrice = min;
        maxPrice = max;
        invalidate();
    }

    /** The K-line's price area height: the range maps over that many pixels below the top padding. */
    public void setChartHeight(int height) {
        chartHeight = height;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty() || maxPrice <= minPrice) {
            return;
        }
        double maxRatio = 0;
        for (ChipDistributionData.ListData item : data) {
            maxRatio = Math.max(maxRatio, item.ratio);
        }
        if (maxRatio <= 0) {
            return;
        }
        float height = chartHeight;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float barHeight = Math.max(1f, height / data.size());
        for (ChipDistributionData.ListData item : data) {
            if (item.price < minPrice || item.price > maxPrice) {
                continue;
            }
            float y = (float) (getPaddingTop() + (maxPrice - item.price) / (maxPrice - minPrice) * height);
            float length = (float) (item.ratio / maxRatio * width);
            canvas.drawRect(getPaddingLeft(), y - barHeight / 2, getPaddingLeft() + length, y + barHeight / 2, paint);
        }
    }
}
