/*
 * Draws the volume pane as one filled bar per visible snapshot, coloured by
 * KLineUtils.getCandleColor and scaled into dispRect. When KLineUtils.isHkIndex is true for the
 * stock, drawing, range and labels use the snapshot's amount instead of volume, and the unit text
 * is left off. onIndexChanged computes the range and scale that draw then uses for every bar.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.quote.kline.KLineSnapshot;
import kline.KLineUtils;

import com.cni.sec.hk.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import indicator.IndicatorData;

public class VolumeChart extends BaseIndicatorChart {

    /**
     * Set once in the constructor; chooses amount over volume everywhere in this class and picks
     * the larger getVolumeUnit.
     */
    protected boolean hkIndex;

    public VolumeChart(Stock stock, List<KLineSnapshot> list, Rect rect, Rect rect2,
                       int digits, int timelyType, int setDecimal) {
        super(stock, list, rect, rect2, digits, timelyType, setDecimal);
        this.hkIndex = KLineUtils.isHkIndex(stock);
    }

    private void drawBar(Canvas canvas, KLineSnapshot snapshot, int x, int bottom, int width, double scale) {
        // textPaint is shared, so fill style is set for each bar and draw restores stroke style,
        // dash effect and width afterwards.
        textPaint.setPathEffect(null);
        textPaint.setStyle(Paint.Style.FILL);
        int top = bottom - (int) ((hkIndex ? snapshot.amount : snapshot.volume
                - this.minValue) * scale);
        // Keep the bar at least one pixel tall
        if (top == bottom) {
            top--;
        }
        textPaint.setColor(KLineUtils.getCandleColor(snapshot));
        // Bars one pixel wide or narrower are drawn as a single vertical line at x instead of a
        // rectangle.
        if (width > 1) {
            canvas.drawRect(x, top, x + width, bottom, textPaint);
        } else {
            canvas.drawLine(x, top, x, bottom, textPaint);
        }
    }

    @Override
    protected IndicatorData getNodeHelper() {
        // No indicator series here; bars read snapshots directly through getNode.
        return null;
    }

    protected double getVolumeUnit() {
        // Divisor that VolumeMaChart passes to formatNumWithoutUnit for every header value.
        return hkIndex ? 100000000d : 10000d;
    }

    @Override
    public void draw(Canvas canvas, int x, int i, int iMax, int unitWidth, int spaceWidth,
                     int hoverIndex, int indicatorType) {
        super.draw(canvas, x, i, iMax, unitWidth, spaceWidth, hoverIndex, indicatorType);
        KLineUtils.logOut("KLineTechChartVolume", "KTechChartVolume draw start");
        canvas.save();
        canvas.clipRect(this.dispRect);
        x += this.dispRect.left;
        int bottom = this.dispRect.bottom;
        while (i <= iMax) {
            drawBar(canvas, getNode(i), x, bottom, unitWidth, this.scale);
            x = x + unitWidth + spaceWidth;
            i++;
        }
        // Returns the shared textPaint to stroke mode with the dash effect once all bars are
        // drawn.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setPathEffect(pathEffect);
        textPaint.setStrokeWidth(1.2f);
        canvas.restore();
        KLineUtils.logOut("KLineTechChartVolume", "KTechChartVolume draw end");
    }

    @Override
    public String getMaxValueString() {
        return KLineUtils.formatNumWithUnit(maxValue)
                + (hkIndex ? "" : ResourceUtils.getString(R.string.v53));
    }

    @Override
    public TopTextItem[] getTopTextItems(int unitWidth, int i, int indicatorType) {
        KLineSnapshot snapshot = getNode(i);
        return new TopTextItem[]{new TopTextItem(hkIndex ? KLineUtils.formatNumWithUnit(snapshot.amount) :
                ResourceUtils.getString(R.string.v1m) + ":" + KLineUtils.formatNumWithUnit(snapshot.volume)
                        + ResourceUtils.getString(R.string.v53), KLineUtils.getTextColorDefault())};
    }

    @Override
    protected void onIndexChanged(int startIndex, int endIndex) {
        super.onIndexChanged(startIndex, endIndex);
        this.lastIndex = startIndex;
        this.lastSize = endIndex;
        KLineSnapshot snapshot = getNode(startIndex);
        // Minimum starts at zero and maximum at the first visible value, so with non-negative data
        // bars grow from the pane bottom: height 100 and a largest volume of 5000 give scale 0.02,
        // so 2500 draws 50 pixels tall.
        this.minValue = 0.0d;
        this.maxValue = hkIndex ? snapshot.amount : snapshot.volume;
        int i = startIndex;
        while (i <= endIndex) {
            KLineSnapshot snapshot2 = getNode(i);
            this.maxValue = Math.max(this.maxValue, hkIndex ? snapshot2.amount : snapshot2.volume);
            this.minValue = Math.min(this.minValue, hkIndex ? snapshot2.amount : snapshot2.volume);
            i++;
        }
        // A zero range, such as all-zero volume, keeps the earlier scale.
        if (this.maxValue - this.minValue != 0.0d) {
            this.scale = this.dispRect.height() / (this.maxValue - this.minValue);
        }
    }
}
