package com.fentalor.stock.utils

/**
 * Risk checks of the order screen. The VA derivative list is the one AppConfigHolder keeps for the
 * day (requestVADerivative).
 */
object TradeRiskUtils {
    @JvmStatic
    fun isVaStock(market: String, code: String): Boolean = AppConfigHolder.isVADerivative(market, code)
}
