package com.fentalor.stock.module.trade.api.request

/**
 * Body of smart-order-create and custom-smart-order-create/replace, built by TradeLoader from an
 * EntrustOrderRequest. Null fields are left out of the JSON.
 */
class EntrustConditionOrderRequest(
    val conditionPrice: Double?,
    val conditionType: String?,
    val smartTriggerPrice: String?,
    val smartTriggerPriceType: Int?,
    val entrustPrice: Double?,
    val entrustProp: String?,
    val entrustQty: Long,
    val entrustSide: String?,
    val smartOrderValidity: String?,
    val market: String?,
    val marketPrice: String?,
    val orderExpiryDate: String?,
    val orderValidity: String?,
    val smartEntrustPriceType: String?,
    val entrustAmount: Double?,
    val symbol: String?,
    val smartOrderId: String?,
    val tradePeriod: String?
)
