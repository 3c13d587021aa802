package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fentalor.stock.module.quote.stockquote.land.StallAndTickLandLayout;
import com.fentalor.stock.module.quote.stockquote.port.Level2TickPortLayout;
import com.fentalor.stock.module.quote.stockquote.port.TickDealPortLayout;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

/**
 * The order-book panel beside the charts (buysell_trade_view, portrait and landscape), to which
 * BaseStallView forwards everything. Its panel is picked with the first stock: in landscape the
 * order book over the ticks; in portrait the ticks with the delayed-quote notice for an HK stock at
 * the BMP level or below, else the ticks beside the deal statistics.
 */
public class TickStallView extends BaseStallView {

    public TickStallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** The previous stock's ticks stop before the panel takes the new one. */
    @Override
    protected void onStockUpdated(Stock newStock) {
        if (tickLayout != null) {
            tickLayout.cancelTickSubscription();
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tickLayout = new StallAndTickLandLayout(getContext());
        } else if (newStock.isHKStock() && !newStock.isGrey_flag() && SingleManager.getUserInfo().getHKQuotePermission() <= 1) {
            tickLayout = new Level2TickPortLayout(getContext());
        } else {
            tickLayout = new TickDealPortLayout(getContext());
        }
        addView(tickLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
