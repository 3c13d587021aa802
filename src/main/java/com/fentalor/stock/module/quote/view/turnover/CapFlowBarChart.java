/*
 * A custom View that draws a bar chart of a TurnoverSeries. It draws a horizontal axis at the
 * bottom margin, one colored bar per item with height proportional to the item's absolute value
 * over the series total, the formatted value above each bar, and each label along the bottom.
 * Styling is read once in the constructor. Both onSizeChanged and setData call updateScale, which
 * computes the vertical scale and the bar width or gap. That scale is only computed once the view
 * has a size and the data has items; draw then uses these fields.
 */
package com.fentalor.stock.module.quote.view.turnover;

import app.util.UiUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

import app.finance.QuoteFormatter;

public class CapFlowBarChart extends View {

    private Paint paint;
    private int contentWidth;
    private int contentHeight;
    private int plotWidth;   // 绘制区域宽度
    private int plotHeight;  // 绘制区域高度
    private TurnoverSeries chartData;
    private int leftMargin;
    private int rightMargin;
    private int topMargin;
    private int bottomMargin;
    private int axisColor;
    private float axisStrokeWidth;
    /**
     * Pixels per unit of value, equal to plotHeight divided by the series total.
     */
    private float valueScale;
    private TextPaint textPaint;
    private RectF barRect;

    private float barGap;
    private float barWidth;
    private int labelColor;
    private float labelTextSize;
    private int valueColor;
    private float valueTextSize;


    public CapFlowBarChart(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CapFlowBarChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }


