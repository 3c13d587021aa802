/*
 * Abstract base for a chart drawn into a rectangle from a time-sharing cache. It holds the layout,
 * data, paint and the shared maxValue and scale. It reruns the subclass's computeMaxValue whenever
 * layout or data change, but only while data exists and the bounds' right edge is nonzero; draw is
 * a hook for subclasses to override.
 */
package chart2;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;

import kline.KLineUtils;
import chart.TimeSharingCache;
import com.yx.quote.domainmodel.model.Stock;

public abstract class BaseChart {
    protected CornerPathEffect cornerEffect;
    protected String chartName = getClass().getSimpleName();
    protected Rect bounds;
    protected Paint paint;
    protected Paint.FontMetrics fontMetrics;
    protected int textHeight;
    protected int labelTextSize = KLineUtils.dip2px(10);
    protected int titleTextSize = KLineUtils.dip2px(12);
    protected int priceBase;
    protected float columnWidth, itemSpacing;
    protected TimeSharingCache data;
    protected double scale;
    protected volatile double lastValue = 0, maxValue = 0;
    protected Stock stock;

    /**
     * data is still null when updateLayout runs here, so the constructor only stores the layout
     * and never calls computeMaxValue; the first scale comes from a later updateLayout or
     * updateData call.
     */
    public BaseChart(Rect r, TimeSharingCache data, float cw, float iw) {
        updateLayout(r, cw, iw);
        this.data = data;
        priceBase = data.priceBase;
        stock = data.stock;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(labelTextSize);
        paint.setTypeface(KLineUtils.getTextMediumTypeFace());
        fontMetrics = paint.getFontMetrics();
        textHeight = KLineUtils.getTextHeight(fontMetrics);

        cornerEffect = new CornerPathEffect(KLineUtils.dip2px(2));
    }

    public synchronized void draw(Canvas canvas, int bottom, int height, float heightScale) {

    }

    protected abstract void computeMaxValue();

    public void updateLayout(Rect r, float cw, float iw) {
        bounds = r;
        columnWidth = cw;
        itemSpacing = iw;

        // Skipped when there is no data or the rectangle's right edge is 0, in which case maxValue
        // and scale keep their previous values.
        if (data == null || !data.hasData || r.right == 0) {
            return;
        }

        computeMaxValue();
    }


    public void updateData(TimeSharingCache data) {
        KLineUtils.logOut(chartName, "updateData begin:" + System.currentTimeMillis());
        this.data = data;
        if (data != null) {
            priceBase = data.priceBase;
        }

        // Only priceBase is refreshed from the new data, not stock. bounds must already be set,
        // which the constructor guarantees.
        if (data != null && data.hasData && bounds.right != 0) {
            computeMaxValue();
        }

        KLineUtils.logOut(chartName, "updateData end:" + System.currentTimeMillis());
    }
}
