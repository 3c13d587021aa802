/*
 * Draws the market breadth chart from one ChartData. onDraw lays the chart out from the bottom up:
 * first the colour strip, then the range labels, then the bars, scaled to the height that is left.
 * The width is split into equal columns, one per bar. setChartData only stores the data and
 * invalidates, so each redraw reads the values the object holds at that moment.
 */
package com.fentalor.stock.module.quote.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.MarketBreadth;
import com.fentalor.stock.utils.ResourceUtils;

import java.util.List;

import app.finance.QuoteFormatter;
import app.util.UiUtil;

/**
 * The market breadth chart: one bar per change range (its count above, its range below, in the
 * fall, flat or rise colour) and under them one strip split into the fall, flat and rise shares.
 */
public class MarketOverviewView extends View {

    /**
     * Shared by the bars and the strip segments; its colour is set again before every rectangle is
     * drawn.
     */
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Centre alignment lets each bar's two texts be drawn at the column's centre x.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @Nullable
    private MarketBreadth.ChartData chartData;

    public MarketOverviewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(UiUtil.spToPx(10));
        textPaint.setColor(ResourceUtils.getColor(R.color.flat));
    }

    /** Null draws nothing; the same data object may be passed again after its values changed. */
    public void setChartData(@Nullable MarketBreadth.ChartData chartData) {
        this.chartData = chartData;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chartData == null || chartData.getBarChartList().isEmpty()) {
            return;
        }
        // Worked example at density 3 with 30px text on a 200px-high view: textHeight 36, strip
        // from 188, labels on 170, bars end at 134 and can grow 98px, leaving one text line above
        // a full bar for its count.
        float textHeight = textPaint.getTextSize() + UiUtil.dp2px(2);
        float stripHeight = UiUtil.dp2px(4);
        float stripTop = getHeight() - stripHeight;
        float labelBaseline = stripTop - UiUtil.dp2px(6);
        float barBottom = labelBaseline - textHeight;
        float barMaxHeight = barBottom - textHeight;

        List<MarketBreadth.BarChart> bars = chartData.getBarChartList();
        // With a width of 300 and 6 bars, each column is 50px, each bar is 25px wide, and bar 2 is
        // centred at 125.
        float column = (float) getWidth() / bars.size();
        float barWidth = column * 0.5f;
        for (int i = 0; i < bars.size(); i++) {
            MarketBreadth.BarChart bar = bars.get(i);
            float center = column * i + column / 2;
            // A NaN percent draws a zero-height bar instead of a rectangle with NaN coordinates.
            // Percent is a fraction, so 0.5 puts the top halfway up barMaxHeight.
            double percent = Double.isNaN(bar.getPercent()) ? 0 : bar.getPercent();
            float top = barBottom - (float) (barMaxHeight * percent);
            barPaint.setColor(QuoteFormatter.getChangeColor(bar.getChange()));
            canvas.drawRect(center - barWidth / 2, top, center + barWidth / 2, barBottom, barPaint);
            // The count sits 2dp above the bar's top, so it rises with the bar.
            canvas.drawText(bar.getTopText(), center, top - UiUtil.dp2px(2), textPaint);
            canvas.drawText(bar.getBottomText(), center, labelBaseline, textPaint);
        }

        float left = 0;
        // Segments are drawn left to right, each starting where the previous one ended, with a
        // width of its percent times the view width.
        for (MarketBreadth.SegmentChart segment : chartData.getSegmentChartList()) {
            double percent = Double.isNaN(segment.getPercent()) ? 0 : segment.getPercent();
            float right = left + (float) (getWidth() * percent);
            barPaint.setColor(QuoteFormatter.getChangeColor(segment.getChange()));
            canvas.drawRect(left, stripTop, right, getHeight(), barPaint);
            left = right;
        }
    }
}
