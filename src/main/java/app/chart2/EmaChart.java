/*
 * Overlays exponential moving average lines on the candle chart that KLineCandle draws, one line
 * per positive entry of EmaData's periods, and builds the matching header labels. Both draw and
 * getTopTextItems stop at KLineView.minBarWidth. At that bar width no lines and no header are
 * produced.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import app.finance.QuoteFormatter;
import app.quote.kline.KLineSnapshot;
import kline.KLineUtils;
import app.quote.kline.KLineView;

import com.cni.sec.hk.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import indicator.EmaData;
import indicator.IndicatorData;
import settings.Settings2;

public class EmaChart extends KLineCandle {

    /**
     * Periods and values built from the snapshot list; getValue takes the line index first and the
     * bar index second.
     */
    private EmaData ema;

    public EmaChart(Stock stock, List<KLineSnapshot> list, Rect region, Rect rect2, int digits,
                    int timelyType, int setDecimal) {
        super(stock, list, region, rect2, digits, timelyType, setDecimal);
        this.ema = new EmaData(list);
    }

    @Override
    protected IndicatorData getNodeHelper() {
        return ema;
    }

    @Override
    public void draw(Canvas canvas, int offset, int i, int iMax, int unitWidth,
                     int spaceWidth, int hoverIndex, int indicatorType) {
        super.draw(canvas, offset, i, iMax, unitWidth, spaceWidth, hoverIndex, indicatorType);
        // No EMA lines at the minimum bar width
        if (unitWidth == KLineView.minBarWidth) {
            return;
        }

        canvas.save();
        canvas.clipRect(dispRect);

        offset += dispRect.left;
        int bottom = dispRect.bottom;
        // One path per period index, so a line's path slot and the colour index its label uses in
        // getTopTextItems are the same ii.
        Path[] paths = new Path[ema.periods.length];

        while (i <= iMax) {
            int x = offset + (unitWidth / 2);
            for (int ii = 0; ii < ema.periods.length; ++ii) {
                if (ema.periods[ii] > 0) {
                    // y is measured upward from the pane bottom using the base range: minValue
                    // 100, scale 2 and a value of 110 put the point 20 pixels above bottom.
                    addPathPoint(paths, ii, x,
                            (float) (bottom
                                    - ((ema.getValue(ii, i) - minValue) * scale)));
                }
            }

            offset = unitWidth + spaceWidth + offset;
            i++;
        }

        drawLines(canvas, paths);

        canvas.restore();
    }

    @Override
    protected TopTextItem[] getTopTextItems(int unitWidth, int i, int indicatorType) {
        if (unitWidth == KLineView.minBarWidth) {
            return null;
        }
        boolean adjusted = isAdjustType();
        // Compact has one slot per period; otherwise the title comes first, preceded by the
        // adjust-type label when isAdjustType is true.
        TopTextItem[] items = null;
        boolean compact = compactTopLabel;
        if (compact) {
            items = new TopTextItem[ema.periods.length];
        } else {
            if (adjusted) {
                items = new TopTextItem[ema.periods.length + 2];
                items[0] = new TopTextItem(QuoteFormatter.formatAdjustType(Settings2.getInstance().getAdjustType()), KLineUtils.getTextColorDefault());
                items[1] = new TopTextItem(ResourceUtils.getString(R.string.p50), KLineUtils.getTextColorDefault());
            } else {
                items = new TopTextItem[ema.periods.length + 1];
                items[0] = new TopTextItem(ResourceUtils.getString(R.string.p50), KLineUtils.getTextColorDefault());
            }
        }
        for (int ii = 0; ii < ema.periods.length; ++ii) {
            if (ema.periods[ii] > 0) {
                // Period index 0 lands in slot 0 when compact, 2 when adjusted, otherwise 1;
                // periods of zero or less leave their slot null.
                items[compact?ii:(adjusted?(ii + 2):(ii + 1))] = new TopTextItem("EMA" + ema.periods[ii]
                        + ":" + KLineUtils.reBuildNum(precision, ema.getValue(ii, i)), KLineUtils.getLineColor(ii));
            }
        }

        return items;
    }
}
