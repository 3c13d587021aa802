/*
 * Abstract view-binding fragment that keeps an on/off flag callers can set and read, and sends
 * reloadChain calls to an onChainChanged hook that subclasses override.
 */
package com.fentalor.stock.module.option.fragment

import androidx.viewbinding.ViewBinding

import com.yx.basic.base.BaseBindFragment

abstract class BaseChainFragment<T : ViewBinding> : BaseBindFragment<T>() {
    companion object

    @JvmField protected var chainEnabled = true

    fun setChainEnabled(enabled: Boolean) {
        chainEnabled = enabled
    }

    fun isChainEnabled(): Boolean = chainEnabled

    // Hook for subclasses; does nothing by default.
    protected open fun onChainChanged(first: Int, second: Int, extra: Int?) = Unit

    /**
     * Always passes 0, never null, as extra to the hook.
     */
    protected fun reloadChain(first: Int, second: Int) {
        onChainChanged(first, second, 0)
    }
}
