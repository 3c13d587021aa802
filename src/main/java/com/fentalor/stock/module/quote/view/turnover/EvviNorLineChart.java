/*
 * Draws one net-inflow line over a trading-day time axis, with min, max and average labels on the
 * left and an optional long-press crosshair. setData stores a ChartData and asks for a redraw, and
 * onSizeChanged fixes the drawable width. onDraw then runs drawTimeAxis, drawYAxis, drawCurve and
 * drawCrossLine in that order. The first sets chartBottom and drawCurve sets pointSpacing, and the
 * later steps and the touch lookups read both. A held press turns into a crosshair that follows
 * the finger and reports the record under it to a LongPressListener; on release the crosshair is
 * cleared and null is reported.
 */
package com.fentalor.stock.module.quote.view.turnover;

import app.util.UiUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import kline.KLineUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.AppSettings;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.quote.data.EvviNorData;

import app.finance.QuoteFormatter;

import com.fentalor.stock.cryptos.TimeSharingUtil;

import java.util.List;

import capflow.ChartData;

public class EvviNorLineChart extends View {
    private final float tenDp = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
    private int gridColor;
    private int textColor;
    private int lineColor;
    // 線寬度
    private float strokeWidth;
    private float textSize;
    // 左邊距
    private int leftPadding;
    // 右邊距
    private int rightPadding;
    // 頂部 top
    private int chartTop;
    // 底部偏移 bottom
    private int bottomMargin;
    private float pointRadius;    // 停留點半徑
    private boolean showLastPoint;    // 是否顯示最後一個時間點
    private boolean showValueLabels;// 是否顯示數值標籤

    private int contentWidth;
    private int contentHeight;

    private ChartData chartData;
    private Paint linePaint;
    private TextPaint textPaint;
    private Path linePath;
    private Path circlePath;
    private DashPathEffect dashEffect;
    /**
     * Bottom y of the plot area, recomputed each frame in drawTimeAxis and read by the draw steps
     * that follow it.
     */
    private float chartBottom;
    /**
     * Starts from the stored "key_capflow_trend" setting, and setSupportCrossLine can override it
     * later; when false, ACTION_DOWN posts no long-press task, so the crosshair never appears.
     */
    private boolean crossLineEnabled = AppSettings.getSettings().getBoolean("key_capflow_trend");
    private boolean crossLineShown;
    private int touchDownX;
    private int touchDownY;
    private int crossX;
    private boolean pressed;
    /**
     * Horizontal room for points, set in onSizeChanged; drawCurve divides it into pointSpacing and
     * drawTimeAxis uses its half to centre the middle time label.
     */
    private float plotWidth;
    private LongPressListener longPressListener;
    /**
     * Distance between consecutive records, written only in drawCurve, so indexForX gives
     * meaningful indices only after at least one draw.
     */
    private float pointSpacing;

    /**
     * Posted on ACTION_DOWN with the system long-press timeout; removed when the finger strays too
     * far or the gesture ends.
     */
    private Runnable longPressRunnable = () -> activateCrossLine();

    public EvviNorLineChart(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvviNorLineChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public EvviNorLineChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        initPaints();
    }

