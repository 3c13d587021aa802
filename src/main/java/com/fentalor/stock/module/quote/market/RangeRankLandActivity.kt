/*
 * Hosts a RangeRankFragment in landscape for the market and tab passed to start, defaulting to
 * "hk" and tab 0.
 */
package com.fentalor.stock.module.quote.market

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import com.fentalor.stock.R
import com.yx.basic.base.BaseActivity

/** The rank by price change over a range in landscape, opened on the range tab of the portrait list. */
class RangeRankLandActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_quote_fragment_host

    override fun isImmersiveStatusBar(): Boolean = false

    override fun initBaseView() {
        super.initBaseView()
        // Landscape is forced here, before the fragment is added.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            val fragment = RangeRankFragment.newInstance(intent.getStringExtra(KEY_MARKET) ?: "hk")
            // The tab is written into the arguments the factory created; if the factory made none,
            // the safe call skips this and the fragment gets no tab.
            fragment.arguments?.putInt(KEY_TAB, intent.getIntExtra(KEY_TAB, 0))
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss()
        }
    }

    companion object {
        private const val KEY_MARKET = "key_market"
        /**
         * Public, since the same key names the tab both in the intent and in the fragment's
         * arguments.
         */
        const val KEY_TAB = "key_tab"

        @JvmStatic
        fun start(context: Context, market: String, tab: Int) {
            context.startActivity(
                Intent(context, RangeRankLandActivity::class.java).putExtra(KEY_MARKET, market).putExtra(KEY_TAB, tab)
            )
        }
    }
}
