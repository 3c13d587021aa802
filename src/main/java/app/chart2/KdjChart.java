/*
 * Draws the KDJ indicator pane with up to three lines, K, D and J, each gated by its show flag in
 * the KdjData built from the snapshot list. onIndexChanged fixes maxValue, minValue and scale for
 * the visible bars, and draw projects each shown value into dispRect with them. getTopTextItems
 * labels the parameters n, m1 and m2 and each shown line's value at one bar.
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
import indicator.KdjData;

public class KdjChart extends BaseIndicatorChart {

    private KdjData kdj;

    public KdjChart(Stock stock, List<KLineSnapshot> list, Rect rect, Rect rect2,
                    int digits, int timelyType, int setDecimal) {
        super(stock, list, rect, rect2, digits, timelyType, setDecimal);
        kdj = new KdjData(list);
    }

    @Override
    protected IndicatorData getNodeHelper() {
        return kdj;
    }

    @Override
    public void draw(Canvas canvas, int x, int i, int iMax, int unitWidth, int spaceWidth,
                     int hoverIndex, int indicatorType) {
        super.draw(canvas, x, i, iMax, unitWidth, spaceWidth, hoverIndex, indicatorType);
        KLineUtils.logOut("KLineTechChartKDJ", "KTechChartKDJ draw start");
        canvas.save();
        // The clip keeps the lines inside the pane; restore below removes it again.
        canvas.clipRect(this.dispRect);
        x += this.dispRect.left;
        int bottom = this.dispRect.bottom;
        // Path slots are fixed per line, 0 for K, 1 for D and 2 for J, matching the colour indexes
        // in getTopTextItems; unlike DmaChart, every shown line is drawn from the first visible
        // bar.
        Path[] paths = new Path[3];
        while (i <= iMax) {
            // h is the bar centre; x already includes dispRect.left, so with left 10 and unitWidth
            // 8 the first point is at 14.
            int h = x + (unitWidth / 2);
            if (kdj.showK) {
                addPathValue(paths, 0, kdj.kValues, i, h, bottom);
            }
            if (kdj.showD) {
                addPathValue(paths, 1, kdj.dValues, i, h, bottom);
            }
            if (kdj.showJ) {
                addPathValue(paths, 2, kdj.jValues, i, h, bottom);
            }
            x = unitWidth + spaceWidth + x;
            i++;
        }
        drawLines(canvas, paths);
        canvas.restore();
        KLineUtils.logOut("KLineTechChartKDJ", "KTechChartKDJ draw end");
    }

    @Override
    public TopTextItem[] getTopTextItems(int unitWidth, int i, int indicatorType) {
        TopTextItem[] items = new TopTextItem[kdj.getLineCount() + 1];
        // The compact label drops the title but keeps the parameters
        String text = (compactTopLabel ? "" : ResourceUtils.getString(R.string.pxb)) + "(" +
                (this.kdj.n) + "," +
                (this.kdj.m1) + "," +
                (this.kdj.m2) + ")";
        items[0] = new TopTextItem(text, KLineUtils.getTextColorDefault());
        if (kdj.showK) {
            items[1] = new TopTextItem("K" + ":" + KLineUtils.reBuildNum(precision, kdj.kValues[i]), KLineUtils.getLineColor(0));
        }
        if (kdj.showD) {
            // D moves to slot 1 when K is hidden so the shown labels stay packed, and J always
            // takes the last slot.
            items[kdj.showK ? 2 : 1] = new TopTextItem("D" + ":" + KLineUtils.reBuildNum(precision, kdj.dValues[i]), KLineUtils.getLineColor(1));
        }
        if (kdj.showJ) {
            items[items.length - 1] = new TopTextItem("J" + ":" + KLineUtils.reBuildNum(precision, kdj.jValues[i]), KLineUtils.getLineColor(2));
        }
        return items;
    }

    @Override
    protected void onIndexChanged(int startIndex, int endIndex) {
        super.onIndexChanged(startIndex, endIndex);
        this.lastIndex = startIndex;
        this.lastSize = endIndex;
        // The maximum starts at zero, so the top of the range is never below zero, while the
        // minimum starts from real data and need not reach zero: values between 10 and 95 give min
        // 10, max 95 and scale height/85.
        this.maxValue = 0.0d;
        // Start the minimum from the first visible line's first value
        if (kdj.showK || kdj.showD || kdj.showJ) {
            if (kdj.showK) {
                this.minValue = kdj.kValues[startIndex];
            } else if (kdj.showD) {
                this.minValue = kdj.dValues[startIndex];
            } else {
                this.minValue = kdj.jValues[startIndex];
            }
        }
        int i = startIndex;
        while (i <= endIndex) {
            if (kdj.showK) {
                this.maxValue = Math.max(this.maxValue, (double) kdj.kValues[i]);
                this.minValue = Math.min(this.minValue, (double) kdj.kValues[i]);
            }
            if (kdj.showD) {
                this.maxValue = Math.max(this.maxValue, (double) kdj.dValues[i]);
                this.minValue = Math.min(this.minValue, (double) kdj.dValues[i]);
            }
            if (kdj.showJ) {
                this.maxValue = Math.max(this.maxValue, (double) kdj.jValues[i]);
                this.minValue = Math.min(this.minValue, (double) kdj.jValues[i]);
            }
            i++;
        }
        // Equal bounds leave the earlier scale unchanged rather than dividing by zero.
        if (this.maxValue - this.minValue != 0.0d) {
            this.scale = this.dispRect.height() / (this.maxValue - this.minValue);
        }
    }
}
