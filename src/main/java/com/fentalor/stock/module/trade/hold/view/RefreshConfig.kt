package com.fentalor.stock.module.trade.hold.view

/**
 * 刷新间隔（毫秒）
 */
val refreshIntervalMs: Long = 5000
