/*
 * A mutable request whose order id starts null and whose price starts at 0.0.
 */
package com.fentalor.stock.module.trade.api.request

class ModifiedRangeRequest {
    var orderId: String? = null
    var entrustPrice = 0.0
}
