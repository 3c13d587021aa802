package com.fentalor.stock.module.quote.market

import androidx.core.os.bundleOf

/**
 * The ETF tab of the Stock Connect ranks: the gainers list of [RankByRocFragment] over the market's
 * ETF plate.
 */
class CNETFRankFragment : RankByRocFragment() {

    override fun getPlateCode(): String = "MKTETF_ALL"

    companion object {
        fun newInstance(market: String, isNorth: Boolean) = CNETFRankFragment().apply {
            arguments = bundleOf("market" to market, "isNorth" to isNorth)
        }
    }
}
