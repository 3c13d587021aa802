/*
 * Names one order by its order id, which may be null.
 */
package com.fentalor.stock.module.trade.api.request

class OrderDetailRequest(val orderId: String?)
