/*
 * Passes each event given to onNext to the callback, after the base observer's own onNext has run.
 */
package com.fentalor.stock.module.trade

import com.yx.basic.common.rx.NextObserver

class EventObserver(private val callback: (Any) -> Unit) : NextObserver<Any>() {
    override fun onNext(event: Any) {
        super.onNext(event)
        callback(event)
    }
}
