/*
 * Draws the five-day chart by passing each day's row of TimeSharingFiveDay nodes to the inherited
 * line drawer, side by side, a fifth of the width per day, with node spacing computed per day so
 * rows of different length each fill their own slot.
 */
package com.fentalor.stock.cryptos;

import app.util.UiUtil;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.yx.quote.domainmodel.model.Stock;

import com.yx.quote.QuoteLog;

public class TimeSharingFiveDayChart extends TimeSharingChart {
    private static final String TAG = "TimeSharingFiveDayChart";
    public TimeSharingFiveDayChart(TimeSharingView view, Stock stock, int type, Rect displayRect, double maxVolume, double maxPrice, double minPrice, boolean isLandScape) {
        super(view, stock, type, displayRect, maxVolume, maxPrice, minPrice, isLandScape);
    }

    @Override
    protected TimeSharing buildTimeSharing(Stock stock) {
        return new TimeSharingFiveDay(stock, mType);
    }

    @Override
    protected void drawTimeSharingLine(Canvas canvas) {
        if(mTimeSharing != null && mTimeSharing.mNodes != null) {
            QuoteLog.logOut(TAG, "drawTimeSharingLine  mNodes length = " + mTimeSharing.mNodes.length);
            for (int i = 0; i < mTimeSharing.mNodes.length; i++) {
                drawTimeSharingLine(canvas, mTimeSharing.mNodes[i], mDisplayRect.left + i * mDayWidth, 2.5f, UiUtil.dp2px(1.0F), getNodeWidth(i));
            }
        }
    }

    @Override
    public float getNodeWidth(int day) {
        // Dividing by count minus one puts the first and last nodes on the day's edges: 100 px
        // with 241 nodes gives about 0.42 px.
        return mDayWidth / (mTimeSharing.getTimeNodeCount(mType,day) - 1) ;
    }

    protected boolean isSupportSwitchTech(){
        return false;
    }

    @Override
    public void setDisplayRect(Rect displayRect) {
        mDisplayRect = displayRect;
        // A 500 px rect gives 100 px per day; mNodeWidth uses the default count for mType.
        mDayWidth = displayRect.width() / 5.0f;
        mNodeWidth = mDayWidth / (mTimeSharing.getTimeNodeCount(mType) - 1);
        calculateMaxPrice();

    }
}
