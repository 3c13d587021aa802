package com.fentalor.stock.module.trade.api.request

/**
 * Body of the asset queries: a fund account for the holdings overview, or a market for one account page.
 */
class AssetsRequest(val fundAccount: String?, val market: String?)
