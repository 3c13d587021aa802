/*
 * Draws the DMA indicator, a DDD line and its moving average DDDMA, in a chart sub-pane from
 * arrays that KLineCoreDMA computes for the whole node list. calculateDispSection sets the value
 * range and vertical scale for the visible window. draw adds each enabled line once its cycles
 * give it data. getTopTextItems shows the three cycle settings and the values at the highlighted
 * index. Zero always lies inside the range, because both bounds start there.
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

public class KLineTechChartDMA extends KLineTechChart {
    private static final String TAG = "KLineTechChartDMA";
    /**
     * Holds the DDD and DDDMA arrays, their enable flags and cycles; it is built in the
     * constructor and returned by getKLineData.
     */
    private KLineCoreDMA mDMAData;

    public KLineTechChartDMA(Stock stock, List<KLineNode> nodeList, Rect baseTextRect, Rect dispRect, int KLineColorStyle, int startIndex, int endIndex) {
        super(stock, nodeList, baseTextRect, dispRect, KLineColorStyle, startIndex, endIndex);
        mDMAData = new KLineCoreDMA(nodeList);
    }

    @Override
    protected void calculateDispSection(int startIndex, int endIndex) {
        super.calculateDispSection(startIndex, endIndex);
        mStartIndex = startIndex;
        mEndIndex = endIndex;
        // With both bounds starting at zero, DDD values from -3 to 5 give a range of -3 to 5,
        // while values from 2 to 5 give 0 to 5.
        mMaxValue = 0d;
        mMinValue = 0d;
        // Every visible index is scanned, including those before a line's warm-up index, which
        // draw skips.
        for (int i = startIndex; i <= endIndex; ++i) {
            if (mDMAData.mDddEnable) {
                mMaxValue = Math.max(mMaxValue, mDMAData.mDiFValues[i]);
                mMinValue = Math.min(mMinValue, mDMAData.mDiFValues[i]);
            }
            if (mDMAData.mDddMaEnable) {
                mMaxValue = Math.max(mMaxValue, mDMAData.mAmaValues[i]);
                mMinValue = Math.min(mMinValue, mDMAData.mAmaValues[i]);
            }
        }
        // The range height becomes pixels per unit; a zero distance leaves the earlier scale in
        // place instead of dividing by zero.
        double distance = mMaxValue - mMinValue;
        if (distance != 0d) {
            mHeightScale = mDispRect.height() / distance;
        }
    }

    @Override
    public void draw(Canvas canvas, int baseIndex, int startIndex, int endIndex,
                     float stockWidth, float stockInterval, int paddingTop, int paddingBottom) {
        super.draw(canvas, baseIndex, startIndex, endIndex, stockWidth, stockInterval, paddingTop, paddingBottom);
        KLineUtils.logOut(TAG, "KLineTechChartDMA draw start");
        float viewOffset = baseIndex;
        canvas.save();
        canvas.clipRect(mDispRect);

        float startX = mDispRect.left + viewOffset;
        int startY = mDispRect.bottom;

        // Path 0 holds DDD and path 1 holds DDDMA.
        final int lineSize = 2;
        Path[] curvePath = new Path[lineSize];
        for (int i = startIndex; i <= endIndex; ++i) {
            float centerX = startX + stockWidth / 2;
            // DDD starts at mLongCycle - 1; for example, a long cycle of 50 starts at index 49.
            if (i >= mDMAData.mLongCycle - 1 && mDMAData.mDddEnable) {
                addPointToPath(curvePath, 0, mDMAData.mDiFValues, i, centerX, startY);
            }
            // DDDMA needs mAmaCycle further DDD values, so a long cycle of 50 with an average
            // cycle of 10 starts at 50 + 10 - 2 = 58.
            if (i >= mDMAData.mLongCycle + mDMAData.mAmaCycle - 2 && mDMAData.mDddMaEnable) {
                addPointToPath(curvePath, 1, mDMAData.mAmaValues, i, centerX, startY);
            }
            // The x position advances for every candle, so skipped warm-up indices still take up
            // their horizontal space.
            startX += stockWidth + stockInterval;
        }

        drawPaths(canvas, curvePath);

        canvas.restore();
        KLineUtils.logOut(TAG, "KLineTechChartDMA draw end");
    }

    @Override
    protected BaseKLineCore getKLineData() {
        return mDMAData;
    }

    @Override
    protected TopTextItem[] getTopTextItems(float x, int curDispIndex, int curSelectIndex) {
        int lineCount = mDMAData.getLineCount() + 1;
        TopTextItem[] items = new TopTextItem[lineCount];

        int itemIndex = 0;
        StringBuilder sb_title = new StringBuilder();
        // The title shows the short, long and average cycles in brackets, without the indicator
        // name when mIsAloneLabel is set.
        sb_title.append(mIsAloneLabel ? "" : ResourceUtils.getString(R.string.dma_tech)).append("(").append(mDMAData.mShortCycle);
        sb_title.append(",").append(mDMAData.mLongCycle).append(",").append(mDMAData.mAmaCycle).append(")");
        TopTextItem textItem = new TopTextItem(sb_title.toString(), KLineUtils.getTextColorDefault());
        items[itemIndex++] = textItem;

        if (mDMAData.mDddEnable) {
            // DDD reads mDiFValues at curDispIndex, and its colour index 0 matches path 0 in draw.
            String Ma_line = "DDD" + ":" + KLineUtils.reBuildNum(mDecimalCount, mDMAData.mDiFValues[curDispIndex]);
            textItem = new TopTextItem(Ma_line, KLineUtils.getLineColor(0));
            items[itemIndex++] = textItem;
        }

        if (mDMAData.mDddMaEnable) {
            String Ema_line = "DDDMA" + ":" + KLineUtils.reBuildNum(mDecimalCount, mDMAData.mAmaValues[curDispIndex]);
            textItem = new TopTextItem(Ema_line, KLineUtils.getLineColor(1));
            // DDDMA always takes the last slot, so it stays at the end whether or not the DDD item
            // was added.
            items[lineCount - 1] = textItem;
        }
        return items;

    }
}
