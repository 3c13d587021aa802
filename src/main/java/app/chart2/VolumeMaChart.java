/*
 * Adds moving-average lines of volume, or of amount when hkIndex is set, over VolumeChart's bars,
 * using VolumeMaData's periods and series. Range and scale come unchanged from
 * VolumeChart.onIndexChanged, so lines and bars share one scale. Axis labels show the maximum and
 * its half, with an empty minimum.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import app.quote.kline.KLineSnapshot;
import kline.KLineUtils;

import com.cni.sec.hk.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import indicator.IndicatorData;
import indicator.VolumeMaData;

public class VolumeMaChart extends VolumeChart {

    /**
     * Built in the constructor from the stock and snapshot list; read by line and bar index
     * through getMaValue.
     */
    private VolumeMaData volumeMa;

    @Override
    protected IndicatorData getNodeHelper() {
        return volumeMa;
    }

    public VolumeMaChart(Stock stock, List<KLineSnapshot> list, Rect rect, Rect rect2,
                         int digits, int timelyType, int setDecimal) {
        super(stock, list, rect, rect2, digits, timelyType, setDecimal);
        volumeMa = new VolumeMaData(stock, list);
    }

    @Override
    public void draw(Canvas canvas, int x, int i, int iMax, int unitWidth, int spaceWidth,
                     int hoverIndex, int indicatorType) {
        // super.draw paints the bars first, so the lines are drawn over them.
        super.draw(canvas, x, i, iMax, unitWidth, spaceWidth, hoverIndex, indicatorType);
        canvas.save();
        canvas.clipRect(this.dispRect);
        x += this.dispRect.left;
        int bottom = this.dispRect.bottom;
        Path[] paths = new Path[volumeMa.periods.length + 1];
        while (i <= iMax) {
            int h = x + (unitWidth / 2);
            // Path 0 is reserved, moving average lines start at 1
            for (int ii = 1; ii <= volumeMa.maSeries.length; ii++) {
                // Line k starts at index period - 1, the first bar with that many bars up to it: a
                // 5-bar average begins at index 4.
                if (volumeMa.periods[ii - 1] > 0 && i >= volumeMa.periods[ii - 1] - 1) {
                    // Line k goes into path k + 1, the same index the labels pass to getLineColor
                    // for that period.
                    addPathPoint(paths, ii, h,
                            (float) (bottom
                                    - ((volumeMa.getMaValue(ii - 1, i) - this.minValue) * this.scale)));
                }
            }
            x = unitWidth + spaceWidth + x;
            i++;
        }
        drawLines(canvas, paths);
        canvas.restore();
    }

    @Override
    public String getCenterValueString() {
        // Half the maximum, which is the midpoint when the minimum is zero, as it is for
        // non-negative data.
        return KLineUtils.formatNumPriceBase((maxValue / 2D), precision);
    }

    @Override
    public String getMaxValueString() {
        // Non-index stocks wrap the formatted value in the v1d format string; index stocks show it
        // bare.
        return String.format(hkIndex ? "%s" : ResourceUtils.getString(R.string.v1d),
                KLineUtils.formatNumWithUnitPriceBase(maxValue, precision));
    }

    @Override
    public String getMinValueString() {
        return "";
    }

    @Override
    public TopTextItem[] getTopTextItems(int unitWidth, int i, int indicatorType) {
        KLineSnapshot snapshot = getNode(i);
        // Every header value is divided by this unit before formatting.
        double volumeUnit = getVolumeUnit();
        TopTextItem[] items = null;
        // Compact puts the bar's own value at slot 0 and period k at k + 1; the full layout adds
        // the title at slot 0 and shifts the rest up by one.
        boolean compact = compactTopLabel;
        if (compact) {
            items = new TopTextItem[volumeMa.periods.length + 1];
        } else {
            items = new TopTextItem[volumeMa.periods.length + 2];
            items[0] = new TopTextItem(ResourceUtils.getString(R.string.pes), KLineUtils.getTextColorDefault());
        }
        items[compact?0:1] = new TopTextItem("VOL1:" + KLineUtils.formatNumWithoutUnit(precision,
                hkIndex ? snapshot.amount : snapshot.volume, volumeUnit), KLineUtils.getLineColor(0));
        for (int ii = 0; ii < volumeMa.periods.length; ++ii) {
            if (volumeMa.periods[ii] > 0) {
                items[compact ? (ii + 1) : (ii + 2)] = new TopTextItem("VOL" + volumeMa.periods[ii] + ":"
                        + KLineUtils.formatNumWithoutUnit(precision, volumeMa.getMaValue(ii, i), volumeUnit), KLineUtils.getLineColor(ii + 1));
            }
        }
        return items;
    }

    @Override
    protected void onIndexChanged(int startIndex, int endIndex) {
        // Only defers to VolumeChart, so the range is taken from the bar values alone and the
        // average lines are not part of it.
        super.onIndexChanged(startIndex, endIndex);
    }
}
