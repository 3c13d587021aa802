package com.fentalor.stock.module.quote.market;

import android.content.Context;
import android.content.Intent;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

/**
 * The stocks open to intraday margin in one market: the rank list of its DAILYFUNDING_ALL plate.
 */
public class DailyMarginStockActivity extends StockRankListActivity {

    public static void start(Context context, String market) {
        context.startActivity(new Intent(context, DailyMarginStockActivity.class)
                .putExtra("market", market)
                .putExtra("platecode", "DAILYFUNDING_ALL")
                .putExtra("title", ResourceUtils.getString(R.string.margin_daily)));
    }
}
