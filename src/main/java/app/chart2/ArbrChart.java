/*
 * Draws the AR and BR indicator lines over the visible bars and builds their header labels. All
 * three overrides read the period, the ar and br arrays and the enable flags from one ArbrModel
 * built from the snapshot list. onIndexChanged sets minValue, maxValue and scale for the visible
 * window. draw then turns each value into a path point through addPathValue, and getTopTextItems
 * shows the values at the index it is given.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.cni.sec.hk.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.Stock;
import indicator.ArbrModel;
import indicator.IndicatorData;
import app.quote.kline.KLineSnapshot;
import kline.KLineUtils;

import java.util.List;

public class ArbrChart extends BaseIndicatorChart {

    private ArbrModel arbrModel;

    public ArbrChart(Stock stock, List<KLineSnapshot> data, Rect rect, Rect drawRect, int lineWidth,
                     int textSize, int precision) {
        super(stock, data, rect, drawRect, lineWidth, textSize, precision);
        arbrModel = new ArbrModel(data);
    }

    @Override
    protected IndicatorData getNodeHelper() {
        return arbrModel;
    }

    @Override
    public void draw(Canvas canvas, int scroll, int startIndex, int endIndex, int itemWidth, int itemGap,
                     int hoverIndex, int indicatorType) {
        super.draw(canvas, scroll, startIndex, endIndex, itemWidth, itemGap, hoverIndex, indicatorType);
        KLineUtils.logOut("KLineTechChartARBR", "KLineTechChartARBR draw start");
        // save here and restore at the end keep the clip to dispRect from reaching later drawing
        // on the same canvas.
        canvas.save();
        canvas.clipRect(dispRect);
        // scroll shifts the first bar's left edge, and each bar's point sits at its horizontal
        // center f.
        int w = dispRect.left + scroll;
        int bottom = dispRect.bottom;
        Path[] paths = new Path[2];
        for (int i = startIndex; i <= endIndex; i++) {
            int f = w + itemWidth / 2;
            // Bars before the first full period have no value yet, so with period 26 the first
            // point is at index 25.
            if (i >= arbrModel.period - 1) {
                if (arbrModel.arEnabled) {
                    addPathValue(paths, 0, arbrModel.ar, i, f, bottom);
                }
                if (arbrModel.brEnabled) {
                    addPathValue(paths, 1, arbrModel.br, i, f, bottom);
                }
            }
            // The next bar's left edge advances even when no point was added, so later bars stay
            // aligned.
            w = w + itemWidth + itemGap;
        }
        // Both lines are built across the whole range first and drawn once afterwards.
        drawLines(canvas, paths);
        canvas.restore();
        KLineUtils.logOut("KLineTechChartARBR", "KLineTechChartARBR draw end");
    }

    @Override
    protected TopTextItem[] getTopTextItems(int barWidth, int indexSize, int indicatorType) {
        int length = arbrModel.getLineCount() + 1;
        TopTextItem[] topTextItems = new TopTextItem[length];
        // In compact mode the localized name is dropped and only the period is kept, for example
        // "(26)".
        topTextItems[0] = new TopTextItem((compactTopLabel ? "" : ResourceUtils.getString(R.string.ys)) +
                "(" +
                arbrModel.period + ")", KLineUtils.getTextColorDefault());
        if (arbrModel.arEnabled) {
            topTextItems[1] = new TopTextItem("AR:" + KLineUtils
                    .reBuildNum(precision, arbrModel.ar[indexSize]), KLineUtils.getLineColor(0));
        }
        if (arbrModel.brEnabled) {
            // BR goes in the last slot, length - 1, rather than at a fixed index.
            topTextItems[length - 1] = new TopTextItem("BR:" + KLineUtils
                    .reBuildNum(precision, arbrModel.br[indexSize]), KLineUtils.getLineColor(1));
        }
        return topTextItems;
    }

    @Override
    protected void onIndexChanged(int startIndex, int endIndex) {
        super.onIndexChanged(startIndex, endIndex);
        lastIndex = startIndex;
        lastSize = endIndex;
        // maxValue starts at 0, so the top of the range is never below zero, while minValue is
        // seeded from the first enabled line at startIndex.
        maxValue = 0;
        if (arbrModel.arEnabled) {
            minValue = arbrModel.ar[startIndex];
        } else if (arbrModel.brEnabled) {
            minValue = arbrModel.br[startIndex];
        }
        for (int i = startIndex; i <= endIndex; i++) {
            if (arbrModel.arEnabled) {
                maxValue = Math.max(maxValue, arbrModel.ar[i]);
                minValue = Math.min(minValue, arbrModel.ar[i]);
            }
            if (arbrModel.brEnabled) {
                maxValue = Math.max(maxValue, arbrModel.br[i]);
                minValue = Math.min(minValue, arbrModel.br[i]);
            }
        }
        // A flat window leaves scale as it was instead of dividing by zero; with a height of 200
        // and values from 50 to 150, scale is 2.
        if (maxValue - minValue != 0) {
            scale = dispRect.height() / (maxValue - minValue);
        }
    }

}
