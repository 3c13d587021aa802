package com.fentalor.stock.utils

/**
 * Market lists and the numeric date form (yyyyMMddHHmmssSSS as a number) the quote requests take.
 */
object MarketUtils2 {

    /** The markets with [market] added at the end, unless it is already among them. */
    @JvmStatic
    fun addMarket(markets: Array<String>, market: String): Array<String> {
        return if (markets.contains(market)) markets else markets + market
    }

    /** The digits of a date string as a number; 0 when it is not one. */
    @JvmStatic
    fun parseLong(value: String?): Long {
        return value?.toLongOrNull() ?: 0L
    }

    /** A yyyyMMddHHmmssSSS date as the number the ranking requests send. */
    @JvmStatic
    fun parseMillis(date: String?): Long {
        return parseLong(date)
    }
}
