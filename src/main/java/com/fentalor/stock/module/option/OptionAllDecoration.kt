/*
 * Draws the separators between rows of an option chain list and marks where the underlying's
 * current price falls among the strikes. getItemOffsets reserves the space and onDraw paints into
 * exactly that space, so both must choose the same case for a row: a 1dp divider below it, a 20dp
 * price band below it, or a 20dp band above the first row. The price is read from quoteInfo on
 * every call, so assigning a new quote changes the layout on the next redraw.
 */
package com.fentalor.stock.module.option

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseApplication
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import optiondata.OptionChainPair
import stockmodel.StockKinds

class OptionAllDecoration(dataList: SortedList<OptionChainPair>) : RecyclerView.ItemDecoration() {

    /**
     * Held by reference, so rows the adapter adds to or removes from this SortedList are seen here
     * without building a new decoration.
     */
    private val items: SortedList<OptionChainPair>
    private val bounds = Rect()
    private val dividerColor = ResourceUtils.getColor(R.color.dividerColor)
    private val darkTextColor = ResourceUtils.getColor(R.color.dark_fourth_text_color)
    private val dividerHeight = UiUtil.dp2px(1f)
    private val sectionHeight = UiUtil.dp2px(20f)
    private val dividerPaint = Paint()
    private val textPaint = TextPaint()
    /**
     * Returns true where the band goes: the first row when even its strike is above the price, the
     * last row when its strike is still below it, otherwise a row whose strike is at or below the
     * price while the next strike is above. For strikes 90, 100, 110 and price 105 only position 1
     * matches; with price 120 only position 2 does. Out-of-range positions, such as -1 for a
     * detached view, give false.
     */
    private fun isAtPriceBoundary(position: Int): Boolean {
        if (position < 0 || position >= items.size()) return false

        // 第一个行权价已高于现价
        if (position == 0 && items.get(position).getStrikePrice()
            > getCurrentPrice()
        ) {
            return true
        }

        // 最后一个行权价仍低于现价
        if (position == items.size() - 1 && items.get(position)
                .getStrikePrice() < getCurrentPrice()
        ) {
            return true
        }
        val currentStrikePrice = items.get(position).getStrikePrice()
        // For the last row a next strike one above the price is made up, so a last strike equal to
        // the price still counts as the boundary.
        val nextStrikePrice =
            if (position >= items.size() - 1) getCurrentPrice() + 1 else items.get(
                position + 1
            ).getStrikePrice()

        // 检查当前位置是否需要显示分隔条
        return currentStrikePrice <= getCurrentPrice() && nextStrikePrice > getCurrentPrice()
    }

    /**
     * While null, getCurrentPrice gives 0.0, so any positive first strike puts the band above row
     * 0.
     */
    var quoteInfo: QuoteInfo? = null

    /**
     * While true, every row gets a plain 1dp divider and no band or price text.
     */
    private var useSimpleDivider = false

    init {
        this.items = dataList
        // This colour is replaced in onDraw before each rectangle is drawn.
        dividerPaint.color = ResourceUtils.getColor(R.color.popupBackground)
        textPaint.color = ResourceUtils.getColor(R.color.white)
        textPaint.textSize = UiUtil.spToPx(10f).toFloat()
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.typeface =
            ResourceUtils.getFont(BaseApplication.getInstance(), R.font.dinpro_medium)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // The range check comes after isAtPriceBoundary, which guards its own range, so a view
        // with no adapter position gets no offset.
        val position = parent.getChildAdapterPosition(view)
        val isSectionBoundary = isAtPriceBoundary(position)

        if (position < 0 || position >= items.size()) return
        if (useSimpleDivider) {
            outRect.bottom = dividerHeight
            return
        }

        // 第一个行权价已高于现价时，分隔条放在顶部
        if (position == 0 && items.get(position).getStrikePrice() > getCurrentPrice()) {
            // The band goes above row 0 and that row gets no bottom divider, matching onDraw,
            // which paints from bounds.top down by sectionHeight.
            outRect.top = sectionHeight
            return
        }
        if (isSectionBoundary) {
            outRect.bottom = sectionHeight
            return
        }
        outRect.bottom = dividerHeight
    }

    /**
     * Falls back to 0.0 when the quote, its quote data or its now value is missing.
     */
    fun getCurrentPrice(): Double {
        return if (quoteInfo != null && quoteInfo?.getQuote_data() != null) {
            quoteInfo?.getQuote_data()?.getNow() ?: 0.0
        } else 0.0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        c.save()
        val left = 0
        val right = parent.width
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)

            // 检查当前位置的间隔是否需要显示
            if (position < 0 || position >= items.size()) continue
            // Fills bounds with the child's area including the offsets from getItemOffsets, so the
            // rectangles below land in the reserved gap.
            parent.getDecoratedBoundsWithMargins(child, bounds)
            if (useSimpleDivider) {
                // dividerPaint is shared by all rows, so its colour is set again for every row
                // instead of keeping the previous row's colour.
                dividerPaint.color = dividerColor
                c.drawRect(
                    left.toFloat(),
                    (bounds.bottom - dividerHeight).toFloat(),
                    right.toFloat(),
                    bounds.bottom.toFloat(),
                    dividerPaint
                )
                continue
            }

            // 第一个行权价已高于现价时，分隔条画在顶部
            val bottom: Int =if (position == 0 && items.get(position).getStrikePrice() > getCurrentPrice()) {
                bounds.top + sectionHeight
            } else bounds.bottom
            val isSectionBoundary = isAtPriceBoundary(position)
            val intervalHeight = if (isSectionBoundary) sectionHeight else dividerHeight
            dividerPaint.color =
                if (isSectionBoundary) darkTextColor else dividerColor
            c.drawRect(
                left.toFloat(),
                (bottom - intervalHeight).toFloat(),
                right.toFloat(),
                bottom.toFloat(),
                dividerPaint
            )
            if (!isSectionBoundary) continue
            val top = bottom - intervalHeight
            // Centre of the band. Subtracting half of fontMetrics.top, which is negative, and half
            // of bottom puts the baseline so the glyphs sit midway: a band from 100 to 120 with
            // top -9 and bottom 3 gives 110 + 4.5 - 1.5 = 113.
            val paddingTop = (top + bottom) / 2f
            val textY =
                paddingTop - textPaint.fontMetrics.top / 2f - textPaint.fontMetrics.bottom / 2f
            c.drawText(
                StockKinds.getPriceText(quoteInfo),
                (left + right) / 2f,
                textY,
                textPaint
            )
        }
        c.restore()
    }

}
