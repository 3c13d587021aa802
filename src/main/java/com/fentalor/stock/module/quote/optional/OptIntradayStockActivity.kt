/*
 * Hosts OptIntradayStockFragment alone in an activity, handing over the market and search flag
 * read from the intent extras that its two factory methods set.
 */
package com.fentalor.stock.module.quote.optional

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.fentalor.stock.R
import com.yx.basic.base.BaseActivity

class OptIntradayStockActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_opt_intraday_stock)
        val market = intent.getStringExtra("argMarket")
        // Missing flag defaults to false, so createIntent opens the normal mode.
        val isSearch = intent.getBooleanExtra("ARGS_IS_SEARCH",false)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, OptIntradayStockFragment.newInstance(market,isSearch))
            .commitAllowingStateLoss()
    }

    companion object{

        /**
         * Same as createIntent but also sets the search flag to true.
         */
        fun createSearchIntent(context: Context,market: String?): Intent {
            return Intent(context,OptIntradayStockActivity::class.java)
                .putExtra("argMarket",market)
                .putExtra("ARGS_IS_SEARCH",true)
        }

        @JvmStatic
        fun createIntent(context: Context, market: String?):Intent{
            val intent = Intent(context, OptIntradayStockActivity::class.java)
            intent.putExtra("argMarket",market)
            return intent
        }
    }
}
