package com.fentalor.stock.module.trade.api.response

/**
 * Answer of NewsHttpLoader.isMonthlyStock; no screen reads a field of it.
 */
class IsMonthlyStockResponse
