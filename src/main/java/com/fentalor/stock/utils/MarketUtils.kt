package com.fentalor.stock.utils

import androidx.core.text.HtmlCompat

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

    /** A market code from a trade reply in the form the screens compare against. */
    @JvmStatic
    fun displayMarket(market: String?): String? = market?.trim()?.lowercase()

    /** A-share markets go under "hs". */
    @JvmStatic
    fun isHs(market: String?): Boolean = "hs".equals(market, ignoreCase = true)

    /** The text of rich (HTML) content without its markup. */
    @JvmStatic
    fun toPlainText(content: String?): String =
        HtmlCompat.fromHtml(content ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()

    /** A text cut for display, shown as plain text. */
    @JvmStatic
    fun toDisplayText(text: String?): String = toPlainText(text)
}
