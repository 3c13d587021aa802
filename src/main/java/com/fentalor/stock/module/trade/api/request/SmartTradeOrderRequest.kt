package com.fentalor.stock.module.trade.api.request

/**
 * Body of custom-smart-order-list: one page of smart orders for the given markets.
 */
class SmartTradeOrderRequest(
    var pageNum: Int,
    var pageSize: Int,
    var orderType: String? = null,
    var dateType: String? = null,
    var startDate: String? = null,
    var endDate: String? = null,
    markets: MutableList<String> = mutableListOf(),
    var status: String? = null,
    var stockCode: String? = null
) {
    var marketList: List<String> = markets
}
