package com.fentalor.stock.module.quote.stockquote.land;

import android.content.Context;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.views.FiveStallLayout;

/**
 * The landscape chart's order-book panel: the bid and ask levels of each quote over the ticks.
 */
public class StallAndTickLandLayout extends FiveStallLayout {

    public StallAndTickLandLayout(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_stall_tick_land;
    }
}
