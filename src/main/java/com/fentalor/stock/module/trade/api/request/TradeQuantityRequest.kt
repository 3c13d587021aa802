/*
 * A mutable request whose price starts at 0.0 and whose four strings start at null.
 */
package com.fentalor.stock.module.trade.api.request

class TradeQuantityRequest {
    var entrustPrice = 0.0
    var market: String? = null
    var symbol: String? = null
    var entrustProp: String? = null
    var tradePeriod: String? = null
}
