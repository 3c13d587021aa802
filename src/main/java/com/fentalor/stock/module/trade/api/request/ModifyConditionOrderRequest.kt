package com.fentalor.stock.module.trade.api.request

/**
 * Body of smart-order-replace: the single price field carries the trigger price for orders that
 * have one, and the entrust price otherwise.
 */
class ModifyConditionOrderRequest(
    val price: String?,
    val quantity: String?,
    val conditionId: String
)
