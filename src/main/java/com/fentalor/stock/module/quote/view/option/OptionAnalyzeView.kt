/*
 * Draws one option leg's expiry profit and loss by joining a response bean's points in list order.
 * The x axis spans the points' price range. The y axis spans their profit and loss widened to
 * include zero, so the zero line always lies inside the plot. setData stores the bean and the
 * call/put flag and redraws. Nothing draws until the bean has at least two points.
 */
package com.fentalor.stock.module.quote.view.option

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.finance.QuoteFormatter
import com.fentalor.stock.R
import com.fentalor.stock.utils.DensityUtils
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.model.http.api.option.response.OptionProfitLossResponse

/**
 * The profit-and-loss chart of one option leg at expiry: its curve over the underlying's price
 * (profit in the rise colour, loss in the fall colour), the zero line, and the break-even price,
 * labelled on the side where the leg profits: to its right for a bought call or a sold put, to
 * its left otherwise.
 */
class OptionAnalyzeView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var bean: OptionProfitLossResponse.ProfitLossBean? = null
    /**
     * Compared only with 1 when placing the break-even label. Any other value, including null,
     * counts as not 1.
     */
    private var callPutFlag: Int? = null

    private val curvePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = DensityUtils.dpToPx(1.5f).toFloat()
    }
    private val axisPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResourceUtils.getColor(R.color.dividerColor)
        strokeWidth = 1f
    }
    private val breakEvenPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResourceUtils.getColor(R.color.f7)
        pathEffect = DashPathEffect(floatArrayOf(8f, 8f), 0f)
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResourceUtils.getColor(R.color.f7)
        textSize = DensityUtils.dpToPx(10f).toFloat()
    }

    fun setData(bean: OptionProfitLossResponse.ProfitLossBean?, callPutFlag: Int?) {
        this.bean = bean
        this.callPutFlag = callPutFlag
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bean = bean ?: return
        val points = bean.points?.takeIf { it.size > 1 } ?: return
        val minPrice = points.minOf { it.price }
        val maxPrice = points.maxOf { it.price }
        // Including zero keeps the zero line on the plot: values from 5 to 20 give a y range of 0
        // to 20.
        val minValue = minOf(0.0, points.minOf { it.profitLoss })
        val maxValue = maxOf(0.0, points.maxOf { it.profitLoss })
        // Equal prices, or a curve that is all zero, would make a mapping divide by zero, so
        // nothing draws.
        if (maxPrice <= minPrice || maxValue <= minValue) return
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        val x = { price: Double -> (paddingLeft + (price - minPrice) / (maxPrice - minPrice) * w).toFloat() }
        // Higher values sit higher on screen: maxValue maps to paddingTop and minValue to
        // paddingTop + h.
        val y = { value: Double -> (paddingTop + (maxValue - value) / (maxValue - minValue) * h).toFloat() }

        canvas.drawLine(paddingLeft.toFloat(), y(0.0), (paddingLeft + w).toFloat(), y(0.0), axisPaint)
        for (i in 1 until points.size) {
            val a = points[i - 1]
            val b = points[i]
            // A segment takes one colour from the average of its two ends. A segment from -2 to 6
            // averages 2 and gets the colour getChangeColor gives for 2.
            curvePaint.color = QuoteFormatter.getChangeColor((a.profitLoss + b.profitLoss) / 2)
            canvas.drawLine(x(a.price), y(a.profitLoss), x(b.price), y(b.profitLoss), curvePaint)
        }
        // The dashed line and its label are skipped when the break-even price falls outside the
        // plotted price range.
        if (bean.breakEvenPrice in minPrice..maxPrice) {
            val bx = x(bean.breakEvenPrice)
            canvas.drawLine(bx, paddingTop.toFloat(), bx, (paddingTop + h).toFloat(), breakEvenPaint)
            val label = ResourceUtils.getFormattedString(R.string.option_break_even, QuoteFormatter.formatPrice(bean.breakEvenPrice, 3))
            // True when tradingType is 0 and the flag is 1, or when neither holds. The label then
            // starts 4 pixels right of the line; otherwise it ends 4 pixels left of it.
            val profitsRight = (bean.tradingType == 0) == (callPutFlag == 1)
            val textX = if (profitsRight) bx + 4 else bx - 4 - textPaint.measureText(label)
            canvas.drawText(label, textX, paddingTop + textPaint.textSize, textPaint)
        }
    }
}