    /**
     * The path effect is cleared first because drawCrossLine leaves the dashed effect on the
     * shared linePaint from the previous frame.
     */
    private void drawTimeAxis(Canvas canvas) {
        linePaint.setColor(gridColor);
        linePaint.setPathEffect(null);
        // Each row is one trading section as {start, end}; section[1] is read below, so at least
        // two sections are expected.
        int[][] section = chartData.getStock().isStmStock() ? TimeSharingUtil.mStmTradeTimeSectors : TimeSharingUtil.getTradeTimeSections(
                chartData.getStock());
        // The plot bottom sits above the label band: content height minus the measured width of
        // the first time label, minus bottomMargin.
        chartBottom = contentHeight - KLineUtils.getTextWidth(TimeSharingUtil.getTimeHHmmStr(section[0][0]), textPaint) - bottomMargin;
        canvas.drawLine(0, chartBottom, contentWidth, chartBottom, linePaint);

        float timeLabelBaseline = contentHeight - textPaint.getFontMetrics().bottom;
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(TimeSharingUtil.getTimeHHmmStr(section[0][0]),
                leftPadding, timeLabelBaseline, textPaint);

        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(TimeSharingUtil.getTimeHHmmStr(
                        section[section.length - 1][1]),
                contentWidth - rightPadding, timeLabelBaseline, textPaint);

        textPaint.setTextAlign(Paint.Align.CENTER);
        // When the first section ends exactly where the second starts, one time is shown at the
        // centre; otherwise both are joined, as "end/start".
        int midTime = section[0][1];
        if (midTime == section[1][0]) {
            canvas.drawText(TimeSharingUtil.getTimeHHmmStr(midTime),
                    plotWidth / 2 + leftPadding, timeLabelBaseline, textPaint);
        } else {
            canvas.drawText(TimeSharingUtil.getTimeHHmmStr(section[0][1]) + "/" + TimeSharingUtil.getTimeHHmmStr(
                            section[1][0]),
                    plotWidth / 2 + leftPadding, timeLabelBaseline, textPaint);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Values are read by positional index, and each falls back to a dp or sp default converted
        // to pixels; the finally block returns the TypedArray even if a read throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EvviNorLineChart);
        try {
            gridColor = ResourceUtils.getColorValue(a.getResourceId(0, R.color.dividerColor2));
            textColor = ResourceUtils.getColorValue(a.getResourceId(1, R.color.textColorHint));
            int defColor = getResources().getColor(R.color.finance_legend_1);
            lineColor = a.getColor(7, defColor);
            strokeWidth = a.getDimension(8, UiUtil.dp2px(1.0F));
            textSize = a.getDimension(10, UiUtil.spToPx(9.0F));
            leftPadding = a.getDimensionPixelSize(9, UiUtil.dp2px(30.0F));
            rightPadding = a.getDimensionPixelSize(5, UiUtil.dp2px(30.0F));
            chartTop = a.getDimensionPixelSize(11, UiUtil.dp2px(3.0F));
            bottomMargin = a.getDimensionPixelSize(2, UiUtil.dp2px(5.0F));
            pointRadius = a.getDimension(4, UiUtil.dp2px(3.0F));
            showLastPoint = a.getBoolean(3, true);
            showValueLabels = a.getBoolean(6, true);
        } catch (Exception e) {

        } finally {
            a.recycle();
        }

    }

    private void initPaints() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        linePath = new Path();
        circlePath = new Path();
        // Dashes of 8 px on and 8 px off, set on linePaint only while the crosshair's vertical
        // line is drawn.
        dashEffect = new DashPathEffect(new float[]{8, 8, 8, 8}, 0);
    }

    /**
     * Maps a touch x to the nearest record by rounding, then clamps to [0, size - 1]. For example,
     * with leftPadding 30 and pointSpacing 2.5, x = 40 gives 10 / 2.5 = 4, so index 4; an x left
     * of the plot gives 0. Returns -1 when there is no data.
     */
    private int indexForX(int x) {
        if (chartData == null)
            return -1;
        List<EvviNorData> data = chartData.getRecords();
        if (data == null || data.isEmpty())
            return -1;
        return Math.min(Math.max(0, Math.round((x - leftPadding) / pointSpacing)), data.size() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setData has supplied a ChartData.
        if (this.chartData == null) return;

        drawTimeAxis(canvas);
        drawYAxis(canvas);
        drawCurve(canvas);
        if (crossLineShown)
            drawCrossLine(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentWidth = w - getPaddingStart() - getPaddingEnd();
        contentHeight = h - getPaddingTop() - getPaddingBottom();

        // The larger of rightPadding and pointRadius is reserved on the right, so a point circle
        // at the far end still fits inside the content width.
        plotWidth = contentWidth - leftPadding - Math.max(rightPadding, pointRadius);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // DOWN arms the long press, MOVE either drags the crosshair or cancels the pending press,
        // and any other action resets everything.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = x;
                touchDownY = y;
                pressed = true;
                if (crossLineEnabled)
                    postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (crossLineShown) {
                    crossX = x; // 更新线位置
                    invalidate();
                } else {
                    if (pressed) {
                        // A move of more than 20 px on either axis before the timeout cancels the
                        // long press, so a scroll or swipe never opens the crosshair.
                        if (Math.abs(touchDownX - x) > 20 || Math.abs(touchDownY - y) > 20) {
                            removeCallbacks(longPressRunnable);
                            pressed = false;
                        }
                    }
                }
                break;
            }
            // Every other action, including ACTION_UP and ACTION_CANCEL, ends the gesture: the
            // pending press is dropped, the crosshair is hidden and the listener receives null.
            default: {
                removeCallbacks(longPressRunnable);
                crossLineShown = false;
                pressed = false;
                invalidate();
                notifyLongPress(null);
                break;
            }
        }
        // Consumes every event so the view keeps getting the MOVE and UP events of the same
        // gesture.
        return true;
    }

