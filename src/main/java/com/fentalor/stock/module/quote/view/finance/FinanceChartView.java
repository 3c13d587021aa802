/*
 * Draws a finance chart from a Chart model in one onDraw pass. The pass draws the period name, the
 * grid lines and scale labels, the report labels, the bars and lines of the X and then the Y
 * datasets, and last the tapped report's figures. Every column shares one slot width, the view's
 * width divided by the length of the longest label series. setData clears the selection. Touches
 * set it on down and move, and it stays after the finger lifts.
 */
package com.fentalor.stock.module.quote.view.finance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.fentalor.stock.R;

import java.util.ArrayList;
import java.util.List;

import app.chart.Chart;
import app.chart.DataPoint;
import app.chart.Dataset;
import app.chart.Series;
import app.util.UiUtil;

/**
 * The finance tab's bar and line chart. A Chart's series of type 300 are the report labels under the
 * bars, type 400 the scale on the left and type 200 the scale on the right (each placed by its own
 * range); datasets of order 0 are bars, the others lines, the X datasets measured on the chart's X
 * range and the Y datasets on its Y range. A tap on a report shows its figures (the datasets' tags);
 * the report period's name is written in the top corner.
 */
public class FinanceChartView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Chart chart;
    private String quarterName;
    /**
     * Index of the tapped report, or -1 for none. Its figures are drawn only while it is below
     * reportCount().
     */
    private int selected = -1;

    public FinanceChartView(Context context) {
        this(context, null);
    }

    public FinanceChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(UiUtil.dp2px(10));
        textPaint.setColor(ContextCompat.getColor(context, R.color.dark_default_text_color));
    }

    public void setData(Chart chart) {
        this.chart = chart;
        selected = -1;
        invalidate();
    }

    public void setQuarterName(String quarterName) {
        this.quarterName = quarterName;
        invalidate();
    }

    /**
     * Keeps the chart's series of one type in their original order. It needs chart to be set,
     * which every caller checks first.
     */
    private List<Series> seriesOf(int type) {
        List<Series> list = new ArrayList<>();
        for (Series series : chart.getSeries()) {
            if (series.getType() == type) {
                list.add(series);
            }
        }
        return list;
    }

    /**
     * The column count is the longest type-300 series, so label series of unequal length still
     * share one slot width. It is 0 when there are none, and onDraw then stops after the scales.
     */
    private int reportCount() {
        int count = 0;
        for (Series series : seriesOf(300)) {
            count = Math.max(count, series.getPoints().size());
        }
        return count;
    }

    /**
     * The top and bottom margins are two text heights each, leaving room for the period name above
     * and the report labels below.
     */
    private float top() {
        return textPaint.getTextSize() * 2;
    }

    private float bottom() {
        return getHeight() - textPaint.getTextSize() * 2;
    }

    /**
     * Maps min to bottom() and max to top(). With top 20, bottom 180, min 0 and max 100, a value
     * of 25 lands at 180 - 0.25 * 160 = 140. A zero range puts every value on the bottom row
     * instead of dividing by zero.
     */
    private float yOf(double value, double min, double max) {
        double range = max - min;
        return (float) (bottom() - (range == 0 ? 0 : (value - min) / range) * (bottom() - top()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chart == null) {
            return;
        }
        float width = getWidth();
        if (quarterName != null) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(quarterName, 0, textPaint.getTextSize(), textPaint);
        }
        // Scales: a grid line and a label at each point.
        paint.setStrokeWidth(1);
        paint.setColor(Color.LTGRAY);
        for (int type : new int[]{400, 200}) {
            textPaint.setTextAlign(type == 400 ? Paint.Align.LEFT : Paint.Align.RIGHT);
            for (Series series : seriesOf(type)) {
                for (DataPoint point : series.getPoints()) {
                    // Each scale series is placed by its own minimum and range, so its labels need
                    // not line up with the datasets' ranges.
                    float y = yOf(point.getValue(), series.getMinimum(), series.getMinimum() + series.getRange());
                    canvas.drawLine(0, y, width, y, paint);
                    canvas.drawText(point.getLabel(), type == 400 ? 0 : width, y - 2, textPaint);
                }
            }
        }
        int count = reportCount();
        if (count == 0) {
            return;
        }
        // Example: a width of 600 with 4 reports gives a slot of 150, and the labels are centred
        // at 75, 225, 375 and 525.
        float slot = width / count;
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (Series series : seriesOf(300)) {
            List<DataPoint> points = series.getPoints();
            for (int i = 0; i < points.size(); i++) {
                canvas.drawText(points.get(i).getLabel(), slot * (i + 0.5f), getHeight() - textPaint.getTextSize() / 2, textPaint);
            }
        }
        // X datasets are drawn first and Y datasets over them. Each group is mapped by its own min
        // and max, so one value can sit at different heights in the two groups.
        drawDatasets(canvas, chart.getXDatasets(), chart.getXMin(), chart.getXMax(), slot);
        drawDatasets(canvas, chart.getYDatasets(), chart.getYMin(), chart.getYMax(), slot);
        if (selected >= 0 && selected < count) {
            drawTags(canvas, slot);
        }
    }

    private void drawDatasets(Canvas canvas, List<Dataset> datasets, double min, double max, float slot) {
        List<Dataset> bars = new ArrayList<>();
        for (Dataset dataset : datasets) {
            if (dataset.getOrder() == 0) {
                bars.add(dataset);
            }
        }
        // Bars grow from zero clamped into the range. With min 10 and max 50 the base is the
        // bottom row. With min -20 and max 40 it is the row of 0.
        float base = yOf(Math.max(min, Math.min(max, 0)), min, max);
        // The bars of one report share 60% of the slot, starting 20% in. A 100-pixel slot with 3
        // bar datasets gives 20-pixel bars starting at 20, 40 and 60 pixels into the slot.
        float barWidth = slot * 0.6f / Math.max(1, bars.size());
        for (int b = 0; b < bars.size(); b++) {
            paint.setColor(bars.get(b).getColor());
            List<Double> values = bars.get(b).getValues();
            for (int i = 0; i < values.size(); i++) {
                float left = slot * (i + 0.2f) + barWidth * b;
                float y = yOf(values.get(i), min, max);
                // Ordering the bar's top and bottom lets values below the base draw downward from
                // it.
                canvas.drawRect(left, Math.min(y, base), left + barWidth, Math.max(y, base), paint);
            }
        }
        // This width stays on the shared paint after the bars are drawn. The next draw sets it
        // back to 1 before the grid lines.
        paint.setStrokeWidth(UiUtil.dp2px(1.5f));
        for (Dataset dataset : datasets) {
            if (dataset.getOrder() == 0) {
                continue;
            }
            paint.setColor(dataset.getColor());
            List<Double> values = dataset.getValues();
            for (int i = 0; i < values.size(); i++) {
                float x = slot * (i + 0.5f);
                float y = yOf(values.get(i), min, max);
                canvas.drawCircle(x, y, UiUtil.dp2px(2), paint);
                if (i > 0) {
                    // Joins the previous slot's centre to this one, so each line dataset is a
                    // polyline through the slot centres with a dot at every value.
                    canvas.drawLine(slot * (i - 0.5f), yOf(values.get(i - 1), min, max), x, y, paint);
                }
            }
        }
    }

    /** The picked report's figures, one line per dataset, in the dataset's colour. */
    private void drawTags(Canvas canvas, float slot) {
        List<Dataset> datasets = new ArrayList<>(chart.getXDatasets());
        datasets.addAll(chart.getYDatasets());
        // When the column's left edge is past the middle, the text is right-aligned and ends at
        // the column centre, so it grows leftward instead of running off the edge.
        textPaint.setTextAlign(selected * slot > getWidth() / 2f ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = slot * (selected + 0.5f);
        float y = top() + textPaint.getTextSize();
        for (Dataset dataset : datasets) {
            List<String> tags = dataset.getTags();
            // Datasets with no tags, or fewer tags than the index, are skipped, and the next line
            // moves up into their place.
            if (tags == null || selected >= tags.size()) {
                continue;
            }
            textPaint.setColor(dataset.getColor());
            canvas.drawText(dataset.getName() + " " + tags.get(selected), x, y, textPaint);
            y += textPaint.getTextSize() * 1.3f;
        }
        // textPaint is shared with the scale and report labels, so its default colour is restored
        // after the per-dataset colours.
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.dark_default_text_color));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no chart or no reports, touches get the default handling. Otherwise the view
        // consumes the whole gesture.
        if (chart == null || reportCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: a width of 600 with 4 reports and x = 430 gives 430 / 150 = 2. The min
            // keeps a touch at the right edge (x = 600, giving 4) on the last report, 3.
            selected = Math.min(reportCount() - 1, (int) (event.getX() / (getWidth() / (float) reportCount())));
            invalidate();
        }
        return true;
    }
}
