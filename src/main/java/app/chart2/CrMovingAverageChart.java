/*
 * Draws a CR line and several MA lines from a MovingAverageModel built from the snapshot list, and
 * builds their header labels. onIndexChanged scans every enabled line over the visible window to
 * set minValue, maxValue and scale. draw then adds one path point per bar to each enabled line and
 * draws all the paths at once. Each MA line starts only after its period plus its shift has
 * passed.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.cni.sec.hk.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.Stock;
import indicator.IndicatorData;
import indicator.MovingAverageModel;
import app.quote.kline.KLineSnapshot;
import kline.KLineUtils;

import java.util.List;

public class CrMovingAverageChart extends BaseIndicatorChart {

    private final MovingAverageModel crModel;

    public CrMovingAverageChart(Stock stock, List<KLineSnapshot> data, Rect rect, Rect drawRect, int lineWidth,
                                int textSize, int precision) {
        super(stock, data, rect, drawRect, lineWidth, textSize, precision);
        crModel = new MovingAverageModel(data);
    }

    @Override
    protected IndicatorData getNodeHelper() {
        return crModel;
    }

    @Override
    public void draw(Canvas canvas, int scroll, int startIndex, int endIndex, int itemWidth, int itemGap,
                     int hoverIndex, int indicatorType) {
        super.draw(canvas, scroll, startIndex, endIndex, itemWidth, itemGap, hoverIndex, indicatorType);
        KLineUtils.logOut("KLineTechChartCR", "KLineTechChartCR draw start");
        canvas.save();
        // The clip keeps the lines inside dispRect, and restore removes it after drawing.
        canvas.clipRect(dispRect);
        int w = dispRect.left + scroll;
        int bottom = dispRect.bottom;
        // path 0 is the CR line, the MA lines follow it
        Path[] paths = new Path[5];
        // Each bar's center is w + itemWidth / 2, and w advances by itemWidth + itemGap. With
        // dispRect.left 0, scroll -5, itemWidth 8 and itemGap 2, the centers are -1, 9 and 19.
        for (int i = startIndex; i <= endIndex; i++) {
            int f = w + itemWidth / 2;
            // The CR line has no warm-up check here and gets a point at every bar in the range.
            if (crModel.crEnabled) {
                addPathValue(paths, 0, crModel.crValues, i, f, bottom);
            }
            // Each MA uses path slot 1 + j, so with five slots maValues can hold at most four
            // lines.
            for (int j = 0, size = crModel.maValues.length; j < size; j++) {
                // With maPeriods[j] 10 and maShifts[j] 3, MA j starts at index 12, and earlier
                // bars are skipped.
                if (i >= crModel.maPeriods[j] - 1 + crModel.maShifts[j]) {
                    if (!crModel.maEnabled[j]) {
                        continue;
                    }
                    addPathValue(paths, 1 + j, crModel.maValues[j], i, f, bottom);
                }
            }
            w = w + itemWidth + itemGap;
        }
        drawLines(canvas, paths);
        canvas.restore();
        KLineUtils.logOut("KLineTechChartCR", "KLineTechChartCR draw end");
    }

    @Override
    protected TopTextItem[] getTopTextItems(int barWidth, int indexSize, int indicatorType) {
        TopTextItem[] topTextItems = new TopTextItem[1 + crModel.getLineCount()];
        // The title lists the CR period and the first four MA periods, so maPeriods needs at least
        // four entries.
        topTextItems[0] = new TopTextItem((compactTopLabel ? "" : ResourceUtils.getString(R.string.eo)) + "(" + crModel
                .period
                + "," + crModel.maPeriods[0] + "," + crModel.maPeriods[1] + "," + crModel.maPeriods[2] +
                "," + crModel.maPeriods[3] + ")", KLineUtils.getTextColorDefault());
        if (crModel.crEnabled) {
            topTextItems[crModel.crEnabled ? 1 : 0] = new TopTextItem("CR:" + KLineUtils.reBuildNum(precision, crModel
                    .crValues[indexSize]), KLineUtils.getLineColor(0));
        }
        for (int i = 0; i < crModel.maEnabled.length; i++) {
            if (crModel.maEnabled[i]) {
                // MA i goes after the title and, when the CR line is shown, after the CR slot.
                topTextItems[(crModel.crEnabled ? 1 : 0) + 1 + i] = new TopTextItem(
                        "MA" + (i + 1) + ":" + KLineUtils.reBuildNum(precision, crModel
                                .maValues[i][indexSize]),
                        KLineUtils.getLineColor(i + 1));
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
        // first records whether the limits hold a real value yet. A CR line seeds minValue, and
        // without one the first eligible MA value seeds both limits.
        boolean first = false;
        if (crModel.crEnabled) {
            minValue = crModel.crValues[startIndex];
            first = true;
        }
        for (int i = startIndex; i <= endIndex; i++) {
            if (crModel.crEnabled) {
                maxValue = Math.max(maxValue, crModel.crValues[i]);
                minValue = Math.min(minValue, crModel.crValues[i]);
            }
            for (int j = 0, size = crModel.maValues.length; j < size; j++) {
                if (i >= crModel.maPeriods[j] - 1 + crModel.maShifts[j]) {
                    if (!crModel.maEnabled[j]) {
                        continue;
                    }
                    if (first) {
                        maxValue = Math.max(maxValue, crModel.maValues[j][i]);
                        minValue = Math.min(minValue, crModel.maValues[j][i]);
                    } else {
                        // Without a CR line, maxValue is replaced by this MA value instead of
                        // staying at 0, so the range can lie wholly below zero.
                        maxValue = crModel.maValues[j][i];
                        minValue = crModel.maValues[j][i];
                        first = true;
                    }
                }
            }
        }
        // A flat window leaves scale as it was instead of dividing by zero.
        if (maxValue - minValue != 0) {
            scale = dispRect.height() / (maxValue - minValue);
        }
    }
}
