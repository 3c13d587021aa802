package com.fentalor.stock.module.quote.view.economic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.Stock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.util.UiUtil;
import chart.EconomicChartData;
import chart.EconomicRenderConfig;
import kline.KLineEntry;

/**
 * A day-by-day economic chart (short-selling ratio, Stock Connect holding ratio): the ratio as a
 * line or bars on its own scale and the day's price as a line on another, oldest day on the left.
 * A window of days shows at a time, the newest first; dragging sideways pages back in time and
 * reports the visible range (the screen loads older pages near the start), pressing shows the
 * cross of a day and reports it.
 */
public class EconomicView extends View {

    private static final int VISIBLE_COUNT = 60;

    /** Decimal places of the entries' values, as the last response gave them. */
    public int priceBase;
    /** The days received so far by date; the presenters merge each page in under this lock. */
    public final Map<Long, KLineEntry> entryMap = new TreeMap<>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<KLineEntry> entries = new ArrayList<>();
    private EconomicChartData chartData;
    private EconomicRenderConfig config;
    private Stock stock;
    private boolean autoHideCrossLine;
    private float textHeight;
    private OnKLineListener listener;
    /** Index of the right-most visible day. */
    private int lastVisible = -1;
    private int crossIndex = -1;
    private float downX;
    private int downLastVisible;

    public EconomicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(UiUtil.dp2px(1.0F));
        paint.setTextSize(UiUtil.dp2px(10.0F));
    }

    public interface OnKLineListener {
        void onCrossChanged(int highlightIndex, @Nullable KLineEntry firstVisibleEntry, @Nullable KLineEntry lastVisibleEntry, boolean crossRight);

        void onVisibleRangeChanged(int firstVisibleIndex, int lastVisibleIndex, int itemCount, boolean leftReached);
    }

    public void setOnKLineListener(OnKLineListener listener) {
        this.listener = listener;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    /** Whether the cross goes away when the finger lifts. */
    public void setAutoHideCrossLine(boolean autoHide) {
        this.autoHideCrossLine = autoHide;
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    /** Height kept under the chart for the date labels, in pixels. */
    public void setTextHeight(float textHeight) {
        this.textHeight = textHeight;
    }

    /** Drops every day and the cross: the next page starts the chart anew. */
    public void resetChart() {
        synchronized (entryMap) {
            entryMap.clear();
        }
        entries = new ArrayList<>();
        chartData = null;
        lastVisible = -1;
        setCross(-1, false);
        invalidate();
    }

    public EconomicChartData buildChartData(List<KLineEntry> entries) {
        return new EconomicChartData(entries);
    }

    /** The holding ratio as a line. */
    public EconomicRenderConfig buildRenderConfig(List<KLineEntry> entries) {
        return new EconomicRenderConfig(false, ResourceUtils.getColor(R.color.finance_legend_1), ResourceUtils.getColor(R.color.flat));
    }

    /** The selling ratio as daily bars. */
    public EconomicRenderConfig buildSellingRenderConfig(List<KLineEntry> entries) {
        return new EconomicRenderConfig(true, ResourceUtils.getColor(R.color.finance_legend_1), ResourceUtils.getColor(R.color.flat));
    }

    /**
     * Shows the merged days. Days added before the window (an older page) keep the same days in
     * view; the first render shows the newest days.
     */
    public void renderChart(List<KLineEntry> entries, EconomicChartData data, EconomicRenderConfig config) {
        int added = entries.size() - this.entries.size();
        lastVisible = lastVisible < 0 ? entries.size() - 1 : Math.min(entries.size() - 1, lastVisible + added);
        this.entries = entries;
        this.chartData = data;
        this.config = config;
        invalidate();
        notifyVisibleRange();
    }

    private int firstVisible() {
        return Math.max(0, lastVisible - VISIBLE_COUNT + 1);
    }

    private void notifyVisibleRange() {
        if (listener != null && !entries.isEmpty()) {
            listener.onVisibleRangeChanged(firstVisible(), lastVisible, entries.size(), firstVisible() == 0);
        }
    }

    private float itemWidth() {
        return (float) getWidth() / VISIBLE_COUNT;
    }

    private void setCross(int index, boolean crossRight) {
        crossIndex = index;
        if (listener != null) {
            KLineEntry entry = index < 0 || index >= entries.size() ? null : entries.get(index);
            listener.onCrossChanged(index, entry, entry, crossRight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (entries.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downLastVisible = lastVisible;
                getParent().requestDisallowInterceptTouchEvent(true);
                showCrossAt(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                int shift = (int) ((event.getX() - downX) / itemWidth());
                int target = Math.max(Math.min(entries.size() - 1, VISIBLE_COUNT - 1), Math.min(entries.size() - 1, downLastVisible - shift));
                if (target != lastVisible) {
                    lastVisible = target;
                    notifyVisibleRange();
                }
                showCrossAt(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (autoHideCrossLine) {
                    setCross(-1, false);
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void showCrossAt(float x) {
        int index = Math.min(lastVisible, firstVisible() + (int) (x / itemWidth()));
        // The cross panel stands on the side away from the finger.
        setCross(index, x < getWidth() / 2F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (chartData == null || entries.isEmpty() || config == null) {
            return;
        }
        float bottom = getHeight() - textHeight;
        float width = itemWidth();
        double ratioRange = chartData.maxRatio - chartData.minRatio;
        double priceRange = chartData.maxPrice - chartData.minPrice;
        int first = firstVisible();
        float lastRatioY = 0;
        float lastPriceY = 0;
        for (int i = first; i <= lastVisible; i++) {
            KLineEntry entry = entries.get(i);
            float x = (i - first + 0.5F) * width;
            float ratioY = (float) (bottom - (ratioRange == 0 ? 0.5 : (entry.ratio - chartData.minRatio) / ratioRange) * bottom);
            float priceY = (float) (bottom - (priceRange == 0 ? 0.5 : (entry.price - chartData.minPrice) / priceRange) * bottom);
            paint.setColor(config.ratioColor);
            if (config.ratioAsBars) {
                canvas.drawRect(x - width / 3, ratioY, x + width / 3, bottom, paint);
            } else if (i > first) {
                canvas.drawLine(x - width, lastRatioY, x, ratioY, paint);
            }
            paint.setColor(config.priceColor);
            if (i > first) {
                canvas.drawLine(x - width, lastPriceY, x, priceY, paint);
            }
            lastRatioY = ratioY;
            lastPriceY = priceY;
        }
        paint.setColor(config.priceColor);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(String.valueOf(entries.get(first).key), 0, getHeight() - paint.descent(), paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(String.valueOf(entries.get(lastVisible).key), getWidth(), getHeight() - paint.descent(), paint);
        if (crossIndex >= first && crossIndex <= lastVisible) {
            float x = (crossIndex - first + 0.5F) * width;
            canvas.drawLine(x, 0, x, bottom, paint);
        }
    }
}
