/*
 * A function object that, when invoked, clears the account session state through SecureManager.
 */
package com.fentalor.stock.module.trade.views

import com.fentalor.stock.common.secure.SecureManager

internal object SecureClearAction : () -> Unit {
    override fun invoke() {
        SecureManager.clearAccountSessionState()
    }
}
