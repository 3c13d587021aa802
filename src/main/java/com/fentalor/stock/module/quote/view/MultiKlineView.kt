package com.fentalor.stock.module.quote.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import app.util.UiUtil
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.data.KLineData

/**
 * The K-line comparison chart: each picked stock's closes as the change from its first close, all
 * on one percentage scale, with the stocks' names in their line colours above.
 */
class MultiKlineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val colors = intArrayOf(Color.parseColor("#FF2F6BFF"), Color.parseColor("#FFFF8A00"), Color.parseColor("#FFE53935"))
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = UiUtil.dp2px(1f).toFloat()
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = UiUtil.dp2px(11f).toFloat() }
    private var lines: Map<Int, List<KLineData>> = emptyMap()
    private var stocks: List<Stock> = emptyList()

    /** Keys of [data] are positions in [stocks]; a stock without data draws no line. */
    fun setData(data: Map<Int, List<KLineData>>, stocks: ArrayList<Stock>) {
        lines = HashMap(data)
        this.stocks = stocks
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val top = textPaint.textSize * 2
        var legendX = 0f
        stocks.forEachIndexed { index, stock ->
            textPaint.color = colors[index % colors.size]
            val name = stock.name ?: stock.code ?: ""
            canvas.drawText(name, legendX, textPaint.textSize, textPaint)
            legendX += textPaint.measureText(name) + textPaint.textSize
        }
        val changes = lines.mapValues { (_, list) ->
            val first = list.firstOrNull()?.close ?: 0.0
            if (first == 0.0) emptyList() else list.map { it.close / first - 1 }
        }
        val all = changes.values.flatten()
        if (all.isEmpty()) return
        val max = all.maxOrNull()!!
        val min = all.minOrNull()!!
        val range = if (max == min) 1.0 else max - min
        val count = changes.values.maxOf { it.size }
        val step = if (count > 1) width.toFloat() / (count - 1) else 0f
        val height = height - top
        for ((index, values) in changes) {
            if (values.isEmpty()) continue
            val path = Path()
            values.forEachIndexed { i, v ->
                val x = i * step
                val y = top + ((max - v) / range * height).toFloat()
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            linePaint.color = colors[index % colors.size]
            canvas.drawPath(path, linePaint)
        }
    }
}
