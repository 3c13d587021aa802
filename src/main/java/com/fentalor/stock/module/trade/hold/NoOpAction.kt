/*
 * A callback that does nothing, passed as the modify action's follow-up.
 */
package com.fentalor.stock.module.trade.hold

import kotlin.Unit

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
