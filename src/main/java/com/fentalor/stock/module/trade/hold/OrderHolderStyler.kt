/*
 * Given to each order adapter as its order-row callback, it gives the row root the foreground
 * color and 12dp start and end margins, matching EmptyHolderStyler so both row kinds look alike.
 */
package com.fentalor.stock.module.trade.hold

import android.view.ViewGroup
import com.fentalor.stock.R
import com.fentalor.stock.module.trade.order.adapter.OrderListAdapter
import com.fentalor.stock.utils.DensityUtils
import com.fentalor.stock.utils.ResourceUtils
import kotlin.Unit

internal object OrderHolderStyler : (OrderListAdapter.OrderHolder) -> Unit {
    override fun invoke(orderHolder: OrderListAdapter.OrderHolder) {
        orderHolder.binding.root.run {
            setBackgroundColor(
                ResourceUtils.getColor(R.color.colorForeground)
            )
            // Reassigning layoutParams applies the new margins; the cast requires
            // MarginLayoutParams.
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Update margins or any other layout parameters here
                marginStart = DensityUtils.dpToPx(12.0f)
                marginEnd = DensityUtils.dpToPx(12.0f)
            }
        }

    }
}