    /**
     * Snaps the crosshair to the nearest record rather than the raw finger x. It draws a dashed
     * vertical line and a ringed dot at that record's y, and reports the record to the listener on
     * every redraw.
     */
    private void drawCrossLine(Canvas canvas) {
        int idx = indexForX(crossX);
        if (idx < 0) return;

        List<EvviNorData> data = this.chartData.getRecords();
        if (data == null || data.isEmpty()) return;

        EvviNorData p = data.get(idx);
        linePaint.setColor(Color.WHITE);

        linePaint.setPathEffect(dashEffect);

        float cx = leftPadding + idx * pointSpacing;
        canvas.drawLine(cx, chartTop, cx, chartBottom, linePaint);

        // 在线上绘制圆点
        linePaint.setColor(this.lineColor);
        linePaint.setStyle(Paint.Style.FILL);
        // 此处需从Y方向换算对应的坐标
        float cy = chartData.getRange() == 0 ? chartBottom / 2
                : chartTop + (float) ((chartBottom - chartTop) * (chartData.getMaxNetIn() - p.getNetin()) / chartData.getRange());
        canvas.drawCircle(cx, cy, pointRadius, linePaint);
        linePaint.setColor(Color.WHITE);
        // A white disc 2 px smaller over the coloured one leaves a lineColor ring around a white
        // centre.
        canvas.drawCircle(cx, cy, pointRadius - 2, linePaint);

        notifyLongPress(p);
    }

    /**
     * Builds the whole line as one path, plus an optional dot on the last record, then strokes the
     * line and fills the dot.
     */
    private void drawCurve(Canvas canvas) {
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);

        linePath.reset();
        circlePath.reset();

