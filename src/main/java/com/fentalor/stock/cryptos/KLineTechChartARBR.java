/*
 * Draws the AR and BR indicator lines in a chart sub-pane, using values that KLineCoreARBR
 * computes from the same node list. calculateDispSection stores the value bounds and pixel scale
 * for the visible index window in inherited fields. draw then turns each enabled series into a
 * polyline across that window. getTopTextItems builds the header label from the cycle and the
 * values at the highlighted index. Each series can be switched off through its enable flag, and
 * every method checks that flag before reading the series.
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

public class KLineTechChartARBR extends KLineTechChart {
    private static final String TAG = "KLineTechChartARBR";
    /**
     * Holds the AR and BR arrays, their enable flags and the cycle length; it is built once in the
     * constructor and returned by getKLineData.
     */
    private KLineCoreARBR mARBRData;

    public KLineTechChartARBR(Stock stock, List<KLineNode> nodeList, Rect baseTextRect, Rect dispRect, int startIndex, int endIndex, int techType) {
        super(stock, nodeList, baseTextRect, dispRect, startIndex, endIndex, techType);
        mARBRData = new KLineCoreARBR(nodeList);
    }

    @Override
    protected void calculateDispSection(int startIndex, int endIndex) {
        super.calculateDispSection(startIndex, endIndex);
        mStartIndex = startIndex;
        mEndIndex = endIndex;
        // The maximum starts at zero rather than at a data value, so the range top never falls
        // below zero; the minimum is seeded from the first visible value of the first enabled
        // series, AR before BR, and with neither enabled it keeps whatever
        // super.calculateDispSection left.
        mMaxValue = 0d;
        if ( mARBRData.mIsArEnable ) {
            mMinValue = mARBRData.mARValues[startIndex];
        } else if ( mARBRData.mIsBrEnable ) {
            mMinValue = mARBRData.mBRValues[startIndex];
        }
        // Scans the window inclusively over both series; for example AR 80 and 120 with BR 60 and
        // 150 give a maximum of 150 and a minimum of 60.
        for ( int i=startIndex; i<=endIndex; ++i ) {
            if ( mARBRData.mIsArEnable ) {
                mMaxValue = Math.max(mMaxValue, mARBRData.mARValues[i]);
                mMinValue = Math.min(mMinValue, mARBRData.mARValues[i]);
            }
            if ( mARBRData.mIsBrEnable ) {
                mMaxValue = Math.max(mMaxValue, mARBRData.mBRValues[i]);
                mMinValue = Math.min(mMinValue, mARBRData.mBRValues[i]);
            }
        }
        // For that example the distance is 90, so a pane 180 pixels high gets a scale of 2 pixels
        // per unit; a flat range leaves the previous scale untouched, which avoids dividing by
        // zero.
        double distance = mMaxValue - mMinValue;
        if (  distance != 0d) {
            mHeightScale = mDispRect.height() / distance;
        }
    }

    @Override
    public void draw(Canvas canvas, int baseIndex, int startIndex, int endIndex,
                     float stockWidth, float stockInterval, int paddingTop, int paddingBottom) {
        super.draw(canvas, baseIndex, startIndex, endIndex, stockWidth, stockInterval, paddingTop, paddingBottom);
        KLineUtils.logOut(TAG, "KLineTechChartARBR draw start");
        // baseIndex is used as a horizontal pixel offset for the first visible candle.
        float viewOffset = baseIndex;
        // Clipping keeps the lines inside the display rectangle; the matching restore at the end
        // removes the clip for later drawing on the same canvas.
        canvas.save();
        canvas.clipRect(mDispRect);

        float startX = mDispRect.left+viewOffset;
        int startY = mDispRect.bottom;

        // 一个路径一条曲线
        final int CurveCount = 2;
        // Path 0 collects AR points and path 1 collects BR points; the slots start empty and are
        // handed to addPointToPath to fill.
        Path[] curvePath = new Path[CurveCount];
        for (int i = startIndex; i <= endIndex; ++i) {
            // Each point sits in the middle of its candle slot: with left 0, offset 0, width 10
            // and interval 2 the centres are 5, 17 and 29.
            float centerX = startX + stockWidth / 2;
            // Indices before mArbrCycle - 1 are skipped so the lines begin at the first candle
            // with a full cycle behind it, for example index 25 for a cycle of 26.
            if ( i >= mARBRData.mArbrCycle - 1 ) {
                if ( mARBRData.mIsArEnable ) {
                    addPointToPath(curvePath, 0, mARBRData.mARValues, i, centerX, startY);
                }
                if ( mARBRData.mIsBrEnable ) {
                    addPointToPath(curvePath, 1, mARBRData.mBRValues, i, centerX, startY);
                }
            }
            // The x position advances even when no point was added, so later points stay aligned
            // with their candles.
            startX += stockWidth + stockInterval;
        }

        drawPaths(canvas, curvePath);

        canvas.restore();
        KLineUtils.logOut(TAG, "KLineTechChartARBR draw end");
    }

    @Override
    protected BaseKLineCore getKLineData() {
        return mARBRData;
    }

    @Override
    protected TopTextItem[] getTopTextItems(float x, int curDispIndex, int curSelectIndex) {
        // One slot holds the title and the remaining getLineCount() slots hold the values.
        int lineCount = mARBRData.getLineCount()+1;
        TopTextItem[] items = new TopTextItem[lineCount];

        int itemIndex = 0;
        StringBuilder sb_title = new StringBuilder();

        // The title shows the cycle in brackets and leaves out the indicator name when
        // mIsAloneLabel is set.
        sb_title.append(mIsAloneLabel ? "" : ResourceUtils.getString(R.string.arbr_tech)).append("(").append(mARBRData.mArbrCycle).append(")");
        TopTextItem textItem = new TopTextItem(sb_title.toString(), KLineUtils.getTextColorDefault());
        items[itemIndex++] = textItem;

        if ( mARBRData.mIsArEnable ) {
            // The value at curDispIndex is formatted by reBuildNum using mDecimalCount; colour
            // index 0 matches path 0 in draw.
            String arLine = "AR" + ":" + KLineUtils.reBuildNum(mDecimalCount, mARBRData.mARValues[curDispIndex]);
            textItem = new TopTextItem(arLine, KLineUtils.getLineColor(0));
            items[itemIndex++] = textItem;
        }

        if ( mARBRData.mIsBrEnable ) {
            String brLine = "BR" + ":" + KLineUtils.reBuildNum(mDecimalCount, mARBRData.mBRValues[curDispIndex]);
            textItem = new TopTextItem(brLine, KLineUtils.getLineColor(1));
            // BR is written to the last slot rather than to itemIndex, so it stays at the end
            // whether or not the AR item was added.
            items[lineCount-1] = textItem;
        }

        return items;
    }
}
