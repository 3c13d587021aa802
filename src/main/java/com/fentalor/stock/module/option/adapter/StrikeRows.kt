package com.fentalor.stock.module.option.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import app.finance.QuoteFormatter
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import com.yx.quote.domainmodel.model.quote.data.OptionChainData

/**
 * An adapter's rows kept in strike order. Adding a row of a strike already shown replaces that
 * row, so a pushed page updates the rows in place; every change is told to the adapter.
 */
class StrikeRows<T : Any>(
    adapter: RecyclerView.Adapter<*>,
    type: Class<T>,
    private val strikeOf: (T) -> Double,
) : AbstractMutableList<T>() {

    val sorted = SortedList(type, object : SortedListAdapterCallback<T>(adapter) {
        override fun compare(o1: T, o2: T) = strikeOf(o1).compareTo(strikeOf(o2))

        override fun areContentsTheSame(oldItem: T, newItem: T) = false

        override fun areItemsTheSame(item1: T, item2: T) = strikeOf(item1) == strikeOf(item2)
    })

    override val size: Int get() = sorted.size()

    override fun get(index: Int): T = sorted.get(index)

    override fun add(index: Int, element: T) {
        sorted.add(element)
    }

    override fun addAll(elements: Collection<T>): Boolean {
        sorted.addAll(elements)
        return elements.isNotEmpty()
    }

    override fun removeAt(index: Int): T = sorted.removeItemAt(index)

    override fun set(index: Int, element: T): T {
        val old = sorted.get(index)
        sorted.updateItemAt(index, element)
        return old
    }

    override fun clear() {
        sorted.clear()
    }

    /** The row of the highest strike at or below the price, or 0 when every strike is above it. */
    fun positionOfPrice(price: Double): Int {
        var position = 0
        for (i in 0 until size) {
            if (strikeOf(get(i)) <= price) position = i
        }
        return position
    }
}

/** A strike as the chain shows it: no trailing zeros (172.5, 180). */
fun strikeText(strike: Double): String = java.math.BigDecimal.valueOf(strike).stripTrailingZeros().toPlainString()

/** An option's last price and change ratio in its change colour; [side] tinted when in the money. */
fun bindOptionQuote(data: OptionChainData, price: TextView, ratio: TextView, side: View, inTheMoney: Boolean) {
    val color = QuoteFormatter.getChangeColor(data)
    price.text = QuoteFormatter.formatPrice(data)
    price.setTextColor(color)
    ratio.text = QuoteFormatter.formatChangeRatio(data)
    ratio.setTextColor(color)
    side.setBackgroundColor(if (inTheMoney) ResourceUtils.getColor(R.color.popupBackground) else 0)
}
