package com.fentalor.stock.utils

/**
 * Market-code checks, case-insensitive.
 */
object MarketUtils {

    private const val CRYPTO = "cryptoosl"

    @JvmStatic
    fun isCrypto(market: String?): Boolean = CRYPTO.equals(market, ignoreCase = true)

    @JvmStatic
    fun isCryptoMarket(market: String?): Boolean = isCrypto(market)

    /** A-share markets go under "hs". */
    @JvmStatic
    fun isHs(market: String?): Boolean = "hs".equals(market, ignoreCase = true)
}
