/*
 * Draws the DMA indicator pane: a DMA line and its smoothed AMA line across the visible bars. Each
 * line is shown only when its flag in DmaData is set. onIndexChanged sets maxValue, minValue and
 * scale for the visible index range. draw then maps each value into dispRect with that scale.
 * getTopTextItems builds the header for a single bar index.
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

import indicator.DmaData;
import indicator.IndicatorData;

public class DmaChart extends BaseIndicatorChart {

    /**
     * Built once in the constructor from the snapshot list; draw, the labels and the range all
     * read its dma and ama arrays by bar index.
     */
    private DmaData dma;

    public DmaChart(Stock stock, List<KLineSnapshot> list, Rect rect, Rect rect2,
                    int digits, int timelyType, int setDecimal) {
        super(stock, list, rect, rect2, digits, timelyType, setDecimal);
        dma = new DmaData(list);
    }

    @Override
    protected IndicatorData getNodeHelper() {
       return dma;
    }

    @Override
    public void draw(Canvas canvas, int offsetX, int i, int iMax, int unitWidth, int spaceWidth,
                     int hoverIndex, int indicatorType) {
        super.draw(canvas, offsetX, i, iMax, unitWidth, spaceWidth, hoverIndex, indicatorType);
        KLineUtils.logOut("KLineTechChartDMA", "KLineTechChartDMA draw start");
        canvas.save();
        // The clip keeps the lines inside the pane; restore below drops it again for whatever
        // draws next on the canvas.
        canvas.clipRect(this.dispRect);
        offsetX += this.dispRect.left;
        int bottom = this.dispRect.bottom;
        Path[] paths = new Path[2];
        while (i <= iMax) {
            // Each point sits at its bar's horizontal centre: with dispRect.left 10, unitWidth 8
            // and spaceWidth 2, the first centres are 14 and 24.
            int x = offsetX + (unitWidth / 2);
            // Lines only start once enough bars exist for their periods
            if (i >= dma.longPeriod - 1 && dma.showDma) {
                addPathValue(paths, 0, dma.dma, i, x, bottom);
            }
            // The AMA needs smoothPeriod - 1 more bars than the DMA: with longPeriod 26 and
            // smoothPeriod 10, DMA starts at index 25 and AMA at index 34.
            if (i >= dma.longPeriod + dma.smoothPeriod - 2 && dma.showAma) {
                addPathValue(paths, 1, dma.ama, i, x, bottom);
            }
            offsetX = unitWidth + spaceWidth + offsetX;
            i++;
        }
        drawLines(canvas, paths);
        canvas.restore();
        KLineUtils.logOut("KLineTechChartDMA", "KLineTechChartDMA draw end");
    }

    @Override
    protected TopTextItem[] getTopTextItems(int unitWidth, int i, int indicatorType) {
        TopTextItem[] items = new TopTextItem[dma.getLineCount() + 1];
        // The compact label drops the title but keeps the parameters
        String text = (compactTopLabel ? "" : ResourceUtils.getString(R.string.p30)) + "(" +
                (this.dma.shortPeriod) + "," +
                (this.dma.longPeriod) + "," +
                (this.dma.smoothPeriod) +
                ")";
        items[0] = new TopTextItem(text, KLineUtils.getTextColorDefault());
        if (dma.showDma) {
            // DMA takes slot 1 and AMA the last slot, so when both are shown the AMA value follows
            // the DMA value.
            items[1] = new TopTextItem("DDD" + ":" + KLineUtils.reBuildNum(precision, dma.dma[i]), KLineUtils.getLineColor(0));
        }
        if (dma.showAma) {
            items[items.length - 1] = new TopTextItem("DDDMA:" + KLineUtils.reBuildNum(precision, dma.ama[i]), KLineUtils.getLineColor(1));
        }
        return items;
    }

    @Override
    protected void onIndexChanged(int startIndex, int endIndex) {
        super.onIndexChanged(startIndex, endIndex);
        this.lastIndex = startIndex;
        this.lastSize = endIndex;
        // Both bounds start at zero, so the range always spans zero: DMA values between 3 and 8
        // give max 8, min 0 and scale height/8.
        this.maxValue = 0.0D;
        this.minValue = 0.0D;
        for (int i = startIndex; i <= endIndex; i++) {
            if (dma.showDma) {
                this.maxValue = Math.max(this.maxValue, (double) dma.dma[i]);
                this.minValue = Math.min(this.minValue, (double) dma.dma[i]);
            }
            if (dma.showAma) {
                this.maxValue = Math.max(this.maxValue, (double) dma.ama[i]);
                this.minValue = Math.min(this.minValue, (double) dma.ama[i]);
            }
        }
        // A zero-width range leaves the previous scale in place instead of dividing by zero.
        if (this.maxValue - this.minValue != 0.0d) {
            this.scale = this.dispRect.height() / (this.maxValue - this.minValue);
        }
    }
}
