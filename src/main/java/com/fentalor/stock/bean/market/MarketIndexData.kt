/*
 * Keeps the fixed index stocks for one market together with the latest QuoteInfo and TrendData for
 * each, keyed by stock id. The market chooses indexList: "hk" and "us" have their own lists, and
 * any other value falls back to three sh/sz indexes. Callers store data with putQuoteInfo and
 * putTrendData and read it back with the matching getters. pageIndex and getPageCount serve paging
 * over the list.
 */
package com.fentalor.stock.bean.market

import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.quote.data.TrendData

class MarketIndexData(val market: String) : TaggedItem() {
    private val quoteInfoMap = HashMap<String, QuoteInfo>()
    private val trendDataMap = HashMap<String, TrendData>()
    //  当前位置
    var pageIndex: Int = 0


    /**
     * LazyThreadSafetyMode.NONE does no synchronization, so the first access should stay on one
     * thread. Because market is fixed at construction, the list never changes once built.
     */
    val indexList: List<IndexStock> by lazy(LazyThreadSafetyMode.NONE) {
        when (market) {
            "hk" -> listOf(
                IndexStock(market, "HSI", ResourceUtils.getString(R.string.basic_hkHSI), 6),
                IndexStock(market, "HSCEI", ResourceUtils.getString(R.string.basic_hkHSCEI), 6),
                IndexStock(market, "HSTECH", ResourceUtils.getString(R.string.basic_HSTECH), 6),
                IndexStock(market, "HSCCI", ResourceUtils.getString(R.string.basic_hkHSCCI), 6),
                IndexStock(market, "SPHKGEM", ResourceUtils.getString(R.string.basic_hkSPHKGEM), 6),
                IndexStock(market, "VHSI", ResourceUtils.getString(R.string.basic_hkVHSI), 6)
            )
            "us" -> listOf(
                IndexStock(market, "SPY", ResourceUtils.getString(R.string.basic_usSPX), 2),
                IndexStock(market, "QQQ", ResourceUtils.getString(R.string.basic_usNDX), 2),
                IndexStock(market, "DIA", ResourceUtils.getString(R.string.basic_usDJIA), 2),
            )
            else -> listOf(
                IndexStock("sh", "000001", ResourceUtils.getString(R.string.basic_shINDEX), 6),
                IndexStock("sz", "399001", ResourceUtils.getString(R.string.basic_szINDEX), 6),
                IndexStock("sz", "399006", ResourceUtils.getString(R.string.basic_startupINDEX), 6),
            )
        }

    }

    fun getStocks(): List<Stock> {
        return indexList
    }


    fun getQuoteInfo(stockId: String): QuoteInfo? {
        return quoteInfoMap[stockId]
    }

    fun getPageCount(limit: Int):Int {
        // This is ceiling division: 6 hk indexes with a limit of 4 give (6 + 3) / 4 = 2 pages, and
        // limit must be above 0.
        return (getStocks().size   + limit - 1) / limit
    }


    class IndexStock(market: String, code: String, name: String, type: Int) :
        Stock(market, code) {
        init {
            this.name = name
            type1 = type
        }
    }

    /**
     * A null trendData leaves any entry already stored for stockId in place.
     */
    fun putTrendData(trendData: TrendData?, stockId: String) {
        trendData?.let {
            trendDataMap[stockId] = it
        }
    }
    fun putQuoteInfo(quoteInfo: QuoteInfo?) {
        quoteInfo?.let {
            // The map is keyed by the quote's own stockId, so a newer quote for the same stock
            // replaces the older one.
            quoteInfoMap[it.stockId] = it
        }
    }

    fun getTrendData(stockId: String): TrendData? {
        return trendDataMap[stockId]
    }
}
