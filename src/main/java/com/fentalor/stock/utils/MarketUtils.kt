package com.fentalor.stock.utils

import com.fentalor.stock.R
import com.yx.quote.domainmodel.model.Stock

/**
 * Market-code checks, case-insensitive.
 */
object MarketUtils {

    private const val CRYPTO = "cryptoosl"

    @JvmStatic
    fun isCrypto(market: String?): Boolean = CRYPTO.equals(market, ignoreCase = true)

    @JvmStatic
    fun isCryptoMarket(market: String?): Boolean = isCrypto(market)

    /**
     * The market code as the trade service takes it: the app's lower-case code ("hk", "us", "hs",
     * "usoption", "cryptoosl"); null stays null.
     */
    @JvmStatic
    fun normalizeMarket(market: String?): String? = market?.trim()?.lowercase()

    /** The display name of a market ("hk", "us", "usoption", "hs"); other codes upper-cased. */
    @JvmStatic
    fun getMarketName(market: String?): String = when (normalizeMarket(market)) {
        "hk" -> ResourceUtils.getString(R.string.hk_stock)
        "us" -> ResourceUtils.getString(R.string.us_stock)
        "usoption" -> ResourceUtils.getString(R.string.us_option)
        "hs", "sh", "sz" -> ResourceUtils.getString(R.string.hs_stock)
        else -> market.orEmpty().uppercase()
    }

    /** Ids of the stocks a buy order was sent for in this session. */
    private val boughtIds = mutableSetOf<String>()

    @JvmStatic
    fun markBuy(stock: Stock) {
        boughtIds.add(stock.id)
    }

    /** Markets beyond HK and US whose orders can all be cancelled at once: the A-share markets. */
    @JvmStatic
    fun isCancelAllMarket(market: String?): Boolean = isHs(market)

    /** Markets whose names run long like option names: funds. */
    @JvmStatic
    fun isOptionLikeMarket(market: String?): Boolean = "fund".equals(market, ignoreCase = true)

    /**
     * The price steps at [price] as [up, down]. HK prices follow the spread table of the stock
     * ([stc] 3 is the flat 0.05 table, the others the standard one), so at a band's lower edge
     * the down step is the lower band's; other markets step by 0.01, or 0.0001 below 1.
     */
    @JvmStatic
    fun getPriceSteps(price: Double, stc: Int, market: String?, stock: Stock?): List<Double> {
        if (!"hk".equals(market ?: stock?.market, ignoreCase = true)) {
            return listOf(if (price >= 1) 0.01 else 0.0001, if (price > 1) 0.01 else 0.0001)
        }
        if (stc == 3) {
            return listOf(0.05, 0.05)
        }
        val up = HK_TICKS.last { price >= it.first }.second
        val down = (HK_TICKS.lastOrNull { price > it.first } ?: HK_TICKS.first()).second
        return listOf(up, down)
    }

    /** The standard HK spread table: each band's lower bound and tick. */
    private val HK_TICKS = listOf(
        0.0 to 0.001, 0.25 to 0.005, 0.5 to 0.01, 10.0 to 0.02, 20.0 to 0.05, 100.0 to 0.1,
        200.0 to 0.2, 500.0 to 0.5, 1000.0 to 1.0, 2000.0 to 2.0, 5000.0 to 5.0
    )

    /** A market code from a trade reply in the form the screens compare against. */
    @JvmStatic
    fun displayMarket(market: String?): String? = market?.trim()?.lowercase()

    /** A-share markets go under "hs". */
    @JvmStatic
    fun isHs(market: String?): Boolean = "hs".equals(market, ignoreCase = true)

    /** [normalizeMarket] for a code that is never null (the in-effect order markets of the asset cards). */
    @JvmStatic
    fun cryptoMarket(market: String): String = normalizeMarket(market)!!
}
