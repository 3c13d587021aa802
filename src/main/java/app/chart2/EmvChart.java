/*
 * Draws the EMV line and its EMVA line and builds their header labels. onIndexChanged sets the
 * vertical range and scale for the visible window. draw then adds one point per bar to each
 * enabled line that has passed its start index, taken from emvStart and emvaStart in EmvModel.
 * Both limits of the range start at zero, so zero always lies inside the plotted range.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.cni.sec.hk.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.Stock;
import indicator.EmvModel;
import indicator.IndicatorData;
import app.quote.kline.KLineSnapshot;
import kline.KLineUtils;

import java.util.List;

public class EmvChart extends BaseIndicatorChart {

    private EmvModel emvModel;

    public EmvChart(Stock stock, List<KLineSnapshot> data, Rect rect, Rect drawRect,
                    int lineWidth, int textSize, int precision) {
        super(stock, data, rect, drawRect, lineWidth, textSize, precision);
        emvModel = new EmvModel(data);
    }

    @Override
    protected IndicatorData getNodeHelper() {
        return emvModel;
    }

    @Override
    public void draw(Canvas canvas, int scroll, int startIndex, int endIndex, int itemWidth, int itemGap,
                     int hoverIndex, int indicatorType) {
        super.draw(canvas, scroll, startIndex, endIndex, itemWidth, itemGap, hoverIndex, indicatorType);
        KLineUtils.logOut("KLineTechChartEMV", "KTechChartKDJ draw start");
        canvas.save();
        // The clip keeps the lines inside dispRect, and restore removes it again.
        canvas.clipRect(dispRect);
        int w = dispRect.left + scroll;
        int bottom = dispRect.bottom;
        Path[] paths = new Path[2];
        for (int i = startIndex; i <= endIndex; i++) {
            int f = w + itemWidth / 2;
            if (i >= emvModel.emvStart) {
                if (emvModel.emvEnabled) {
                    addPathValue(paths, 0, emvModel.emv, i, f, bottom);
                }
                // This check sits inside the emvStart check, so EMVA needs both start indexes
                // passed.
                if (i >= emvModel.emvaStart &&
                        emvModel.emvaEnabled) {
                    addPathValue(paths, 1, emvModel.emva, i, f, bottom);
                }
            }
            w = w + itemWidth + itemGap;
        }
        drawLines(canvas, paths);
        canvas.restore();
        KLineUtils.logOut("KLineTechChartEMV", "KTechChartEMV draw end");
    }

    @Override
    public TopTextItem[] getTopTextItems(int barWidth, int indexSize, int indicatorType) {
        int length = emvModel.getLineCount() + 1;
        TopTextItem[] topTextItems = new TopTextItem[length];
        // In compact mode only the two periods are kept, for example "(14,9)".
        topTextItems[0] = new TopTextItem((compactTopLabel ? "" : ResourceUtils.getString(R.string.p5f)) +
                "(" + emvModel.period1 + "," + emvModel.period2 + ")", KLineUtils.getTextColorDefault());
        if (emvModel.emvEnabled) {
            topTextItems[1] = new TopTextItem("EMV:" + KLineUtils.reBuildNum(precision, emvModel.emv[indexSize]),
                    KLineUtils.getLineColor(0));
        }
        if (emvModel.emvaEnabled) {
            // EMVA uses the last slot rather than a fixed index.
            topTextItems[length - 1] = new TopTextItem("EMVA:"
                    + KLineUtils.reBuildNum(precision, emvModel.emva[indexSize]),
                    KLineUtils.getLineColor(1));
        }
        return topTextItems;
    }

    @Override
    protected void onIndexChanged(int startIndex, int endIndex) {
        super.onIndexChanged(startIndex, endIndex);
        lastIndex = startIndex;
        lastSize = endIndex;
        maxValue = 0;
        // Starting both limits at zero keeps zero in range: values from -3 to 5 give -3 to 5, and
        // values from 2 to 5 give 0 to 5.
        minValue = 0;
        for (int i = startIndex; i <= endIndex; i++) {
            // Here EMV counts from index period1 - 1; with period1 14, that is index 13.
            if (i >= emvModel.period1 - 1) {
                if (emvModel.emvEnabled) {
                    maxValue = Math.max(maxValue, emvModel.emv[i]);
                    minValue = Math.min(minValue, emvModel.emv[i]);
                }
            }
            // EMVA counts from period1 + period2 - 2; with periods 14 and 9, that is index 21.
            if (i >= emvModel.period1 + emvModel.period2 - 2 &&
                    emvModel.emvaEnabled) {
                maxValue = Math.max(maxValue, emvModel.emva[i]);
                minValue = Math.min(minValue, emvModel.emva[i]);
            }
        }
        // With a height of 200 and a range of -3 to 5, scale is 25; a flat window leaves scale as
        // it was.
        if (maxValue - minValue != 0) {
            scale = dispRect.height() / (maxValue - minValue);
        }
    }

}
