/*
 * A mutable request whose exchangeType starts at 0 and whose stockCode starts at null.
 */
package com.fentalor.stock.module.trade.api.request

class HoldRequest {
    var exchangeType = 0
    var stockCode: String? = null
}
