/*
 * Draws the KDJ indicator panel of a K-line chart as up to three lines, K, D and J, whose values
 * come from a KLineCoreKDJ built over the same node list. calculateDispSection scans the visible
 * index range of the enabled series and stores the range and pixel scale in the shared mMaxValue,
 * mMinValue and mHeightScale fields. draw walks the same range and hands each enabled series to
 * addPointToPath, with the panel bottom as baseline. getTopTextItems reads the same arrays and
 * enable flags, so those flags decide which lines are scaled, drawn and labelled.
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

public class KLineTechChartKDJ extends KLineTechChart {
    private static final String TAG = "KLineTechChartKDJ";

    /**
     * Indicator data for this panel, built once from the node list in the constructor and returned
     * by getKLineData.
     */
    private KLineCoreKDJ mKDJData;

    public KLineTechChartKDJ(Stock stock, List<KLineNode> nodes, Rect dispRect,
                             Rect rawRect, int labelX, int labelY, int topLabelY) {
        super(stock, nodes, dispRect, rawRect, labelX, labelY, topLabelY);
        this.mKDJData = new KLineCoreKDJ(nodes);
    }

    @Override
    protected void calculateDispSection(int startIndex, int endIndex) {
        super.calculateDispSection(startIndex, endIndex);
        mStartIndex = startIndex;
        mEndIndex = endIndex;
        // The maximum starts at 0, so the scanned maximum is never below zero even when every
        // enabled value is negative.
        double maxValue = 0;
        // the minimum keeps its previous value when no line is enabled
        double minValue = mMinValue;
        // The minimum is seeded from the first enabled series at startIndex, in K, D, J priority
        // order, so a real value rather than 0 bounds it from above.
        if (mKDJData.mKEnable || mKDJData.mDEnable || mKDJData.mJEnable) {
            if (mKDJData.mKEnable) {
                minValue = mKDJData.mKValues[startIndex];
            } else if (mKDJData.mDEnable) {
                minValue = mKDJData.mDValues[startIndex];
            } else {
                minValue = mKDJData.mJValues[startIndex];
            }
        }
        for (int i = startIndex; i <= endIndex; i++) {
            if (mKDJData.mKEnable) {
                maxValue = Math.max(maxValue, mKDJData.mKValues[i]);
                minValue = Math.min(minValue, mKDJData.mKValues[i]);
            }
            if (mKDJData.mDEnable) {
                maxValue = Math.max(maxValue, mKDJData.mDValues[i]);
                minValue = Math.min(minValue, mKDJData.mDValues[i]);
            }
            if (mKDJData.mJEnable) {
                maxValue = Math.max(maxValue, mKDJData.mJValues[i]);
                minValue = Math.min(minValue, mKDJData.mJValues[i]);
            }
        }
        mMaxValue = maxValue;
        mMinValue = minValue;
        // When max equals min, for example a flat line, mHeightScale keeps its previous value to
        // avoid dividing by zero. Example: K spans 20 to 80 and the panel is 300 px high, so the
        // scale is 300 / 60 = 5 px per unit.
        if (mMaxValue - mMinValue != 0) {
            mHeightScale = mDispRect.height() / (mMaxValue - mMinValue);
        }
    }

    @Override
    public void draw(Canvas canvas, int leftWidth, int startIndex, int endIndex,
                     float candleWidth, float candleSpace, int labelX, int labelY) {
        super.draw(canvas, leftWidth, startIndex, endIndex, candleWidth, candleSpace, labelX, labelY);
        KLineUtils.logOut(TAG, "KTechChartKDJ draw start");
        canvas.save();
        canvas.clipRect(mDispRect);

        int baseX = leftWidth + mDispRect.left;
        int baseY = mDispRect.bottom;
        // Slot 0 holds K, slot 1 holds D and slot 2 holds J. The slots match the colour indexes
        // used in getTopTextItems.
        Path[] paths = new Path[3];
        float startX = baseX;
        for (int i = startIndex; i <= endIndex; i++) {
            // Each point sits at the horizontal centre of its candle slot. Slots advance by
            // candleWidth + candleSpace per node.
            float centerX = startX + candleWidth / 2;

            if (mKDJData.mKEnable) {
                addPointToPath(paths, 0, mKDJData.mKValues, i, centerX, baseY);
            }
            if (mKDJData.mDEnable) {
                addPointToPath(paths, 1, mKDJData.mDValues, i, centerX, baseY);
            }
            if (mKDJData.mJEnable) {
                addPointToPath(paths, 2, mKDJData.mJValues, i, centerX, baseY);
            }
            startX += candleWidth + candleSpace;
        }
        drawPaths(canvas, paths);

        canvas.restore();
        KLineUtils.logOut(TAG, "KTechChartKDJ draw end");
    }

    @Override
    protected BaseKLineCore getKLineData() {
        return mKDJData;
    }

    @Override
    public TopTextItem[] getTopTextItems(float leftWidth, int index, int valueStrWidth) {
        // Slot 0 holds the title with the RSV, K and D cycles. The title text is dropped when the
        // label stands alone.
        TopTextItem[] items = new TopTextItem[mKDJData.getLineCount() + 1];
        items[0] = new TopTextItem((mIsAloneLabel ? ("") : (ResourceUtils.getString(R.string.kdj_tech)))
                + "(" + mKDJData.mRsvCycle + "," + mKDJData.mKCycle
                + "," + mKDJData.mDCycle + ")", KLineUtils.getTextColorDefault());
        if (mKDJData.mKEnable) {
            items[1] = new TopTextItem("K:" + KLineUtils.reBuildNum(mDecimalCount, mKDJData.mKValues[index]), KLineUtils.getLineColor(0));
        }
        if (mKDJData.mDEnable) {
            // D moves to slot 1 when K is disabled, so enabled items stay packed after the title.
            items[mKDJData.mKEnable ? 2 : 1] = new TopTextItem("D:" + KLineUtils.reBuildNum(mDecimalCount, mKDJData.mDValues[index]), KLineUtils.getLineColor(1));
        }
        if (mKDJData.mJEnable) {
            // J always takes the last slot. Any slot not filled by an enabled line stays null.
            items[items.length - 1] = new TopTextItem("J:" + KLineUtils.reBuildNum(mDecimalCount, mKDJData.mJValues[index]), KLineUtils.getLineColor(2));
        }
        return items;
    }
}
