/*
 * `setData` turns the rows into running totals per side. `onDraw` scales both sides against the
 * larger of the two final totals. It builds each side with `area` as a closed stepped path and
 * fills it.
 */
package com.fentalor.stock.module.quote.view.deep

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import com.yx.quote.domainmodel.model.quote.data.DepthChartQuoteData

/**
 * Depth chart: cumulative bid size as an area on the left half, growing outwards from the middle,
 * and cumulative ask size on the right half, both on one height scale.
 */
class DepthChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Only the first colour of each array is used. The alpha of 0x66 keeps the two areas
     * see-through.
     */
    private val bidPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResourceUtils.getIntArray(context, R.array.deep_bid_colors)[0]
        alpha = 0x66
    }
    private val askPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResourceUtils.getIntArray(context, R.array.deep_ask_colors)[0]
        alpha = 0x66
    }

    /**
     * Each array holds running totals, so its last element is the side's whole size. Both arrays
     * are empty until `setData` runs.
     */
    private var bidSums = DoubleArray(0)
    private var askSums = DoubleArray(0)

    fun setData(data: DepthChartQuoteData?) {
        val rows = data?.depthDataList.orEmpty()
        var bid = 0.0
        var ask = 0.0
        // The lambda runs for index 0 upwards, so it accumulates. For example, bid sizes 3, 5 and
        // 2 give 3, 8 and 10.
        bidSums = DoubleArray(rows.size) { bid += rows[it].bid_size; bid }
        askSums = DoubleArray(rows.size) { ask += rows[it].ask_size; ask }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The last element is the largest total as long as no size is negative. With no rows or
        // all zeros, nothing is drawn and `area` never divides by zero.
        val max = maxOf(bidSums.lastOrNull() ?: 0.0, askSums.lastOrNull() ?: 0.0)
        if (max <= 0.0) {
            return
        }
        val half = width / 2f
        canvas.drawPath(area(bidSums, max, half, -1), bidPaint)
        canvas.drawPath(area(askSums, max, half, 1), askPaint)
    }

    /** Steps outwards from the middle (direction -1 left, 1 right), one equal step per level. */
    private fun area(sums: DoubleArray, max: Double, half: Float, direction: Int): Path {
        val path = Path()
        val bottom = height.toFloat()
        // With a width of 400, `half` is 200, and 4 levels give a step of 50; `coerceAtLeast`
        // guards the empty case.
        val step = half / sums.size.coerceAtLeast(1)
        path.moveTo(half, bottom)
        sums.forEachIndexed { i, sum ->
            val y = bottom - (sum / max * bottom).toFloat()
            path.lineTo(half + direction * step * i, y)
            // For the bid side, level 1 runs flat from x = 150 to x = 100.
            path.lineTo(half + direction * step * (i + 1), y)
        }
        // The path drops to the view's edge at the bottom, so the last level reaches the border.
        path.lineTo(half + direction * half, bottom)
        path.close()
        return path
    }
}
