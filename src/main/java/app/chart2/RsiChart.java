/*
 * Draws one line for each entry in rsiValues and builds their header labels. onIndexChanged finds
 * the range of the enabled lines over the visible window and sets scale. draw adds one point per
 * bar to the path of each enabled line and then draws them together. The header and the early exit
 * read periods[0] to periods[2], so at least three periods are expected.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.cni.sec.hk.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.Stock;
import indicator.IndicatorData;
import indicator.RsiModel;
import app.quote.kline.KLineSnapshot;
import kline.KLineUtils;

import java.util.List;

public class RsiChart extends BaseIndicatorChart {

    private RsiModel rsiModel;

    public RsiChart(Stock stock, List<KLineSnapshot> data, Rect rect, Rect drawRect, int lineWidth,
                    int textSize, int precision) {
        super(stock, data, rect, drawRect, lineWidth, textSize, precision);
        rsiModel = new RsiModel(data);
    }

    @Override
    protected IndicatorData getNodeHelper() {
        return rsiModel;
    }

    @Override
    public void draw(Canvas canvas, int scroll, int startIndex, int endIndex, int itemWidth, int itemGap,
                     int hoverIndex, int indicatorType) {
        super.draw(canvas, scroll, startIndex, endIndex, itemWidth, itemGap, hoverIndex, indicatorType);
        KLineUtils.logOut("KLineTechChartRSI", "KTechChartRSI draw start");
        canvas.save();
        canvas.clipRect(dispRect);

        int w = dispRect.left + scroll;
        int bottom = dispRect.bottom;
        // There is one path per line, indexed the same way as rsiValues and enabled.
        Path[] paths = new Path[rsiModel.rsiValues.length];
        for (int i = startIndex; i <= endIndex; i++) {
            int f = w + itemWidth / 2;
            // Unlike ArbrChart and EmvChart, there is no warm-up check here: each enabled line
            // gets a point at every bar from startIndex.
            for (int j = 0, size = rsiModel.rsiValues.length; j < size; j++) {
                if (!rsiModel.enabled[j]) {
                    continue;
                }
                addPathValue(paths, j, rsiModel.rsiValues[j], i, f, bottom);
            }
            w = w + itemWidth + itemGap;
        }
        drawLines(canvas, paths);
        canvas.restore();
        KLineUtils.logOut("KLineTechChartRSI", "KTechChartRSI draw end");
    }

    @Override
    public TopTextItem[] getTopTextItems(int barWidth, int i, int indicatorType) {
        TopTextItem[] topTextItems = new TopTextItem[1 + rsiModel.periods.length];
        topTextItems[0] = new TopTextItem((compactTopLabel ? "" : ResourceUtils.getString(R.string.lwp)) + "(" +
                rsiModel.periods[0] + "," + rsiModel.periods[1] + "," + rsiModel.periods[2] +
                ")", KLineUtils.getTextColorDefault());

        for (int j = 0, length = rsiModel.periods.length; j < length; j++) {
            if (rsiModel.enabled[j]) {
                // Each line keeps its fixed slot 1 + j, so a disabled line leaves its slot null.
                topTextItems[1 + j] = new TopTextItem("RSI" + (j + 1) + ":" +
                        KLineUtils.reBuildNum(precision, rsiModel.rsiValues[j][i]), KLineUtils.getLineColor(j));
            }
        }
        return topTextItems;
    }

    @Override
    protected void onIndexChanged(int startIndex, int endIndex) {
        super.onIndexChanged(startIndex, endIndex);
        lastIndex = startIndex;
        lastSize = endIndex;
        maxValue = 0;
        minValue = 0;
        // scale is reset along with the limits, so the early return below leaves it at 0.
        scale = 0;
        // When the window ends before every period's first value, nothing is computed; with
        // periods 6, 12 and 24, any endIndex below 5 returns here.
        if (endIndex < rsiModel.periods[0] - 1 && endIndex < rsiModel.periods[1] - 1 &&
                endIndex < rsiModel.periods[2] - 1) {
            return;
        }
        // The first enabled value seeds both limits, so unlike EmvChart the range need not include
        // zero.
        boolean minMaxInit = false;
        for (int i = startIndex; i <= endIndex; i++) {
            for (int j = 0, length = rsiModel.rsiValues.length; j < length; j++) {
                if (rsiModel.enabled[j]) {
                    if (minMaxInit) {
                        maxValue = Math.max(maxValue, rsiModel.rsiValues[j][i]);
                        minValue = Math.min(minValue, rsiModel.rsiValues[j][i]);
                    } else {
                        maxValue = rsiModel.rsiValues[j][i];
                        minValue = rsiModel.rsiValues[j][i];
                        minMaxInit = true;
                    }
                }
            }
        }
        // A flat window keeps the 0 scale set by the reset above.
        if (maxValue - minValue != 0) {
            scale = dispRect.height() / (maxValue - minValue);
        }
    }

}
