package com.fentalor.stock.utils

import com.fentalor.stock.R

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

    /** A market code from a trade reply in the form the screens compare against. */
    @JvmStatic
    fun displayMarket(market: String?): String? = market?.trim()?.lowercase()

    /** A-share markets go under "hs". */
    @JvmStatic
    fun isHs(market: String?): Boolean = "hs".equals(market, ignoreCase = true)
}
