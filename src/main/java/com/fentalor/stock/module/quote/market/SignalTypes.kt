package com.fentalor.stock.module.quote.market

/**
 * The derivative types of the bull/bear trend signals, as the signal list query takes them.
 */
object SignalTypes {
    @JvmStatic
    fun warrant(): String = "warrant"

    @JvmStatic
    fun cbbc(): String = "cbbc"

    /** The type a signal page shows when none is passed: CBBC, as the signal screen's own fallback. */
    @JvmStatic
    fun defaultType(): String = cbbc()
}
