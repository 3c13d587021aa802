/*
 * A mutable request whose two currencies and fund account all start null.
 */
package com.fentalor.stock.module.trade.api.request

class InitCurrencyExchangeRequest {
    var sourceCurrency: String? = null
    var targetCurrency: String? = null
    var fundAccount: String? = null
}
