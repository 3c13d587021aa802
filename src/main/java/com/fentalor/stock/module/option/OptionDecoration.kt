package com.fentalor.stock.module.option

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.quote.data.OptionChainData
import stockmodel.StockKinds

/**
 * Divides the rows of a one-sided chain and marks the underlying's price with a labelled band
 * below the last strike at or under it (above the first row when every strike is higher).
 * While [isFrozen] the list is not redrawn for new prices.
 */
class OptionDecoration(private val items: List<OptionChainData>) : RecyclerView.ItemDecoration() {

    /** Over a sorted list (OptionChainFragment's rows), read as it stands. */
    constructor(sorted: SortedList<OptionChainData>) : this(object : AbstractList<OptionChainData>() {
        override val size: Int get() = sorted.size()
        override fun get(index: Int): OptionChainData = sorted.get(index)
    })

    var quoteInfo: QuoteInfo? = null

    var isFrozen = false

    private var showDivider = true

    /** Without dividers the rows only keep the price band. */
    fun setShowDivider(show: Boolean) {
        showDivider = show
    }

    private val dividerHeight = UiUtil.dp2px(1f)
    private val bandHeight = UiUtil.dp2px(20f)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = UiUtil.spToPx(10f).toFloat()
    }
    private val bounds = Rect()

    fun updateQuote(quote: QuoteInfo?) {
        quoteInfo = quote
    }

    private val price: Double get() = quoteInfo?.quote_data?.now ?: 0.0

    /** -1: the band goes above row 0; otherwise the row the band goes below. */
    private fun bandRow(): Int {
        if (items.isEmpty() || items[0].strikePrice > price) return -1
        return items.indexOfLast { it.strikePrice <= price }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0 || position >= items.size) return
        val band = bandRow()
        if (band == -1 && position == 0) outRect.top = bandHeight
        outRect.bottom = if (position == band) bandHeight else if (showDivider) dividerHeight else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val band = bandRow()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position < 0 || position >= items.size) continue
            parent.getDecoratedBoundsWithMargins(child, bounds)
            if (showDivider) {
                paint.color = ResourceUtils.getColor(R.color.dividerColor)
                c.drawRect(0f, (bounds.bottom - dividerHeight).toFloat(), parent.width.toFloat(), bounds.bottom.toFloat(), paint)
            }
            val bandBottom = when {
                band == -1 && position == 0 -> bounds.top + bandHeight
                position == band -> bounds.bottom
                else -> continue
            }
            paint.color = ResourceUtils.getColor(R.color.dark_fourth_text_color)
            c.drawRect(0f, (bandBottom - bandHeight).toFloat(), parent.width.toFloat(), bandBottom.toFloat(), paint)
            paint.color = ResourceUtils.getColor(R.color.white)
            val textY = bandBottom - bandHeight / 2f - (paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2f
            c.drawText(StockKinds.getPriceText(quoteInfo), parent.width / 2f, textY, paint)
        }
    }
}
