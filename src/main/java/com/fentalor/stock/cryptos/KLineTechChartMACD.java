/*
 * Draws the MACD indicator panel: DIF and DEA as lines, and the MACD value as bars that grow up or
 * down from the panel's vertical midpoint. calculateDispSection scans the visible range to set the
 * shared line range and scale. It also sets a separate bar scale from the largest absolute MACD
 * value, so that value fills half the panel height. draw uses the line fields for DIF and DEA, via
 * addPointToPath against the panel bottom, and calls drawCandle with the bar scale for each MACD
 * bar. getTopTextItems labels the same three series for one node.
 */
package com.fentalor.stock.cryptos;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import kline.KLineUtils;

public class KLineTechChartMACD extends KLineTechChart {
    private static final String TAG = "KLineTechChartMACD";
    /**
     * Largest absolute MACD bar value in the last scanned section. It is set only by
     * calculateDispSection.
     */
    private double mCandleMax;
    /**
     * Pixels per unit for MACD bars, mapping mCandleMax to half the panel height.
     */
    private double mCandleScale;

    private KLineCoreMACD mMACDData;

    public KLineTechChartMACD(Stock stock, List<KLineNode> nodes, Rect dispRect,
                              Rect rawRect, int labelX, int labelY, int topLabelY) {
        super(stock, nodes, dispRect, rawRect, labelX, labelY, topLabelY);
        this.mMACDData = new KLineCoreMACD(nodes);
    }

    @Override
    public void draw(Canvas canvas, int leftWidth, int startIndex, int endIndex,
                     float candleWidth, float candleSpace, int labelX, int labelY) {
        super.draw(canvas, leftWidth, startIndex, endIndex, candleWidth, candleSpace, labelX, labelY);
        KLineUtils.logOut(TAG, "KTechChartMACD draw start");
        canvas.save();
        canvas.clipRect(mDispRect);

        int baseX = leftWidth + mDispRect.left;
        int baseY = mDispRect.bottom;
        // Zero line for the bars: the vertical middle of the display rect. The DIF and DEA lines
        // use baseY, the bottom, instead.
        int byTemp = mDispRect.top + mDispRect.height() / 2;
        // Slot 0 holds DIF and slot 1 holds DEA. Bars are drawn straight onto the canvas, so they
        // need no path.
        Path[] paths = new Path[2];
        float startX = baseX;
        for (int i = startIndex; i <= endIndex; i++) {
            float centerX = startX + candleWidth / 2;

            if (mMACDData.mDifEnable) {
                addPointToPath(paths, 0, mMACDData.mDIF, i, centerX, baseY);
            }
            if (mMACDData.mDeaEnable) {
                addPointToPath(paths, 1, mMACDData.mDEA, i, centerX, baseY);
            }
            if (mMACDData.mMacdEnable) {
                drawCandle(canvas, mMACDData.mCandle[i], startX, byTemp, candleWidth, mCandleScale);
            }
            startX += candleWidth + candleSpace;
        }
        drawPaths(canvas, paths);

        canvas.restore();
        KLineUtils.logOut(TAG, "KTechChartMACD draw end");
    }

    private void drawCandle(Canvas canvas, double candle, float x, int baseY, float width, double scale) {
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.FILL);
        // Positive values give a y above baseY, because screen y grows downward, and negative
        // values give a y below it. Example: scale 25 and candle 2 put y 50 px above the zero
        // line.
        int y = baseY - (int) (candle * scale);
        mPaint.setColor(KLineUtils.getCandleColor(candle));
        if (width > 1.0f) {
            // Top and bottom are ordered so the rect is valid for both signs. A slot 1 px wide or
            // less is drawn as a single line instead.
            canvas.drawRect(x, y > baseY ? baseY : y, x + width, y > baseY ? y : baseY, mPaint);
        } else {
            canvas.drawLine(x, y, x, baseY, mPaint);
        }
    }

    @Override
    protected void calculateDispSection(int startIndex, int endIndex) {
        super.calculateDispSection(startIndex, endIndex);
        mStartIndex = startIndex;
        mEndIndex = endIndex;
        // As in the line panels, the maximum starts at 0 and the minimum is seeded from the first
        // enabled series at startIndex. With nothing enabled, the minimum keeps its old value.
        double maxValue = 0;
        // the minimum keeps its previous value when no line is enabled
        double minValue = mMinValue;
        if (mMACDData.mDifEnable) {
            minValue = mMACDData.mDIF[startIndex];
        } else if (mMACDData.mDeaEnable) {
            minValue = mMACDData.mDEA[startIndex];
        } else if (mMACDData.mMacdEnable) {
            minValue = mMACDData.mCandle[startIndex];
        }
        double absCandleMax = 0;
        for (int i = startIndex; i <= endIndex; i++) {
            if (mMACDData.mDifEnable) {
                maxValue = Math.max(maxValue, mMACDData.mDIF[i]);
                minValue = Math.min(minValue, mMACDData.mDIF[i]);
            }
            if (mMACDData.mDeaEnable) {
                maxValue = Math.max(maxValue, mMACDData.mDEA[i]);
                minValue = Math.min(minValue, mMACDData.mDEA[i]);
            }
            if (mMACDData.mMacdEnable) {
                // Bars are scaled by their absolute size, separately from the line range, so
                // positive and negative bars share one scale around the midpoint.
                absCandleMax = Math.max(absCandleMax, Math.abs(mMACDData.mCandle[i]));
                maxValue = Math.max(maxValue, mMACDData.mCandle[i]);
                minValue = Math.min(minValue, mMACDData.mCandle[i]);
            }
        }
        this.mCandleMax = absCandleMax;
        mMaxValue = maxValue;
        mMinValue = minValue;
        if (mMaxValue - mMinValue != 0) {
            mHeightScale = mDispRect.height() / (mMaxValue - mMinValue);
        }
        // With no nonzero bar in range, mCandleScale keeps its previous value. Example: panel
        // height 200 and largest |MACD| 4 give (200 / 2) / 4 = 25 px per unit.
        if (mCandleMax > 0) {
            mCandleScale = (mDispRect.height() / 2f) / mCandleMax;
        }
    }

    @Override
    protected BaseKLineCore getKLineData() {
        return mMACDData;
    }

    @Override
    public TopTextItem[] getTopTextItems(float leftWidth, int index, int valueStrWidth) {
        TopTextItem[] items = new TopTextItem[mMACDData.getLineCount() + 1];
        items[0] = new TopTextItem((mIsAloneLabel ? ("") : (ResourceUtils.getString(R.string.macd_tech)))
                + "(" + mMACDData.mShortCycle + "," + mMACDData.mLongCycle
                + "," + mMACDData.mDeaCycle + ")", KLineUtils.getTextColorDefault());
        if (mMACDData.mDifEnable) {
            items[1] = new TopTextItem("DIF:" + KLineUtils.reBuildNum(mDecimalCount, mMACDData.mDIF[index]), KLineUtils.getLineColor(0));
        }
        if (mMACDData.mDeaEnable) {
            // DEA falls back to slot 1 when DIF is disabled. MACD always takes the last slot, and
            // unset slots stay null.
            items[mMACDData.mDifEnable ? 2 : 1] = new TopTextItem("DEA:" + KLineUtils.reBuildNum(mDecimalCount, mMACDData.mDEA[index]), KLineUtils.getLineColor(1));
        }
        if (mMACDData.mMacdEnable) {
            items[items.length - 1] = new TopTextItem("MACD:" + KLineUtils.reBuildNum(mDecimalCount, mMACDData.mCandle[index]), KLineUtils.getLineColor(2));
        }
        return items;
    }
}
