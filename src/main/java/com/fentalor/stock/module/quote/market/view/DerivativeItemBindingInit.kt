/*
 * A no-argument factory that inflates a DerivativeItemViewBinding for its DerivativeItemView when
 * invoked.
 */
package com.fentalor.stock.module.quote.market.view

import android.view.LayoutInflater
import com.fentalor.stock.databinding.DerivativeItemViewBinding
import kotlin.jvm.internal.Lambda

internal class DerivativeItemBindingInit(private val view: DerivativeItemView): Function0<DerivativeItemViewBinding>, Lambda<DerivativeItemViewBinding>(0) {
    override fun invoke(): DerivativeItemViewBinding {
        // Uses the view's context for the inflater and the view itself as parent.
        return DerivativeItemViewBinding.inflate(LayoutInflater.from(view.context), view)
    }
}