    public CapFlowBarChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        initPaints();
    }

    private void initPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        // The numeric indexes are positions in R.styleable.CapFlowBarChart and must match the
        // attribute order declared there.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CapFlowBarChart);
        try {
            axisColor = ta.getColor(0, getResources().getColor(R.color.colorPrimary));
            axisStrokeWidth = ta.getDimension(11, UiUtil.dp2px(1));

            barWidth = ta.getDimension(10, 0);

            labelColor = ResourceUtils.getColorValue(ta.getResourceId(7,
                    R.color.textColorHint));
            labelTextSize = ta.getDimension(2, UiUtil.spToPx(12));

            // value text color is read from the same attribute as the label color
            valueColor = ResourceUtils.getColorValue(ta.getResourceId(7,
                    R.color.textColorSecond));
            valueTextSize = ta.getDimension(8, UiUtil.spToPx(12));

            leftMargin = ta.getDimensionPixelSize(6, UiUtil.dp2px(18));
            rightMargin = ta.getDimensionPixelSize(4, UiUtil.dp2px(18));
            topMargin = ta.getDimensionPixelSize(9, UiUtil.dp2px(30));
            bottomMargin = ta.getDimensionPixelSize(3, UiUtil.dp2px(20));
            barGap = ta.getDimension(5, 0);

            // When neither a bar width nor a gap is styled, a default 15dp gap lets updateScale
            // derive the width by splitting the space evenly.
            if (barGap == 0 && barWidth == 0) {
                barGap = UiUtil.dp2px(15);
            }
        } catch (Exception e) {
        } finally {
            ta.recycle();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The chart is painted after super.draw, so it sits on top of the background and any
        // content drawn by the base view.
        super.draw(canvas);
        drawAxis(canvas);
        // The axis is always drawn; bars and labels need a non-empty item list.
        if (chartData != null && chartData.getItems() != null && !chartData.getItems().isEmpty()) {
            drawBars(canvas);
            drawLabels(canvas);
        }
    }

    private void drawAxis(Canvas canvas) {
        paint.setColor(axisColor);
        paint.setStrokeWidth(axisStrokeWidth);
        // Bars stand on this line, since drawBars uses the same y of contentHeight minus
        // bottomMargin as their bottom.
        canvas.drawLine(0, contentHeight - bottomMargin, contentWidth, contentHeight - bottomMargin, paint);
    }

    private void drawBars(Canvas canvas) {

        int leftPadding = leftMargin;
        if (barRect == null) {
            barRect = new RectF();
        }
        paint.setStyle(Paint.Style.FILL);

        textPaint.setTextSize(valueTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Full text line height from ascent to descent, used both to place the value text and as
        // the step when stacking overlapping values.
        float dvalue = fontMetrics.descent - fontMetrics.ascent;

        int count = chartData.getItems().size();
        float totalBarWidth = barWidth + barGap;

        float beginHeight = contentHeight - bottomMargin;
        float textCenterY = 0, textCenterX = 0, mNextCenterY = 0, textWidth = 0, nextTextWidth = 0, lastCenterX = 0;

        for (int i = 0; i < count; i++) {
            TurnoverSeries.Point2 item = chartData.getItems().get(i);
            // Bar i starts at leftMargin + i × (barWidth + barGap). For example, with margin 18,
            // width 40 and gap 20, bar 2 spans 138 to 178.
            barRect.left = leftPadding + i * totalBarWidth;
            barRect.right = barRect.left + barWidth;
            // Negative values also grow upward from the axis, because only the magnitude sets the
            // height.
            float height = (float) (Math.abs(item.getValue()) * valueScale);

            barRect.bottom = beginHeight;
            barRect.top = beginHeight - height;

            // The item's rank value is used directly as the ARGB fill color.
            paint.setColor(item.getRank());
            canvas.drawRect(barRect, paint);

            //value
            textPaint.setColor(valueColor == 0 ? item.getRank() : valueColor);
            textCenterX = barRect.left + barWidth / 2f;
            // The text baseline sits half a line height above the bar top.
            textCenterY = barRect.top - (dvalue) / 2f;

            String valueStr = QuoteFormatter.formatValue(item.getValue());
            textWidth = textPaint.measureText(valueStr);
            // move the value text up when it would overlap the previous one
            if (Math.abs(mNextCenterY - textCenterY) < dvalue && Math.abs(lastCenterX - textCenterX) < ((nextTextWidth + textWidth) / 2f)) {
                mNextCenterY -= dvalue;
            } else {
                mNextCenterY = textCenterY;
            }

            canvas.drawText(valueStr, textCenterX, mNextCenterY, textPaint);
            // Saves this text's position and width for the overlap test on the next bar.
            lastCenterX = textCenterX;
            nextTextWidth = textWidth;
        }
    }


    private void drawLabels(Canvas canvas) {
        textPaint.setTextSize(labelTextSize);
        textPaint.setColor(labelColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        int count = chartData.getItems().size();
        float totalBarWidth = barWidth + barGap;

        for (int i = 0; i < count; i++) {
            // Each label is centered under its bar, with its baseline 2dp above the view's bottom
            // content edge.
            canvas.drawText(chartData.getItems().get(i).getLabel(), leftMargin + i * totalBarWidth + barWidth / 2f,
                    contentHeight - UiUtil.dp2px(2)
                    , textPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // contentWidth and contentHeight subtract padding, while plotWidth and plotHeight subtract
        // only the chart margins from the full size.
        contentWidth = w - getPaddingStart() - getPaddingEnd();
        contentHeight = h - getPaddingTop() - getPaddingBottom();

        plotWidth = w - leftMargin - rightMargin;
        plotHeight = h - topMargin - bottomMargin;
        updateScale();
    }

    private void updateScale() {
        if (chartData == null || chartData.getItems() == null || chartData.getItems().isEmpty()) {
            return;
        }

        if (plotWidth == 0 || plotHeight == 0) {
            return;
        }

        // For example, with plotHeight 200 and total 1000, the scale is 0.2, so a value of -350
        // draws a 70px bar.
        valueScale = (float) (plotHeight / chartData.getTotal());
        int count = chartData.getItems().size();
        //画布总宽度  - 总的内容宽度 = 所有间隔的宽度
        if (barWidth != 0) {
            final float availableSpace = plotWidth - barWidth * count;
            barGap = count > 1 ? availableSpace / (count - 1) : 0;
        } else {
            //barWidth 为0-》均分 所有条目
            barWidth = (plotWidth - barGap * (count - 1)) / count;
        }
    }

    public void setData(TurnoverSeries chartData) {
        this.chartData = chartData;
        updateScale();
        // postInvalidate allows setData to be called from a thread other than the UI thread.
        postInvalidate();
    }
}
