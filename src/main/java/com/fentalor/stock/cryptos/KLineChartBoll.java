/*
 * Draws upper, middle and lower band lines from a KLineCoreBoll on top of the candle chart that
 * KLineChartCandle renders, and builds the header labels for them. The constructor builds the band
 * data from the same node list the candles use, and getKLineData hands it to the base class. draw
 * lets the parent paint candles, axis labels and markers first, then adds the three lines inside
 * the same clipped pane. At the minimum node width both the labels and the lines are skipped.
 */
package com.fentalor.stock.cryptos;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import chart.ChartUtil;
import settings.Settings2;

public class KLineChartBoll extends KLineChartCandle {

    /**
     * Band data computed once from the node list in the constructor; supplies mUP, mMB, mDN, the
     * cycle and width shown in the label, and the per-line enable flags.
     */
    private KLineCoreBoll mBollData;

    public KLineChartBoll(Stock stock, List<KLineNode> nodes, Rect totalRect, Rect topRect,
            int particularType, int adjustedType, int cursorTouchMode) {
        super(stock, nodes, totalRect, topRect, particularType, adjustedType, cursorTouchMode);
        mBollData = new KLineCoreBoll(nodes);
    }

    @Override
    protected BaseKLineCore getKLineData() {
        return mBollData;
    }

    @Override
    protected TopTextItem[] getTopTextItems(float nodeWidth, int startIndex, int endIndex) {
        // At the minimum node width the parent draws a close-price line instead of candles, so
        // there are no band labels; draw skips the lines in the same case.
        if (nodeWidth == KLineView.sNodeWidthMin) {
            return null;
        }
        TopTextItem[] textItems;
        int startPos;
        // When the adjust label is shown it takes slot 0 and the title moves to slot 1, so the
        // array needs one extra slot; with three lines that is 5 slots instead of 4.
        if (isAdjustNeedShow()) {
            textItems = new TopTextItem[mBollData.getLineCount() + 2];
            textItems[0] = new TopTextItem(QuoteUtil.getAdjustedText(Settings2.getInstance().getAdjustType()),
                    ChartUtil.getTextColorDefault());
            textItems[1] = new TopTextItem(
                    (mIsAloneLabel ? "" : ResourceUtils.getString(R.string.boll_tech))
                            + "(" + mBollData.mMaCycle + ","
                            + mBollData.mWidth + ")",
                    ChartUtil.getTextColorDefault());
            startPos = 2;
        } else {
            textItems = new TopTextItem[mBollData.getLineCount() + 1];
            textItems[0] = new TopTextItem(
                    (mIsAloneLabel ? "" : ResourceUtils.getString(R.string.boll_tech)) + "("
                            + mBollData.mMaCycle + ","
                            + mBollData.mWidth + ")",
                    ChartUtil.getTextColorDefault());
            startPos = 1;
        }

        // Values are read at startIndex, the first visible node, not at the cursor; each enabled
        // line takes the next free slot.
        if (mBollData.mUpperEnable) {
            textItems[startPos] = new TopTextItem("UPPER:" + ChartUtil
                    .reBuildNum(mDecimalCount, mBollData.mUP[startIndex]),
                    ChartUtil.getLineColor(0));
            startPos++;
        }
        if (mBollData.mMidEnable) {
            textItems[startPos] = new TopTextItem("MID:" + ChartUtil
                    .reBuildNum(mDecimalCount, mBollData.mMB[startIndex]),
                    ChartUtil.getLineColor(1));
            startPos++;
        }
        if (mBollData.mLowerEnable) {
            // The lower value is written into the final slot of the array rather than at startPos.
            textItems[textItems.length - 1] = new TopTextItem("LOWER:" + ChartUtil
                    .reBuildNum(mDecimalCount, mBollData.mDN[startIndex]),
                    ChartUtil.getLineColor(2));
        }
        return textItems;
    }

    @Override
    public void draw(Canvas canvas, int firstNodeLeft, int startIndex, int endIndex,
            float nodeWidth, float nodeInterval, int topRectOldWidth, int watermarkTextBase) {
        super.draw(canvas, firstNodeLeft, startIndex, endIndex, nodeWidth, nodeInterval,
                topRectOldWidth, watermarkTextBase);

        // Matches getTopTextItems: the parent has drawn a line chart here, so band lines are not
        // added.
        if (nodeWidth == KLineView.sNodeWidthMin) {
            return;
        }

        // Clipping to mDispRect keeps band points that fall above or below the price range from
        // drawing outside the pane; restored at the end.
        canvas.save();
        canvas.clipRect(mDispRect);

        float left = mDispRect.left + firstNodeLeft;
        int bottom = mDispRect.bottom;

        int pathCount = 3;//UP,MB,DN
        // Slots 0, 1 and 2 hold the UP, MB and DN paths in that order, matching the indexes passed
        // to addPointToPath and the colours 0, 1 and 2 used for the labels.
        Path[] paths = new Path[pathCount];

        while (startIndex <= endIndex) {
            float nodeLeft = left;
            float centerX = nodeLeft + nodeWidth / 2;
            // The first mMaCycle - 1 nodes are skipped; with a cycle of 20, points start at index
            // 19.
            if (startIndex >= mBollData.mMaCycle - 1) {
                if (mBollData.mUpperEnable) {
                    addPointToPath(paths, 0, mBollData.mUP, startIndex, centerX, bottom);
                }
                if (mBollData.mMidEnable) {
                    addPointToPath(paths, 1, mBollData.mMB, startIndex, centerX, bottom);
                }
                if (mBollData.mLowerEnable) {
                    addPointToPath(paths, 2, mBollData.mDN, startIndex, centerX, bottom);
                }
            }
            // Each point sits at the node centre; stepping by width plus gap keeps it aligned with
            // the candle drawn by the parent.
            left += nodeWidth + nodeInterval;
            startIndex++;
        }
        drawPaths(canvas, paths);

        canvas.restore();
    }
}
