/*
 * An RxJava error consumer that takes each Throwable and does nothing with it.
 */
package com.fentalor.stock.module.trade

import io.reactivex.rxjava3.functions.Consumer

object IgnoreErrorHandler : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        onError(it)
    }

    // Errors are deliberately swallowed.
    private fun onError(it: Throwable) {
    }
}
