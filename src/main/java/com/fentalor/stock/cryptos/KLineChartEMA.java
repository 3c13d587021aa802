/*
 * Draws exponential moving average lines over the candle chart and builds the header labels for
 * them. The constructor hands the node list to KLineCoreEMA, and getKLineData exposes that core to
 * the base class. draw lets the parent paint the candles first, then builds one path per EMA cycle
 * across the visible nodes. getTopTextItems reads the same core for the selected node, so lines
 * and labels share the cycle order and colours.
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
 * 指数平均线
 */
public class KLineChartEMA extends KLineChartCandle {
    /**
     * Built once from the node list; the length of its cycle array sets how many lines and label
     * slots exist.
     */
    private KLineCoreEMA mEmaData;

    public KLineChartEMA(Stock stock, List<KLineNode> list, Rect dispRect, Rect volumeDispRect,
                         int alertCount, int decimalCount, int tradeType) {
        super(stock, list, dispRect, volumeDispRect, alertCount, decimalCount, tradeType);

        mEmaData = new KLineCoreEMA(list);
    }

    @Override
    protected BaseKLineCore getKLineData() {
        return mEmaData;
    }

    @Override
    public void draw(Canvas canvas, int totalWidth, int startIndex, int stopIndex, float nodeWidth, float spaceWidth,
                     int startUpIndex, int startDownIndex) {
        super.draw(canvas, totalWidth, startIndex, stopIndex, nodeWidth, spaceWidth, startUpIndex, startDownIndex);

        // At the minimum node width only the parent's drawing is kept and no EMA lines are added.
        if (nodeWidth == KLineView.sNodeWidthMin) {
            return;
        }

        // The clip keeps line segments inside mDispRect; restore at the end undoes the clip.
        canvas.save();
        canvas.clipRect(mDispRect);

        // left moves by one node plus its gap on each pass, and right is the node centre. For
        // example, nodeWidth 10 and spaceWidth 2 put the centres at left+5, left+17 and so on.
        float left = mDispRect.left + totalWidth;
        float right;
        int bottom = mDispRect.bottom;

        Path paths[] = new Path[mEmaData.mEMaCycle.length];
        float value;
        for (int i = startIndex; i <= stopIndex; i++) {
            right = left + nodeWidth / 2f;

            for (int j = 0; j < mEmaData.mEMaCycle.length; j++) {
                if (mEmaData.mEMaCycle[j] > 0) {
                    // Maps price to y by scaling the distance above mMinValue up from the bottom.
                    // No warm-up check skips early nodes here.
                    value = (float) (bottom - (mEmaData.getEMaValue(j, i) - mMinValue) * mHeightScale);
                    addPointToPath(paths, j, right, value);
                }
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

        if (mIsAloneLabel) {
            texts = new TopTextItem[mEmaData.mEMaCycle.length];
        } else if (adjust) {
            texts = new TopTextItem[mEmaData.mEMaCycle.length + 2];
            texts[0] = new TopTextItem(QuoteUtil.getAdjustedText(Settings2.get().getAdjustType()),
                    KLineUtils.getTextColorDefault());
            texts[1] = new TopTextItem(ResourceUtils.getString(R.string.ema_tech),
                    KLineUtils.getTextColorDefault());
        } else {
            texts = new TopTextItem[mEmaData.mEMaCycle.length + 1];
            texts[0] = new TopTextItem(ResourceUtils.getString(R.string.ema_tech),
                    KLineUtils.getTextColorDefault());
        }

        for (int i = 0; i < mEmaData.mEMaCycle.length; i++) {
            if (mEmaData.mEMaCycle[i] > 0) {
                // Puts each cycle's label after any leading entries, so with adjustment shown
                // cycle 0 lands in slot 2. Slots for cycles that are not positive stay null.
                int index2= mIsAloneLabel ? i :(adjust ? (i + 2) : i + 1);
                texts[index2] = new TopTextItem(
                        "EMA" + mEmaData.mEMaCycle[i] + ":" + KLineUtils.reBuildNum(mDecimalCount, mEmaData.getEMaValue(i, index)),
                        KLineUtils.getLineColor(i));
            }
        }

        return texts;
    }
}
