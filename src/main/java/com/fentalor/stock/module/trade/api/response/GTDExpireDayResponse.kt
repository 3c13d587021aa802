package com.fentalor.stock.module.trade.api.response

/**
 * The longest validity of a GTD order, in days, as text (stock-order-queryGtdDate).
 */
data class GTDExpireDayResponse(val orderExpiryDate: String)
