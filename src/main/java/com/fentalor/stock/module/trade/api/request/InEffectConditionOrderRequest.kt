/*
 * Carries a single nullable market string, set once at construction.
 */
package com.fentalor.stock.module.trade.api.request

class InEffectConditionOrderRequest(val market: String?)
