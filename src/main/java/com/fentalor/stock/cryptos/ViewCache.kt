/*
 * Holds one stack of StockDetailHolder entries as a value object.
 */
package com.fentalor.stock.cryptos

import java.util.Stack

data class ViewCache(
    val detailCacheList: Stack<StockDetailHolder>
)
