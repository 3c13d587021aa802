/*
 * Draws UPPER, MID and LOWER band lines on top of the candle chart it extends, and builds the
 * header labels for one chosen bar. The constructor derives a BollData from the same snapshot list
 * the candles use. draw first lets the superclass paint the candles, then traces the three series
 * into a three-slot Path array through addPathValue and paints them together with drawLines. At
 * the minimum bar width both draw and getTopTextItems add nothing of their own.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.cni.sec.hk.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import app.finance.QuoteFormatter;
import indicator.BollData;
import indicator.IndicatorData;
import app.quote.kline.KLineSnapshot;
import kline.KLineUtils;
import app.quote.kline.KLineView;
import settings.Settings2;

public class BollChart extends KLineCandle {

    /**
     * Built once from the constructor's data list and read by bar index in draw and
     * getTopTextItems.
     */
    private BollData bollData;

    public BollChart(Stock stock, List<KLineSnapshot> data, Rect allRect, Rect labelRect
            , int period, int tmpVar1, int tmpVar2) {
        super(stock, data, allRect, labelRect, period, tmpVar1, tmpVar2);
        bollData = new BollData(data);
    }

    @Override
    protected IndicatorData getNodeHelper() {
        // Exposes the band series through the superclass hook.
        return bollData;
    }

    @Override
    public void draw(Canvas canvas, int originX, int leftIndex, int rightIndex, int itemWidth, int itemGap, int hoverIndex, int indicatorType) {
        super.draw(canvas, originX, leftIndex, rightIndex, itemWidth, itemGap, hoverIndex, indicatorType);

        // At the narrowest bar width only the candles from super.draw are shown and the bands are
        // skipped.
        if (itemWidth == KLineView.minBarWidth)
            return;

        canvas.save();
        // Clipping to dispRect keeps band segments inside the chart area; the restore at the end
        // undoes both the save and the clip.
        canvas.clipRect(dispRect);

        int x = dispRect.left + originX;
        int y = dispRect.bottom;
        Path[] pathArr = new Path[3];
        // i runs from leftIndex to rightIndex inclusive. x advances by itemWidth plus itemGap, and
        // each point sits at the bar centre x + itemWidth/2, which is integer division: itemWidth =
        // 7 gives an offset of 3.
        for (int i=leftIndex; i<=rightIndex; i++) {
            float x2 = x + itemWidth / 2;
            float y2 = y;
            // Indices below firstParam - 1 add no point, so all three lines start at the same bar:
            // with firstParam 20 the first point is at index 19.
            if (i >= bollData.firstParam - 1) {
                addPathValue(pathArr, 0, bollData.upper, i, x2, y2);
                addPathValue(pathArr, 1, bollData.mid, i, x2, y2);
                addPathValue(pathArr, 2, bollData.lower, i, x2, y2);
            }
            x += (itemWidth + itemGap);
        }
        drawLines(canvas, pathArr);

        canvas.restore();
    }

    @Override
    public IndicatorChart.TopTextItem[] getTopTextItems(int itemWidth, int indexSize, int indicatorType) {
        if (itemWidth == KLineView.minBarWidth)
            return null;

        // One slot for each visible line plus one for the parameter title, and one more when an
        // adjust-type label leads.
        int len = bollData.visibleLineCount() + 1;
        int offset = 1;
        boolean isAdjust = isAdjustType();
        if (isAdjust) {
            len++;
        }
        IndicatorChart.TopTextItem[] itemArr = new IndicatorChart.TopTextItem[len];
        if (isAdjust) {
            itemArr[0] = new IndicatorChart.TopTextItem(QuoteFormatter.formatAdjustType(Settings2.getInstance().getAdjustType()), KLineUtils.getTextColorDefault());
            offset++;
        }
        // Trace with adjust on and visibleLineCount() returning 3: len is 5, offset becomes 2, the
        // title lands in slot 1, UPPER in 2, MID in 3, and LOWER always in the last slot, 4.
        String sLable = compactTopLabel? "": ResourceUtils.getString(R.string.o5);
        itemArr[offset-1] = new IndicatorChart.TopTextItem(sLable +"("+ bollData.firstParam +","+ bollData.secondParam +")", KLineUtils.getTextColorDefault());
        // indexSize indexes the series directly, so the values shown belong to that bar.
        if (bollData.showUpper) {
            itemArr[offset++] = new IndicatorChart.TopTextItem("UPPER:" + KLineUtils.reBuildNum(precision, bollData.upper[indexSize])
                    , KLineUtils.getLineColor(0));
        }
        if (bollData.showMid) {
            itemArr[offset++] = new IndicatorChart.TopTextItem("MID:" + KLineUtils.reBuildNum(precision, bollData.mid[indexSize])
                    , KLineUtils.getLineColor(1));
        }
        if (bollData.showLower) {
            itemArr[len-1] = new IndicatorChart.TopTextItem("LOWER:" + KLineUtils.reBuildNum(precision, bollData.lower[indexSize])
                    , KLineUtils.getLineColor(2));
        }
        return itemArr;
    }

}
