/*
 * Given to each order adapter as its empty-row callback, it paints the row's view with the
 * foreground color and sets 12dp start and end margins.
 */
package com.fentalor.stock.module.trade.hold

import android.view.ViewGroup
import com.fentalor.stock.R
import com.fentalor.stock.module.trade.order.adapter.EmptyHolder
import com.fentalor.stock.utils.DensityUtils
import com.fentalor.stock.utils.ResourceUtils
import kotlin.Unit

internal object EmptyHolderStyler : (EmptyHolder) -> Unit {
    override fun invoke(holder: EmptyHolder) {
        holder.view.run {
            setBackgroundColor(
                ResourceUtils.getColor(R.color.colorForeground)
            )
            // The cast throws unless the row's parent gives it MarginLayoutParams.
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Update margins or any other layout parameters here
                marginStart = DensityUtils.dpToPx(12.0f)
                marginEnd = DensityUtils.dpToPx(12.0f)
            }
        }

    }
}
