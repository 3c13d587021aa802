package com.fentalor.stock.module.quote.optional.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import nee.FundTimeSharingItem;

/**
 * Trend cell of an OTC fund row in the watchlist, in place of the stock rows' TrendView. It holds
 * the fund's time-sharing entry; that entry carries no points yet (only the fund's ISIN), so there
 * is no line to draw.
 */
public class FundTrendView extends View {

    private FundTimeSharingItem data;

    public FundTrendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(@Nullable FundTimeSharingItem data) {
        this.data = data;
        invalidate();
    }
}
