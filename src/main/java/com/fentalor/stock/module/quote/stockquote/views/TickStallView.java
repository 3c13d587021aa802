package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fentalor.stock.module.quote.stockquote.port.Level2TickPortLayout;
import com.yx.quote.domainmodel.model.Stock;

/**
 * The order-book panel beside the charts (buysell_trade_view, portrait and landscape): it holds the
 * level-2 tick panel, to which BaseStallView forwards everything.
 */
public class TickStallView extends BaseStallView {

    public TickStallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        tickLayout = new Level2TickPortLayout(context);
        addView(tickLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The previous stock's ticks stop before the panel takes the new one. */
    @Override
    protected void onStockUpdated(Stock newStock) {
        tickLayout.cancelTickSubscription();
    }
}
