/*
 * Draws the EMV indicator and its moving average in a chart sub-pane, using arrays that
 * KLineCoreEMV computes for the whole node list. calculateDispSection gathers the range of both
 * lines over the visible window, counting each only from its warm-up index, and derives the
 * vertical scale. draw builds the two paths from the begin indices held by the core data.
 * getTopTextItems shows the two cycle settings and the values at the highlighted index. Zero
 * always lies inside the range, because both bounds start there.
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

public class KLineTechChartEMV extends KLineTechChart {
    private static final String TAG = "KLineTechChartEMV";
    /**
     * Holds the EMV and averaged EMV arrays, the cycles, begin indices and enable flags; it is
     * built in the constructor and returned by getKLineData.
     */
    private KLineCoreEMV mEMVData;

    public KLineTechChartEMV(Stock stock, List<KLineNode> nodeList, Rect baseTextRect, Rect dispRect, int KLineColorStyle, int startIndex, int endIndex) {
        super(stock, nodeList, baseTextRect, dispRect, KLineColorStyle, startIndex, endIndex);
        mEMVData = new KLineCoreEMV(nodeList);
    }

    @Override
    protected void calculateDispSection(int startIndex, int endIndex) {
        super.calculateDispSection(startIndex, endIndex);
        mStartIndex = startIndex;
        mEndIndex = endIndex;
        // Starting both bounds at zero keeps zero inside the range even when every visible value
        // has the same sign.
        mMaxValue = 0d;
        mMinValue = 0d;
        for (int i = startIndex; i <= endIndex; ++i) {
            // EMV counts from mNCycle - 1, for example index 13 for a cycle of 14.
            if (i >= mEMVData.mNCycle - 1) {
                if (mEMVData.mEmvEnable) {
                    mMaxValue = Math.max(mMaxValue, mEMVData.mEMV[i]);
                    mMinValue = Math.min(mMinValue, mEMVData.mEMV[i]);
                }
            }
            // The average needs mMCycle EMV values on top of that, so N 14 and M 9 give 14 + 9 - 2
            // = 21.
            if (i >= mEMVData.mNCycle + mEMVData.mMCycle - 2) {
                if (mEMVData.mMaEnable) {
                    mMaxValue = Math.max(mMaxValue, mEMVData.mMAEMV[i]);
                    mMinValue = Math.min(mMinValue, mEMVData.mMAEMV[i]);
                }
            }
        }
        // The range height becomes pixels per unit; a zero distance keeps the earlier scale
        // instead of dividing by zero.
        double distance = mMaxValue - mMinValue;
        if (distance != 0d) {
            mHeightScale = mDispRect.height() / distance;
        }
    }

    @Override
    public void draw(Canvas canvas, int baseIndex, int startIndex, int endIndex,
                     float stockWidth, float stockInterval, int paddingTop, int paddingBottom) {
        super.draw(canvas, baseIndex, startIndex, endIndex, stockWidth, stockInterval, paddingTop, paddingBottom);
        KLineUtils.logOut(TAG, "KTechChartKDJ draw start");
        float viewOffset = baseIndex;
        canvas.save();
        canvas.clipRect(mDispRect);

        float startX = mDispRect.left + viewOffset;
        int startY = mDispRect.bottom;

        // Path 0 holds EMV and path 1 holds its average.
        final int lineSize = 2;
        Path[] curvePath = new Path[lineSize];
        for (int i = startIndex; i <= endIndex; ++i) {
            float centerX = startX + stockWidth / 2;
            // Drawing uses the begin indices stored in the core data, not the cycle sums used for
            // the range.
            if (i >= mEMVData.mEMVBeginIndex) {
                if (mEMVData.mEmvEnable) {
                    addPointToPath(curvePath, 0, mEMVData.mEMV, i, centerX, startY);
                }
                // The average check is nested, so an average point is added only when i has also
                // reached mEMVBeginIndex.
                if (i >= mEMVData.mMAEMVBeginIndex) {
                    if (mEMVData.mMaEnable) {
                        addPointToPath(curvePath, 1, mEMVData.mMAEMV, i, centerX, startY);
                    }
                }
            }
            // The x position advances for every candle, so points stay aligned with their candles.
            startX += stockWidth + stockInterval;
        }

        drawPaths(canvas, curvePath);

        canvas.restore();
        KLineUtils.logOut(TAG, "KTechChartEMV draw end");
    }

    @Override
    protected BaseKLineCore getKLineData() {
        return mEMVData;
    }

    @Override
    public TopTextItem[] getTopTextItems(float x, int curDispIndex, int curSelectIndex) {
        int lineCount = mEMVData.getLineCount()+1;
        TopTextItem[] items = new TopTextItem[lineCount];

        int itemIndex = 0;
        StringBuilder sb_title = new StringBuilder();
        // The title shows the N and M cycles in brackets, without the indicator name when
        // mIsAloneLabel is set.
        sb_title.append(mIsAloneLabel?"":ResourceUtils.getString(R.string.emv_tech)).append("(").append(mEMVData.mNCycle).append(",").append(mEMVData.mMCycle).append(")");
        TopTextItem textItem = new TopTextItem(sb_title.toString(), KLineUtils.getTextColorDefault());
        items[itemIndex++] = textItem;

        if (mEMVData.mEmvEnable) {
            // EMV reads mEMV at curDispIndex, and its colour index 0 matches path 0 in draw.
            String emvLine = "EMV" + ":" + KLineUtils.reBuildNum(mDecimalCount, mEMVData.mEMV[curDispIndex]);
            textItem = new TopTextItem(emvLine, KLineUtils.getLineColor(0));
            items[itemIndex++] = textItem;
        }

        if (mEMVData.mMaEnable) {
            String emvaLine = "EMVA" + ":" + KLineUtils.reBuildNum(mDecimalCount, mEMVData.mMAEMV[curDispIndex]);
            textItem = new TopTextItem(emvaLine, KLineUtils.getLineColor(1));
            // EMVA reads mMAEMV and always takes the last slot, so it stays at the end whether or
            // not the EMV item was added.
            items[lineCount - 1] = textItem;
        }
        return items;
    }
}
