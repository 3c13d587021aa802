package com.fentalor.stock.module.quote.market;

import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder;

/**
 * The tip row under a rank list about its quotes' level, as the watchlist tells it: delayed quotes (0,
 * the level whose rows carry the delay logo) or BMP snapshots (1); the real-time levels have none.
 */
public class BottomTipsItemViewHolder extends HVSRecyclerViewHolder {

    public BottomTipsItemViewHolder(TextView tipView, int quoteLevel) {
        super(tipView);
        if (quoteLevel == 0) {
            tipView.setText(R.string.tip_quote_permission_delay);
        } else if (quoteLevel == 1) {
            tipView.setText(R.string.tip_quote_permission_bmp);
        }
    }
}
