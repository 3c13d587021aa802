/*
 * Draws a stock option's implied volatility as a single line in the indicator area. onIndexChanged
 * scans the visible node range for the minimum and maximum values and derives the vertical scale.
 * draw then maps each visible node's value into dispRect with that scale. iv reads each node's
 * impliedVolatility and yields 0 for a missing node, so gaps drop to the range's floor.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.cni.sec.hk.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.Stock;
import indicator.IndicatorData;
import app.quote.kline.KLineSnapshot;
import kline.KLineUtils;

import java.util.List;

/**
 * Implied volatility of a US option, one line over the nodes' impliedVolatility values.
 */
public class IvChart extends BaseIndicatorChart {

    public IvChart(Stock stock, List<KLineSnapshot> data, Rect rect, Rect drawRect, int lineWidth,
                   int textSize, int precision) {
        super(stock, data, rect, drawRect, lineWidth, textSize, precision);
    }

    @Override
    protected IndicatorData getNodeHelper() {
        return null;
    }

    @Override
    public void draw(Canvas canvas, int scroll, int startIndex, int endIndex, int itemWidth, int itemGap,
                     int hoverIndex, int indicatorType) {
        super.draw(canvas, scroll, startIndex, endIndex, itemWidth, itemGap, hoverIndex, indicatorType);
        canvas.save();
        // Clipping keeps points that fall outside the display area from being drawn.
        canvas.clipRect(dispRect);
        int w = dispRect.left + scroll;
        Path[] paths = new Path[1];
        for (int i = startIndex; i <= endIndex; i++) {
            // The minimum sits on the bottom edge. With min 0.2, max 0.6 and height 200, scale is
            // 500, so 0.4 lands 100 px above the bottom. When scale is 0, every point lies on the
            // bottom.
            float y = (float) (dispRect.bottom - (iv(i) - minValue) * scale);
            // Each point sits at the horizontal centre of its item slot. The next slot starts
            // itemWidth plus itemGap further right.
            addPathPoint(paths, 0, w + itemWidth / 2, y);
            w = w + itemWidth + itemGap;
        }
        drawLines(canvas, paths);
        canvas.restore();
    }

    @Override
    public TopTextItem[] getTopTextItems(int barWidth, int i, int indicatorType) {
        return new TopTextItem[]{new TopTextItem(ResourceUtils.getString(R.string.px4) + ":" +
                KLineUtils.reBuildNum(precision, iv(i)), KLineUtils.getLineColor(0))};
    }

    @Override
    protected void onIndexChanged(int startIndex, int endIndex) {
        super.onIndexChanged(startIndex, endIndex);
        lastIndex = startIndex;
        lastSize = endIndex;
        scale = 0;
        // An empty range leaves scale at 0 and the old extremes untouched.
        if (endIndex < startIndex) {
            return;
        }
        // Seeds both extremes with the first node so the loop only widens them.
        maxValue = iv(startIndex);
        minValue = maxValue;
        for (int i = startIndex; i <= endIndex; i++) {
            maxValue = Math.max(maxValue, iv(i));
            minValue = Math.min(minValue, iv(i));
        }
        // A flat range keeps scale at 0, which avoids dividing by zero.
        if (maxValue - minValue != 0) {
            scale = dispRect.height() / (maxValue - minValue);
        }
    }

    private double iv(int index) {
        KLineSnapshot node = getNode(index);
        return node == null ? 0 : node.impliedVolatility;
    }
}
