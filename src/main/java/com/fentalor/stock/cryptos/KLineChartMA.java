/*
 * Draws simple moving average lines over the candle chart and builds the matching header labels.
 * KLineCoreMA is built from the node list in the constructor and returned by getKLineData for the
 * base class. draw lets the parent paint the candles, then converts each visible node's average
 * for every active cycle into a point on that cycle's path. getTopTextItems formats the averages
 * at one index with the same per-cycle colours.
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
import settings.Settings2;

/**
 * 均线
 **/
public class KLineChartMA extends KLineChartCandle{
    /**
     * Holds the cycle lengths and values for each average. Index j in mMaCycle matches path j and
     * colour j.
     */
    private KLineCoreMA mMaData;

    public KLineChartMA(Stock stock, List<KLineNode> list, Rect dispRect, Rect volumeDispRect,
                        int alertCount, int decimalCount, int tradeType) {
        super(stock, list, dispRect, volumeDispRect, alertCount, decimalCount, tradeType);

        mMaData = new KLineCoreMA(list);
    }

    @Override
    protected BaseKLineCore getKLineData() {
        return mMaData;
    }

    @Override
    public void draw(Canvas canvas, int totalWidth, int startIndex, int stopIndex, float nodeWidth, float spaceWidth,
                     int startUpIndex, int startDownIndex) {
        super.draw(canvas, totalWidth, startIndex, stopIndex, nodeWidth, spaceWidth, startUpIndex, startDownIndex);

        // At the minimum node width only the parent's candles are drawn.
        if (nodeWidth == KLineView.sNodeWidthMin) {
            return;
        }

        canvas.save();
        canvas.clipRect(mDispRect);

        // x starts at the display edge plus totalWidth. Each point sits at the centre of its node.
        float left = mDispRect.left + totalWidth;
        float right;
        int bottom = mDispRect.bottom;

        Path paths[] = new Path[mMaData.mMaCycle.length];
        float value;
        for (int i = startIndex; i <= stopIndex; i++) {
            right = left + nodeWidth / 2f;

            for (int j = 0; j < mMaData.mMaValues.length; j++) {
                // Skips cycles that are not positive, and nodes before a full window exists. For
                // example, a cycle of 5 first plots at index 4, so the line starts at the fifth
                // node.
                if (mMaData.mMaCycle[j] <= 0 || i < (mMaData.mMaCycle[j] - 1)) {
                    continue;
                }

                // Height above mMinValue is scaled and subtracted from bottom, so a higher price
                // plots higher on screen.
                value = (float) (bottom - (mMaData.getMaValue(j, i) - mMinValue) * mHeightScale);
                addPointToPath(paths, j, right, value);
            }

            left += (nodeWidth + spaceWidth);
        }

        drawPaths(canvas, paths);

        canvas.restore();
    }

    @Override
    protected TopTextItem[] getTopTextItems(float nodeWidth, int index, int type) {
        if (nodeWidth == KLineView.sNodeWidthMin) {
            return null;
        }

        TopTextItem[] texts = null;

        boolean adjust = isAdjustNeedShow();

        // In alone-label mode only the cycle entries are returned. Otherwise a title comes first,
        // preceded by the adjustment text when isAdjustNeedShow is true.
        if (mIsAloneLabel) {
            texts = new TopTextItem[mMaData.mMaCycle.length];
        } else if (adjust) {
            texts = new TopTextItem[mMaData.mMaCycle.length + 2];
            texts[0] = new TopTextItem(QuoteUtil.getAdjustedText(Settings2.get().getAdjustType()),
                    KLineUtils.getTextColorDefault());
            texts[1] = new TopTextItem(ResourceUtils.getString(R.string.ma_tech),
                    KLineUtils.getTextColorDefault());
        } else {
            texts = new TopTextItem[mMaData.mMaCycle.length + 1];
            texts[0] = new TopTextItem(ResourceUtils.getString(R.string.ma_tech),
                    KLineUtils.getTextColorDefault());
        }

        for (int i = 0; i < mMaData.mMaCycle.length; i++) {
            if (mMaData.mMaCycle[i] > 0) {
                // The offset skips the leading title entries. Disabled cycles leave null slots.
                int index2= mIsAloneLabel ? i :(adjust ? (i + 2) : i + 1);
                texts[index2] = new TopTextItem(
                        "MA" + mMaData.mMaCycle[i] + ":" + KLineUtils.reBuildNum(mDecimalCount, mMaData.getMaValue(i, index)),
                        KLineUtils.getLineColor(i));
            }
        }

        return texts;
    }
}
