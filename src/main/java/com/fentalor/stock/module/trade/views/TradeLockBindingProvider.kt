/*
 * Inflates the trade lock layout into the given TradeLockLayout, attached as a child, and returns
 * the new binding on every invocation.
 */
package com.fentalor.stock.module.trade.views

import android.view.LayoutInflater
import com.fentalor.stock.databinding.LayoutTradeLockBinding

internal class TradeLockBindingProvider(
    private val layout: TradeLockLayout
) : () -> LayoutTradeLockBinding {
    override fun invoke(): LayoutTradeLockBinding {
        return LayoutTradeLockBinding.inflate(LayoutInflater.from(layout.context), layout, true)
    }
}
