package com.fentalor.stock.module.trade.api.response

import com.yx.quote.domainmodel.model.quote.QuoteInfo
import java.util.Locale

/**
 * One stock open to intraday margin (get_intraday-stock-list): its code, market, leverage and
 * minimum deposit as the server sends them, and the latest quote set on the client
 * (updateQuoteData).
 */
class DailyMarginStockResp {
    var stockCode: String? = null
    var market: String? = null
    var stockName: String? = null
    var leverageRatio: String? = null
    var minDeposit: String? = null

    var quoteInfo: QuoteInfo? = null
        private set
    var quoteLevelLocal: Int = 0
        private set
    var lastPrice: Double = 0.0
        private set
    /** Change of the day in percent, as text. */
    var chg: String? = null
        private set
    var chgAmount: String? = null
        private set

    val lowerMarket: String get() = market?.lowercase(Locale.ROOT) ?: ""

    fun updateQuoteData(info: QuoteInfo) {
        quoteInfo = info
        quoteLevelLocal = info.quote_level
        info.quote_data?.let {
            lastPrice = it.now
            chg = it.roc.toString()
            chgAmount = it.change.toString()
        }
    }

    fun showStockName(): String = stockName ?: stockCode ?: ""

    /** For example "00700.HK". */
    fun showStockCode(): String = "${stockCode ?: ""}.${market?.uppercase(Locale.ROOT) ?: ""}"

    fun isBefore(): Boolean = quoteInfo?.isSimpleQuotePreHours == true

    fun isAfter(): Boolean = quoteInfo?.isSimpleQuoteAfterHours == true

    /** The change in percent with its sign, for example "+1.25%"; "--" before a quote arrives. */
    fun formatChg(): String = chg?.toDoubleOrNull()?.let { String.format(Locale.US, "%+.2f%%", it) } ?: "--"

    /** The change amount with its sign and three decimals, for example "-0.150". */
    fun formatChgAmount(): String = chgAmount?.toDoubleOrNull()?.let { String.format(Locale.US, "%+.3f", it) } ?: "--"
}
