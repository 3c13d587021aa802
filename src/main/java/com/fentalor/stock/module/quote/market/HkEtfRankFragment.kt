/*
 * Builds ETF ranking list pages for the Hong Kong market: it picks the plate by index and hands it
 * to the StockRankListFragment setup through a Bundle.
 */
package com.fentalor.stock.module.quote.market

import android.os.Bundle

class HkEtfRankFragment : StockRankListFragment() {

    companion object {
        fun newInstance(it: Int): HkEtfRankFragment {
            val bundle = Bundle()
            // 1 gives MKTETF_POS and 2 gives MKTETF_NEG; any other value, including 0 or a
            // negative index, falls back to MKTETF_ALL.
            when (it) {
                1 -> {
                    bundle.putString("platecode", "MKTETF_POS")
                }

                2 -> {
                    bundle.putString("platecode", "MKTETF_NEG")
                }

                else -> {
                    bundle.putString("platecode", "MKTETF_ALL")
                }
            }
            bundle.putString("key_market", "hk")
            val instance = HkEtfRankFragment()
            instance.initialization(bundle)
            return instance
        }
    }
}
