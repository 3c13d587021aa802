/*
 * Draws five days side by side, each row of a TimeSharingFiveDayCache in its own column of one
 * fifth of the width. The spacing for each column comes from that day's node count.
 */
package app.chart4;

import kline.KLineUtils;

import app.util.UiUtil;

import android.graphics.Canvas;
import android.graphics.Rect;

import chart.TimeSharingCache;
import chart.TimeSharingFiveDayCache;

import com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView;
import com.yx.quote.domainmodel.model.Stock;

public class TimeSharingFiveDayChart extends TimeSharingChart {

    public TimeSharingFiveDayChart(TimeSharingView view, Stock stock, int period, Rect rectWake,
                                   double prevClose, double refHigh, double refLow, boolean showAvgLine) {
        super(view, stock, period, rectWake, prevClose, refHigh, refLow, showAvgLine);
    }

    @Override
    protected void drawTimeSharingLine(Canvas canvas) {
        if (dataModel == null || dataModel.nodes == null)
            return;
        KLineUtils.logOut("TimeSharingFiveDayChart", "drawTimeSharingLine  mNodes length = " + dataModel.nodes.length);
        for (int i = 0; i < dataModel.nodes.length; i++) {
            // Column i starts i column widths right of rect.left; only column 0 draws the
            // last-price line.
            drawCurve(canvas, dataModel.nodes[i], rect.left + i * chartWidth, 2.5f, UiUtil.dp2px(1f), getSpacing(i));
        }
    }

    @Override
    public void updateBounds(Rect rectWake) {
        this.rect = rectWake;
        // For example, a width of 500 gives columns of 100.
        chartWidth = rect.width() / 5f;
        xStep = chartWidth / (dataModel.loadTradeTimeNodes(periodType) - 1);
        recalcScale();
    }

    @Override
    protected  TimeSharingCache createDataModel(Stock stock) {
        return new TimeSharingFiveDayCache(stock, periodType);
    }

    @Override
    public float getSpacing(int position) {
        // For example, a 100 px column with 101 nodes that day gives 1 px spacing.
        return chartWidth / (dataModel.getNodeCountAt(periodType, position) - 1);
    }
}
