/*
 * Draws the volume pane of an intraday chart as one vertical bar per minute node, scaled so the
 * largest value fills the pane height, colored by volume direction, with max and mid labels at the
 * top. HK index stocks use traded amount instead of volume for both scaling and bars.
 * calculateMaxPrice sets mMaxValue and mHeightScale, which onDraw reads; both methods lock the
 * instance, so a recalculation cannot interleave with a draw.
 */
package com.fentalor.stock.cryptos;

import app.util.CommonUtils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

import chart.ChartBaseUtil;

public class TimeSharingVolumeChart extends TimeSharingTechChart {
    private static final String TAG = "TimeSharingVolumeChart";
    private boolean mVolumeLabel;
    /**
     * Resolved once at class initialization; later resource changes do not update it.
     */
    public static final String VOLUME = ResourceUtils.getString(R.string.stock_detail_vol);
    private boolean mIsHkIndex;


    public TimeSharingVolumeChart(Rect rect, TimeSharing timeSharing, float fontSize, float spacing) {
        this(rect, timeSharing, fontSize, spacing, false);
    }

    /**
     * The HK-index flag is fixed from the stock at construction.
     */
    public TimeSharingVolumeChart(Rect rect, TimeSharing timeSharing, float fontSize, float spacing, boolean volumeLabel) {
        super(rect, timeSharing, fontSize, spacing);
        mVolumeLabel = volumeLabel;
        mIsHkIndex = ChartBaseUtil.isHkIndex(timeSharing.mStock);
    }

    @Override
    protected synchronized void calculateMaxPrice() {
        // Starting from 0 means a chart with only null nodes keeps a max of 0.
        mMaxValue = 0;
        TimeSharingNode[][] allNodes = mTimeSharing.mNodes;
        final int count = allNodes.length;
        for (int i = 0; i < count; i++) {
            TimeSharingNode[] nodes = allNodes[i];
            for (TimeSharingNode node : nodes) {
                if (node != null) {
                    mMaxValue = Math.max(mIsHkIndex ? node.mAmount : node.mVolume, mMaxValue);
                }
            }
        }

        // Below 0.1 the scale is forced to 0, so bars draw flat. For example, a 200 px pane with a
        // max of 50,000 gives 0.004 px per unit, so a value of 25,000 draws 100 px.
        if (mMaxValue < 0.1) {
            mHeightScale = 0;
        } else {
            mHeightScale = mDisplayRect.height() / mMaxValue;
        }
    }

    @Override
    public synchronized void onDraw(Canvas canvas, int pricePrecision, int p2, float scale) {
        super.onDraw(canvas, pricePrecision, p2, scale);

        // super.onDraw has already run; only this pane's bars and labels are skipped when there is
        // no data.
        if (mTimeSharing == null || !mTimeSharing.mIsHaveData) {
            return;
        }

        ChartBaseUtil.logOut(TAG, "onDraw begin:" + System.currentTimeMillis());

        // The clip keeps bars and labels inside the pane; the restore at the end removes it.
        canvas.save();
        canvas.clipRect(mDisplayRect);

        mPaint.setStyle(Paint.Style.STROKE);
        // A single day gets 3 px bars; multiple days use 1.5 px.
        if (mTimeSharing.mNodes.length == 1) {
            mPaint.setStrokeWidth(3.0f);
        } else {
            mPaint.setStrokeWidth(1.5f);
        }


        for (int i = 0; i < mTimeSharing.mNodes.length; i++) {
            // Each day starts at its own mDayWidth offset, and ix advances only past non-null
            // nodes, so a null node takes no horizontal slot.
            float ix = mDisplayRect.left + i * mDayWidth;

            TimeSharingNode[] nodes = mTimeSharing.mNodes[i];
            for (int j = 0; j < nodes.length; j++) {
                if (nodes[j] != null) {
                    if (nodes[j].mVolumeDirect > 0) {
                        mPaint.setColor(ChartBaseUtil.getRiseColor());
                    } else if (nodes[j].mVolumeDirect == 0) {
                        mPaint.setColor(ChartBaseUtil.getFlatColor());
                    } else {
                        mPaint.setColor(ChartBaseUtil.getFallColor());
                    }

                    int iy = mDisplayRect.bottom;
                    canvas.drawLine(ix, (float) (iy - (mIsHkIndex ? nodes[j].mAmount : nodes[j].mVolume) * mHeightScale), ix, iy,
                            mPaint);
                    ix += mNodeWidth;
                }
            }
        }

        mPaint.setTypeface(null);
        {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(1.0f);
            mPaint.setTextSize(mVolumeFontSize);
            mPaint.setColor(ChartBaseUtil.getTextColorDefault());

            if (mVolumeLabel) {
                final String label = VOLUME;
                ChartBaseUtil.drawText(canvas, mPaint, label, mDisplayRect.left + mTopLabelMargin, mDisplayRect.top - 2, 5);

                // The label height is measured at the volume font size; the value, drawn at
                // mFontSize, is shifted down by half the height difference to line up with the
                // label.
                final int labelWidth = (int) mPaint.measureText(label);
                final int labelHeight = (int) (mPaint.getFontMetrics().bottom - mPaint.getFontMetrics().top);

                mPaint.setTextSize(mFontSize);
                final int realLabelHeight = (int) (mPaint.getFontMetrics().bottom - mPaint.getFontMetrics().top);
                final int fontHeightOffset = (labelHeight - realLabelHeight) / 2;
                // HK index and FX values are printed bare; others go through the stock_unit_str
                // format string.
                final String value = String.format(mIsHkIndex || mStock.isFXStock() ? "%s" : ResourceUtils.getString(R.string.stock_unit_str), ChartBaseUtil.formatNumWithUnit(mMaxValue));
                ChartBaseUtil.drawText(canvas, mPaint, value, mDisplayRect.left + labelWidth + ChartBaseUtil.dip2px(10), mDisplayRect.top - 2 + fontHeightOffset, 5);
            }

        }

        boolean isHkIndex = mIsHkIndex;
        {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(mFontSize);
            mPaint.setColor(ChartBaseUtil.getTextColorTitle());
            {
                final String maxPriceText;

                if (mStock.isFXStock()) {
                    maxPriceText = ChartBaseUtil.formatNumWithUnitPriceBase(mMaxValue, 2);
                } else {
                    // Non-FX labels drop decimals when the max is zero, while FX always keeps two.
                    int decimals = CommonUtils.isZero(mMaxValue) ? 0 : 2;
                    maxPriceText = ChartBaseUtil.formatNumWithUnitPriceBase(mMaxValue, decimals);
                }

                ChartBaseUtil.drawText(canvas, mPaint, maxPriceText, mDisplayRect.left + mTopLabelMargin, mDisplayRect.top - 2 - ChartBaseUtil.dip2px(2), 4);
                {
                    final String priceText;
                    double midPrice = mMaxValue / 2;
                    int priceDecimals = CommonUtils.isZero(mMaxValue) ? 0 : 2;
                    priceText = ChartBaseUtil.formatNumWithUnitPriceBase(midPrice, priceDecimals);

                    ChartBaseUtil.drawText(canvas, mPaint, priceText, mDisplayRect, mTopLabelMargin, 16);
                }

                // Leaves the medium typeface set on the shared paint.
                mPaint.setTypeface(ChartBaseUtil.getTextMediumTypeFace());
            }

        }

        canvas.restore();

        ChartBaseUtil.logOut(TAG, "onDraw end:" + System.currentTimeMillis());
    }

    public void setVolumeLabel(boolean volumeLabel) {
        mVolumeLabel = volumeLabel;
    }
}
