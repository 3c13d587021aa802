/*
 * Carries a single order id, which may be null, as the body.
 */
package com.fentalor.stock.module.trade.api.request

class CancelOrderReq(val orderId: String?)
