/*
 * Hosts a RangeRankFragment for the market passed to start, falling back to "hs" when the extra is
 * missing.
 */
package com.fentalor.stock.module.quote.market

import android.content.Context
import android.content.Intent
import com.fentalor.stock.R
import com.yx.basic.base.BaseActivity

/** Full screen of the rank by price change over a range, for one market. */
class RangeRankActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_quote_fragment_host

    override fun initBaseView() {
        super.initBaseView()
        // A recreated activity already has the restored fragment in the container, so a new one is
        // added only when the container is empty.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, RangeRankFragment.newInstance(intent.getStringExtra(KEY_MARKET) ?: "hs"))
                .commitAllowingStateLoss()
        }
    }

    companion object {
        private const val KEY_MARKET = "key_market"

        @JvmStatic
        fun start(context: Context, market: String) {
            context.startActivity(Intent(context, RangeRankActivity::class.java).putExtra(KEY_MARKET, market))
        }
    }
}
