package calc

import com.fentalor.stock.module.trade.api.response.AssetsResponse
import com.fentalor.stock.module.trade.api.response.HoldInfo
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Recomputes the asset overview from live quotes: a holding's price, value and profit, then each
 * card's and the overview's totals in the display currency. Amounts stay numeric strings, as the
 * server sends them.
 */
object AssetsCalculator {

    /** Keeps the response's exchange rates for the currency conversions below. */
    @JvmStatic
    fun prepare(assets: AssetsResponse) {
        AssetsResponse.Companion.ensureExchangeRates(assets.exchangeRateMap)
    }

    /** Takes the latest price and today's change of the quote; a quote without data changes nothing. */
    @JvmStatic
    fun applyQuote(holdInfo: HoldInfo, quote: QuoteInfo) {
        val data = quote.quote_data ?: return
        if (data.now <= 0.0) return
        holdInfo.latestPrice = BigDecimal.valueOf(data.now).toPlainString()
        holdInfo.todayProfitLocal = amount(BigDecimal.valueOf(data.change).multiply(BigDecimal.valueOf(holdInfo.currentAmount)))
        holdInfo.todayProfitPercentLocal = amount(BigDecimal.valueOf(data.roc))
    }

    /** Market value and holding profit from the latest price, the quantity and the cost price. */
    @JvmStatic
    fun recalculate(holdInfo: HoldInfo) {
        val price = holdInfo.latestPrice?.toBigDecimalOrNull() ?: return
        val quantity = BigDecimal.valueOf(holdInfo.currentAmount)
        holdInfo.absMarketValueLocal = amount(price.multiply(quantity).abs())
        val cost = holdInfo.costPrice ?: return
        val costPrice = BigDecimal.valueOf(cost)
        holdInfo.holdingBalance = amount(price.subtract(costPrice).multiply(quantity))
        if (costPrice.signum() != 0) {
            holdInfo.holdingBalancePercent = amount(price.subtract(costPrice).multiply(BigDecimal(100)).divide(costPrice, 2, RoundingMode.HALF_UP))
        }
    }

    /** Each card's holding and today's profit: the sums of its holdings, in [currency]. */
    @JvmStatic
    fun applyCurrency(assets: AssetsResponse, currency: String) {
        assets.holdAssetRespVOS?.forEach { card ->
            val holdings = card.holdInfos ?: return@forEach
            card.totalHoldingBalanceLocal = amount(sum(holdings, currency) { it.holdingBalance })
            card.totalTodayProfitLocal = amount(sum(holdings, currency) { it.todayProfitLocal })
        }
    }

    /**
     * The overview's stock market value: the sum of all holdings in [currency]; the total assets
     * move by the same difference.
     */
    @JvmStatic
    fun applyCurrencyTotals(assets: AssetsResponse, currency: String) {
        val totals = assets.totalData ?: return
        val holdings = assets.holdAssetRespVOS?.flatMap { it.holdInfos ?: emptyList() } ?: return
        val marketValue = sum(holdings, currency) { it.absMarketValueLocal }
        val previous = totals.totalStockMarketValueLocal?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        totals.totalStockMarketValueLocal = amount(marketValue)
        totals.totalAssetLocal?.toBigDecimalOrNull()?.let {
            totals.totalAssetLocal = amount(it.add(marketValue.subtract(previous)))
        }
    }

    private fun sum(holdings: List<HoldInfo>, currency: String, value: (HoldInfo) -> String?): BigDecimal {
        return holdings.fold(BigDecimal.ZERO) { total, holdInfo ->
            val amount = value(holdInfo)?.toBigDecimalOrNull() ?: return@fold total
            total.add(convert(amount, holdInfo.currency, currency))
        }
    }

    /** A currency without a rate is taken as the rates' base (rate 1). */
    private fun convert(amount: BigDecimal, from: String?, to: String): BigDecimal {
        if (from == null || from.equals(to, ignoreCase = true)) return amount
        return amount.multiply(rate(from)).divide(rate(to), 4, RoundingMode.HALF_UP)
    }

    private fun rate(currency: String): BigDecimal {
        return AssetsResponse.Companion.getExchangeRate(currency)?.toBigDecimalOrNull()?.takeIf { it.signum() > 0 } ?: BigDecimal.ONE
    }

    private fun amount(value: BigDecimal): String = value.setScale(2, RoundingMode.HALF_UP).toPlainString()
}
