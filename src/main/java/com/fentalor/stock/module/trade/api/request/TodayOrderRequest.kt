/*
 * @JvmOverloads also gives Java a no-argument constructor that leaves market null.
 */
package com.fentalor.stock.module.trade.api.request

class TodayOrderRequest @JvmOverloads constructor(val market: String? = null)
