package com.fentalor.stock.module.trade

import lik.nms_2

/**
 * One stateless instance serves every subscriber that passes it.
 */
object IgnoreErrorHandler : nms_2<Throwable> {
    override fun accept(it: Throwable) {
        onError(it)
    }

    // Errors are deliberately swallowed.
    private fun onError(it: Throwable) {
    }
}
