/*
 * Opens a rank list for the stock passed to start, which packs the stock's market, code and id
 * into the intent. initBaseView unpacks them into the argument bundle of a StockRankListFragment,
 * turning the code into the plate code by appending "_ETF".
 */
package com.fentalor.stock.module.quote.market.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.market.StockRankListFragment;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.quote.domainmodel.model.Stock;

/**
 * The ETFs ranked for one stock (an index's ETF funds), from the detail page's bottom bar: a rank
 * list of the stock's market under the plate "{code}_ETF".
 */
public class ETFRankListActivity extends BaseActivity {

    public static void start(Context context, Stock stock) {
        Intent intent = new Intent(context, ETFRankListActivity.class);
        intent.putExtra("key_market", stock.getMarket());
        intent.putExtra("key_code", stock.getCode());
        intent.putExtra("key_stock_id", stock.getId());
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_etf_rank_list;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(R.string.bottom_bar_etf_rank);
        // Only added when the container is empty, so a re-created activity keeps the fragment it
        // restored instead of replacing it with a new one.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_content) == null) {
            Bundle bundle = new Bundle();
            bundle.putString("key_market", getIntent().getStringExtra("key_market"));
            // A missing code extra gives "null_ETF" through string concatenation.
            bundle.putString("platecode", getIntent().getStringExtra("key_code") + "_ETF");
            bundle.putString("stockid", getIntent().getStringExtra("key_stock_id"));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_content, new StockRankListFragment().initialization(bundle))
                    .commit();
        }
    }
}