        List<EvviNorData> data = this.chartData.getRecords();
        if (data != null) {
            float start = leftPadding;

            // The full trading day is split evenly, so a partial day stops short of the right
            // edge; for example, plotWidth 300 over 240 time nodes gives 1.25 px per record.
            pointSpacing = plotWidth / (chartData.getStock().isStmStock() ? TimeSharingUtil.getTradeTimeNodeCount(TimeSharingUtil.mStmTradeTimeSectors) : TimeSharingUtil.getTradeTimeNodeCount(chartData.getStock(), 0));

            for (int i = 0; i < data.size(); i++) {
                EvviNorData point = data.get(i);
                float x = start + i * pointSpacing;

                float y;
                // With a zero range every point is drawn at chartBottom / 2. Otherwise the maximum
                // maps to chartTop and the minimum to chartBottom: with top 3, bottom 103, max 50
                // and range 100, a netin of 0 gives 3 + 100 * 50 / 100 = 53.
                if (chartData.getRange() == 0) {
                    y = chartBottom / 2;
                } else {
                    y = chartTop + (float) ((chartBottom - chartTop) * (chartData.getMaxNetIn() - point.getNetin()) / chartData.getRange());
                }

                if (i == 0) {
                    linePath.moveTo(x, y);
                } else {
                    linePath.lineTo(x, y);
                }

                if (i == data.size() - 1) {
                    // The dot is added only for the last record, and only when isMorningTime
                    // accepts its time and showLastPoint is set.
                    if (isMorningTime(point.getTime()) && showLastPoint)
                        circlePath.addCircle(x, y, pointRadius, Path.Direction.CCW);

                    if (showValueLabels) {
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        // The label shows the last record's netin divided by the chart's scale,
                        // formatted by QuoteFormatter.
                        String value = QuoteFormatter.format(point.getNetin() / chartData.getScale());
                        int textWidth = KLineUtils.getTextWidth(value, textPaint);
                        int textHeight = KLineUtils.getTextHeight(textPaint.getFontMetrics());

                        float textX = textWidth / 2 + y > chartBottom ? y - (textWidth / 2F) : (textWidth / 2F) + y;
                        float textY = x + UiUtil.dp2px(5.0F);
                        if (textHeight + textY > contentWidth) {
                            textY = contentWidth - textHeight;
                            textX = y > chartBottom / 2 ? y - textWidth - UiUtil.dp2px(2.0F) : y + textWidth + UiUtil.dp2px(2.0F);
                        }
                        canvas.drawText(value,
                                textY,
                                textX,
                                textPaint);
                    }
                }
            }
        }
        canvas.drawPath(linePath, linePaint);
        // The style switches to FILL so the circles in circlePath are drawn as solid dots.
        linePaint.setStyle(Paint.Style.FILL);
        if (!circlePath.isEmpty())
            canvas.drawPath(circlePath, linePaint);
    }

    /**
     * Draws the left axis line half a stroke in from the edge so it is not clipped, then the min,
     * max and average or zero labels.
     */
    private void drawYAxis(Canvas canvas) {
        linePaint.setColor(gridColor);
        canvas.drawLine(strokeWidth / 2, chartTop, strokeWidth / 2, chartBottom, linePaint);
        textPaint.setTextAlign(Paint.Align.LEFT);

        double range = chartData.getRange();
        int yAxisTextHeight = KLineUtils.getTextHeight(textPaint.getFontMetrics());
        // A zero range has no spread to label, so only "0.00" is drawn, lifted half a text height
        // above the bottom.
        if (range == 0) {
            canvas.drawText("0.00", strokeWidth, chartBottom - (yAxisTextHeight / 2F), textPaint);
        } else {
            canvas.drawText(chartData.formatMin(),
                    strokeWidth, chartBottom - textPaint.descent(), textPaint);

            canvas.drawText(chartData.formatMax(),
                    strokeWidth, chartTop + yAxisTextHeight, textPaint);

            String avgText = chartData.formatAverage();
            // A nonzero average is labelled at the vertical middle; otherwise the average label is
            // placed at the y where zero falls.
            if (chartData.getAverage() != 0) {
                canvas.drawText(avgText,
                        strokeWidth, (chartBottom + chartTop - yAxisTextHeight) / 2, textPaint);
            } else {
                // Zero's y lies |min| / range of the plot height above the bottom: with top 3,
                // bottom 103, min -25 and range 100, zeroY = 103 - 100 * 25 / 100 = 78.
                float zeroY = (float) (chartBottom - (chartBottom - chartTop) * Math.abs(chartData.getMinNetIn()) / range);
                // Integer arithmetic: with a text height of 10, the label is skipped within 15 px
                // of the top or 20 px of the bottom, so it never overlaps the max or min label.
                if (Math.abs(chartTop - zeroY) < yAxisTextHeight * 3 / 2 || Math.abs(chartBottom - zeroY) < yAxisTextHeight * 2)
                    return;
                canvas.drawText(avgText,
                        strokeWidth, zeroY + yAxisTextHeight / 2F, textPaint);
            }
        }
    }

    /**
     * Runs from the posted task. It does nothing if a move or release has already cleared pressed,
     * and it starts the crosshair at the touch-down x.
     */
    private void activateCrossLine() {
        if (!pressed) return;
        crossLineShown = true;
        pressed = false;
        crossX = touchDownX;
        invalidate();
        // 防止父View拦截触摸事件
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    public void setData(ChartData chartData) {
        this.chartData = chartData;
        // postInvalidate lets callers set data from any thread.
        postInvalidate();
    }

    /**
     * Receives the record under the crosshair while it is shown, and null once the gesture ends.
     */
    public interface LongPressListener {
        void onLongPress(EvviNorData point);
    }

    public void setLongPressListener(LongPressListener listener) {
        this.longPressListener = listener;
    }

    public void setSupportCrossLine(boolean crossLineEnabled) {
        this.crossLineEnabled = crossLineEnabled;
    }

    private void notifyLongPress(EvviNorData data) {
        if (longPressListener != null) longPressListener.onLongPress(data);
    }

    /**
     * Only a 12-digit value qualifies, and its last four digits are compared with 1600. A value
     * ending in 1530 gives true, one ending in 1600 gives false, and any other length gives false.
     */
    public boolean isMorningTime(long timestamp) {
        String timeStr = String.valueOf(timestamp);
        if (timeStr.length() != 12) {
            return false;
        }

        String hour = timeStr.substring(8, 12);
        try {
            long value = Long.parseLong(hour);
            if (value < 1600) {
                return true;
            } else {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
