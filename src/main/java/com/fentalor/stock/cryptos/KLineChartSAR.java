/*
 * Plots a dot for each visible node's SAR value over the candle chart and labels the indicator's
 * parameters. KLineCoreSAR is built from the node list in the constructor and returned by
 * getKLineData. draw lets the parent paint the candles, then colours each dot by comparing the SAR
 * value with that node's close. getTopTextItems shows the three cycle parameters and, when
 * mBBEnable is set, the SAR value at the chosen index as the last entry.
 */
package com.fentalor.stock.cryptos;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.DensityUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import kline.KLineUtils;
import settings.Settings2;

/**
 * BBI抛物线
 **/
public class KLineChartSAR extends KLineChartCandle {
    private KLineCoreSAR mSarData;

    public KLineChartSAR(Stock stock, List<KLineNode> list, Rect dispRect, Rect volumeDispRect,
                         int alertCount, int decimalCount, int tradeType) {
        super(stock, list, dispRect, volumeDispRect, alertCount, decimalCount, tradeType);

        mSarData = new KLineCoreSAR(list);
    }

    @Override
    protected BaseKLineCore getKLineData() {
        return mSarData;
    }

    @Override
    public void draw(Canvas canvas, int totalWidth, int startIndex, int stopIndex, float nodeWidth, float spaceWidth,
                     int startUpIndex, int startDownIndex) {
        super.draw(canvas, totalWidth, startIndex, stopIndex, nodeWidth, spaceWidth, startUpIndex, startDownIndex);

        if (nodeWidth == KLineView.sNodeWidthMin) {
            return;
        }

        // When mBBEnable is off no dots are drawn. The label then also drops its value entry.
        if (!mSarData.mBBEnable) {
            return;
        }

        canvas.save();
        canvas.clipRect(mDispRect);

        // These changes set the shared mPaint for stroked circles. Canvas save and restore does
        // not reset them.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(mCornerPathEffect);
        mPaint.setStrokeWidth(1);

        float left = mDispRect.left + totalWidth;
        float right;
        int bottom = mDispRect.bottom;

        // The radius grows with node width but is capped at 3.2dp. For example, nodeWidth 8 gives
        // 2.8px, which is kept only if it is below the cap.
        float radius = 0.35f * nodeWidth;

        float MAX_RADIUS = DensityUtils.dpToPx(3.2f);

        radius = radius > MAX_RADIUS ? MAX_RADIUS : radius;
        float value;
        for (int i = startIndex; i <= stopIndex; i++) {
            right = left + nodeWidth / 2f;
            // A SAR value above the close takes the fall colour. One at or below the close takes
            // the rise colour.
            if (mSarData.mSar[i] > mNodeList.get(i).mClose) { //SAR大于收盘价
                mPaint.setColor(KLineUtils.getFallColor());
            } else {
                mPaint.setColor(KLineUtils.getRiseColor());

            }

            // The colour is still set for early nodes, but a dot is drawn only from index
            // mNaCycle-1 onward.
            if (i >= mSarData.mNaCycle - 1) {
                value = (float) (bottom - (mSarData.mSar[i] - mMinValue) * mHeightScale);


                canvas.drawCircle(right, value, radius, mPaint);
            }
            mPaint.setStrokeWidth(1.2f);

            left += (nodeWidth + spaceWidth);
        }

        canvas.restore();
    }


    @Override
    protected TopTextItem[] getTopTextItems(float nodeWidth, int index, int type) {
        if (nodeWidth == KLineView.sNodeWidthMin) {
            return null;
        }

        TopTextItem[] texts = null;

        boolean adjust = isAdjustNeedShow();

        // The array size counts the adjustment text when shown, plus one title entry, plus one for
        // the BB value when enabled: 3, 2 or 1 entries.
        if (adjust) {
            texts = new TopTextItem[mSarData.mBBEnable ? 3 : 2];
            texts[0] = new TopTextItem(QuoteUtil.getAdjustedText(Settings2.get().getAdjustType()),
                    KLineUtils.getTextColorDefault());
            // In alone-label mode the indicator name is dropped and only the parenthesised cycles
            // remain.
            texts[1] = new TopTextItem((mIsAloneLabel ? "" : ResourceUtils.getString(R.string.sar_tech))
                    + "(" + mSarData.mNaCycle + ","
                    + mSarData.mNbCycle + ","
                    + mSarData.mNcCycle + ")",
                    KLineUtils.getTextColorDefault());
        } else {
            texts = new TopTextItem[mSarData.mBBEnable ? 2 : 1];
            texts[0] = new TopTextItem((mIsAloneLabel ? "" : ResourceUtils.getString(R.string.sar_tech))
                    + "(" + mSarData.mNaCycle + ","
                    + mSarData.mNbCycle + ","
                    + mSarData.mNcCycle + ")",
                    KLineUtils.getTextColorDefault());
        }

        if (mSarData.mBBEnable) {
            // Filling the last slot places the value after whichever title entries were created.
            texts[texts.length - 1] = new TopTextItem("BB:" + KLineUtils.reBuildNum(mDecimalCount, mSarData.mSar[index]),
                    KLineUtils.getLineColor(0));

        }

        return texts;
    }


}
