/*
 * Settable amount, defaulting to 0.0, plus source and target money types and fund account.
 */
package com.fentalor.stock.module.trade.api.request

class CurrentExchangeRequest {
    var sourceAmount = 0.0
    var sourceMoneyType: String? = null
    var targetMoneyType: String? = null
    var fundAccount: String? = null
}
