/*
 * Draws the CR line and its moving-average lines in a chart sub-pane, from arrays that KLineCoreCR
 * computes over the whole node list. calculateDispSection finds the range of every enabled line
 * over the visible window and derives the vertical scale. draw builds one path per line across the
 * same window. getTopTextItems lists the cycle settings and the values at the highlighted index.
 * Each moving average is used only from the index where its cycle and reference offset give it
 * data, and its path, colour and label slot depend only on its position, so switching one line off
 * does not move the others.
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

public class KLineTechChartCR extends KLineTechChart {
    private static final String TAG = "KLineTechChartCR";
    /**
     * The core data is bound once in the constructor and returned by getKLineData.
     */
    private final KLineCoreCR mCrData;

    public KLineTechChartCR(Stock stock, List<KLineNode> nodeList, Rect baseTextRect, Rect dispRect, int KLineColorStyle, int startIndex, int endIndex) {
        super(stock, nodeList, baseTextRect, dispRect, KLineColorStyle, startIndex, endIndex);
        mCrData = new KLineCoreCR(nodeList);
    }

    @Override
    protected void calculateDispSection(int startIndex, int endIndex) {
        super.calculateDispSection(startIndex, endIndex);
        mStartIndex = startIndex;
        mEndIndex = endIndex;
        mMaxValue = 0d;
        // firstObj records whether the bounds have been seeded from real data: CR seeds them at
        // startIndex when it is enabled, and otherwise the first valid moving-average value does.
        boolean firstObj = false;
        if (mCrData.mCrEnable) {
            mMinValue = mCrData.mCrValues[startIndex];
            firstObj = true;
        }
        for (int i = startIndex; i <= endIndex; ++i) {
            if (mCrData.mCrEnable) {
                mMaxValue = Math.max(mMaxValue, mCrData.mCrValues[i]);
                mMinValue = Math.min(mMinValue, mCrData.mCrValues[i]);
            }
            for (int j = 0; j < mCrData.mMaCrValues.length; ++j) {
                // Moving average j has data only from index mM_cycle[j] - 1 + mMa_refnum[j]; for
                // example, cycle 10 with offset 5 starts at index 14.
                if (i >= mCrData.mM_cycle[j] - 1 + mCrData.mMa_refnum[j]) {
                    if (mCrData.mMaEnable[j]) {
                        if (firstObj) {
                            mMaxValue = Math.max(mMaxValue, mCrData.mMaCrValues[j][i]);
                            mMinValue = Math.min(mMinValue, mCrData.mMaCrValues[j][i]);
                        } else {
                            // Without CR, the first valid average replaces both bounds, including
                            // the zero starting maximum, so the range is built only from average
                            // values.
                            mMaxValue = mCrData.mMaCrValues[j][i];
                            mMinValue = mCrData.mMaCrValues[j][i];
                            firstObj = true;
                        }
                    }
                }
            }
        }
        // The distance is turned into pixels per unit; a zero distance keeps the previous scale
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
        KLineUtils.logOut(TAG, "KLineTechChartCR draw start");
        float viewOffset = baseIndex;
        canvas.save();
        canvas.clipRect(mDispRect);

        float startX = mDispRect.left + viewOffset;
        int startY = mDispRect.bottom;

        // There are five path slots: one for CR and one for each moving average, which matches the
        // four average cycles shown in the title.
        final int lineSize = 5;
        Path[] curvePath = new Path[lineSize];
        int curveIndex;
        for (int i = startIndex; i <= endIndex; ++i) {
            float centerX = startX + stockWidth / 2;
            // CR has no warm-up check here, so its line starts at the first visible index.
            if (mCrData.mCrEnable) {
                addPointToPath(curvePath, 0, mCrData.mCrValues, i, centerX, startY);
            }

            // path 0 is the CR line, path j + 1 is MA line j
            curveIndex = 0;
            for (int j = 0; j < mCrData.mMaCrValues.length; ++j) {
                // curveIndex advances even for averages that are disabled or not yet valid, so
                // each average keeps its own path however many of the others are skipped.
                ++curveIndex;
                // This uses the same data threshold as the range step, so only points that were
                // counted in the range are drawn.
                if (i >= mCrData.mM_cycle[j] - 1 + mCrData.mMa_refnum[j] && mCrData.mMaEnable[j]) {
                    addPointToPath(curvePath, curveIndex, mCrData.mMaCrValues[j], i, centerX, startY);
                }
            }
            startX += stockWidth + stockInterval;
        }

        drawPaths(canvas, curvePath);

        canvas.restore();
        KLineUtils.logOut(TAG, "KLineTechChartCR draw end");
    }

    @Override
    protected BaseKLineCore getKLineData() {
        return mCrData;
    }

    @Override
    protected TopTextItem[] getTopTextItems(float x, int curDispIndex, int curSelectIndex) {
        int lineCount = mCrData.getLineCount() + 1;
        TopTextItem[] items = new TopTextItem[lineCount];

        int itemIndex = 0;
        StringBuilder sb_title = new StringBuilder();
        // The title lists the CR cycle followed by the first four moving-average cycles, all
        // inside one pair of brackets.
        sb_title.append(mIsAloneLabel ? "" : ResourceUtils.getString(R.string.cr_tech)).append("(").append(mCrData.CYCLE_CR);
        sb_title.append(",").append(mCrData.mM_cycle[0]).append(",").append(mCrData.mM_cycle[1])
                .append(",").append(mCrData.mM_cycle[2]).append(",").append(mCrData.mM_cycle[3]);
        sb_title.append(")");
        TopTextItem textItem = new TopTextItem(sb_title.toString(), KLineUtils.getTextColorDefault());
        items[itemIndex++] = textItem;

        if (mCrData.mCrEnable) {
            String crLine = "CR" + ":" + KLineUtils.reBuildNum(mDecimalCount, mCrData.mCrValues[curDispIndex]);
            textItem = new TopTextItem(crLine, KLineUtils.getLineColor(0));
            items[itemIndex++] = textItem;
        }

        for (int i = 0; i < mCrData.mMaEnable.length; ++i) {
            if (mCrData.mMaEnable[i]) {
                int index = i + 1;
                // Labels are numbered from one, so averages 0 to 3 appear as MA1 to MA4; the
                // colour index equals the path index that draw uses for the same line.
                String MaLine = "MA" + String.valueOf(index) + ":" + KLineUtils.reBuildNum(mDecimalCount, mCrData.mMaCrValues[i][curDispIndex]);
                textItem = new TopTextItem(MaLine, KLineUtils.getLineColor(index));
                // The slot is fixed by the average's position: with CR shown MA1 goes to slot 2,
                // and without CR it goes to slot 1, whichever other averages are enabled.
                items[mCrData.mCrEnable ? index + 1 : index] = textItem;
            }
        }

        return items;
    }
}
