/*
 * Holds one process-wide on/off flag, false until setEnabled changes it.
 */
package com.fentalor.stock.module.trade.api.response

object DebugSwitch {
    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        DebugSwitch.enabled = enabled
    }

    fun isEnabled(): Boolean {
        return enabled
    }
}
