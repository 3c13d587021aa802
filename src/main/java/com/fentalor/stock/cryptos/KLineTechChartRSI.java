/*
 * Draws the RSI indicator panel as up to three lines, one per RSI cycle, using values from a
 * KLineCoreRSI built over the node list. calculateDispSection resets the shared range and scale,
 * then rebuilds them from the enabled series in the visible range. draw plots each enabled series
 * into its own path against the panel bottom. getTopTextItems labels the cycles and one node's
 * values. Per-series enable flags in mRsiEnable gate scaling, drawing and labels alike.
 */
package com.fentalor.stock.cryptos;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import kline.KLineUtils;

public class KLineTechChartRSI extends KLineTechChart {
    private static final String TAG = "KLineTechChartRSI";

    private KLineCoreRSI mRSIData;

    public KLineTechChartRSI(Stock stock, List<KLineNode> nodes, Rect dispRect,
                             Rect rawRect, int labelX, int labelY, int topLabelY) {
        super(stock, nodes, dispRect, rawRect, labelX, labelY, topLabelY);
        this.mRSIData = new KLineCoreRSI(nodes);
    }

    @Override
    protected void calculateDispSection(int startIndex, int endIndex) {
        super.calculateDispSection(startIndex, endIndex);
        mStartIndex = startIndex;
        mEndIndex = endIndex;
        double maxValue = 0;
        double minValue = 0;
        // The range and scale are zeroed up front, so an early return leaves a zero scale rather
        // than stale values.
        mMaxValue = 0;
        mMinValue = 0;
        mHeightScale = 0;
        // If the visible range ends before every one of the three cycles has enough nodes, nothing
        // is scanned. Example: cycles 6, 12 and 24 with endIndex 4 return here.
        if (endIndex < mRSIData.mRsiCycles[0] - 1 && endIndex < mRSIData.mRsiCycles[1] - 1 && endIndex < mRSIData.mRsiCycles[2] - 1) {
            return;
        }
        // The first enabled value seen seeds both max and min. Unlike the KDJ and MACD panels, the
        // range is therefore not anchored at 0.
        boolean hasInit = false;
        for (int i = startIndex; i <= endIndex; i++) {
            for (int j = 0; j < mRSIData.mRSI.length; j++) {
                if (mRSIData.mRsiEnable[j]) {
                    if (hasInit) {
                        maxValue = Math.max(maxValue, mRSIData.mRSI[j][i]);
                        minValue = Math.min(minValue, mRSIData.mRSI[j][i]);
                    } else {
                        hasInit = true;
                        maxValue = mRSIData.mRSI[j][i];
                        minValue = mRSIData.mRSI[j][i];
                    }
                }
            }
        }
        mMaxValue = maxValue;
        mMinValue = minValue;
        // When max equals min, for example when nothing is enabled, mHeightScale stays 0.
        if (mMaxValue - mMinValue != 0) {
            mHeightScale = mDispRect.height() / (mMaxValue - mMinValue);
        }
    }

    @Override
    public void draw(Canvas canvas, int leftWidth, int startIndex, int endIndex,
                     float candleWidth, float candleSpace, int labelX, int labelY) {
        super.draw(canvas, leftWidth, startIndex, endIndex, candleWidth, candleSpace, labelX, labelY);
        KLineUtils.logOut(TAG, "KTechChartRSI draw start");
        canvas.save();
        canvas.clipRect(mDispRect);

        int baseX = leftWidth + mDispRect.left;
        int baseY = mDispRect.bottom;
        // Each RSI series j uses path slot j, matching label colour index j.
        Path[] paths = new Path[mRSIData.mRSI.length];
        float startX = baseX;
        for (int i = startIndex; i <= endIndex; i++) {
            float centerX = startX + candleWidth / 2;
            for (int j = 0; j < mRSIData.mRSI.length; j++) {
                if (mRSIData.mRsiEnable[j]) {
                    addPointToPath(paths, j, mRSIData.mRSI[j], i, centerX, baseY);
                }
            }
            startX += candleWidth + candleSpace;
        }
        drawPaths(canvas, paths);

        canvas.restore();
        KLineUtils.logOut(TAG, "KTechChartRSI draw end");
    }

    @Override
    protected BaseKLineCore getKLineData() {
        return mRSIData;
    }

    @Override
    public TopTextItem[] getTopTextItems(float leftWidth, int index, int valueStrWidth) {
        TopTextItem[] items = new TopTextItem[mRSIData.mRsiCycles.length + 1];
        // The title always shows exactly three cycles, whatever mRsiCycles.length is.
        items[0] = new TopTextItem((mIsAloneLabel ? ("") : (ResourceUtils.getString(R.string.rsi_tech)))
                + "(" + mRSIData.mRsiCycles[0] + "," + mRSIData.mRsiCycles[1]
                + "," + mRSIData.mRsiCycles[2] + ")", KLineUtils.getTextColorDefault());
        for (int i = 0; i < mRSIData.mRsiCycles.length; i++) {
            if (mRSIData.mRsiEnable[i]) {
                // Each enabled series keeps its fixed slot i + 1. Disabled series leave a null
                // slot instead of packing the array.
                items[i + 1] = new TopTextItem("RSI" + (i + 1) + ":" + KLineUtils.reBuildNum(mDecimalCount, mRSIData.mRSI[i][index]), KLineUtils.getLineColor(i));
            }
        }
        return items;
    }
}
