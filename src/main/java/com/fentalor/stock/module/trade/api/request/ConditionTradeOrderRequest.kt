package com.fentalor.stock.module.trade.api.request

/**
 * Body of smart-order-list: one page of condition orders under the filters in [query].
 */
class ConditionTradeOrderRequest(
    var pageNum: Int,
    var pageSize: Int,
    var query: Query
) {
    class Query(
        var orderType: String?,
        var dateFlag: String?,
        var startDate: String?,
        var endDate: String?,
        var market: String?,
        var symbol: String? = null
    )
}
