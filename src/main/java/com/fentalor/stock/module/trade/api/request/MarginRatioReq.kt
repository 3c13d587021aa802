/*
 * Pairs a list of symbols with one market, and Kotlin allows neither to be null.
 */
package com.fentalor.stock.module.trade.api.request

class MarginRatioReq(val symbolList: List<String>, val market: String)
