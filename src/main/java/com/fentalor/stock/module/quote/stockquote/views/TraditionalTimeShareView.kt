/*
 * Draws an intraday time-sharing chart: a bordered five-row grid, a dashed divider where the first
 * trading session ends, a bottom time axis with three time labels, and boxed max, min and
 * previous-close price labels. updateQuote keeps preClose, highPrice and lowPrice, and a
 * TimeSharingChart renderer draws the price series inside chartRect. The renderer is built only
 * once a stock is set, by setStock or lazily by setStreamData. Each stream load that emits true
 * calls postInvalidate, and onDraw then repaints. onSizeChanged recomputes chartRect and pushes it
 * to any existing renderer.
 */
package com.fentalor.stock.module.quote.stockquote.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import app.chart4.TimeSharingChart
import com.fentalor.stock.R
import com.fentalor.stock.utils.DensityUtils
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.utils.log.Logger
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.stream.TimeSharingStream
import kline.KLineUtils
import tradetime.TradeTimeUtils

/**
 * desc   : 传统分时图
 */
class TraditionalTimeShareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**最高价*/
    private var highPrice = 0.0

    /**最低价*/
    private var lowPrice = 0.0

    /**昨日收盘*/
    private var preClose = 0.0

    /**
     * Compared by identity and by equalsId in setStock; while null, createRenderer does nothing,
     * so no series is drawn.
     */
    private var stock: Stock? = null

    /**
     * 画线的画笔
     */
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 文字画笔
     */
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * onDraw reads each node's [0] and [1] entries as HHmm integers (hours = value / 100, minutes
     * = value % 100).
     */
    private val tradeTimeNodes = TradeTimeUtils.defaultNodes
    /**
     * Denominator of the horizontal scale: an x position is width * minutes / tradeTimeNodeCount.
     */
    private val tradeTimeNodeCount: Int = TradeTimeUtils.getTradeTimeNodeCount(tradeTimeNodes)
    /**
     * Passed to KLineUtils.reBuildNum for every price label; it stays 2 until setStreamData copies
     * price_base from a stream.
     */
    private var priceBase = 2
    private val chartRect = Rect()
    /**
     * Scratch rectangle shared by all price labels in onDraw, so each field is reassigned before
     * it is used.
     */
    private val labelRect = Rect()
    /**
     * Dash pattern of 8 px drawn, 8 px gap, repeated.
     */
    private val dashEffect = DashPathEffect(floatArrayOf(8f, 8f, 8f, 8f), 0f)
    private val boldTypeface: Typeface? = ResourceUtils.getFont(R.font.dinpro_medium)
    private val regularTypeface: Typeface? = ResourceUtils.getFont(R.font.dinpro_regular)

    /**
     * Null until createRenderer succeeds, and set back to null by reset; every use is null-safe.
     */
    private var renderer: TimeSharingChart? = null

    companion object {
        private const val TAG = "TraditionalTimeShareView"
    }


    init {
        TradeTimeUtils.init(context)
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Example at density 1 with a 400 px height: top 5, bottom 375, spanning the full width. These
     * are the same margins onDraw uses for the grid and labels, and updateBounds corrects a
     * renderer created before layout, when chartRect was still empty.
     */
    private fun updateChartRect() {
        chartRect.top = DensityUtils.dpToPx(5f)
        chartRect.bottom = height - DensityUtils.dpToPx(25f)
        chartRect.left = 0
        chartRect.right = width
        renderer?.updateBounds(chartRect)
        Logger.d(TAG, chartRect.toShortString())
    }

    /**
     * The renderer starts with the current preClose, highPrice and lowPrice, which are all 0.0 if
     * updateQuote has not run yet.
     */
    private fun createRenderer() {
        val stock = this.stock ?: return
        renderer = TimeSharingChart(
            this,
            stock,
            0,
            chartRect,
            preClose,
            highPrice,
            lowPrice,
            false
        )
    }

    /**
     * The fields are cleared after postInvalidate, but the redraw runs later, so it sees no
     * renderer and zeroed prices. The next setStreamData or setStock builds a new renderer.
     */
    fun reset() {
        renderer = null
        postInvalidate()
        highPrice = 0.0
        lowPrice = 0.0
        preClose = 0.0
    }

    /**
     * With no stock set, only priceBase is stored and the stream is dropped.
     */
    fun setStreamData(tsStream: TimeSharingStream) {
        this.priceBase = tsStream.price_base
        if (renderer == null) {
            createRenderer()
        }
        // Only true emissions from loadStream trigger a redraw, and errors are logged instead of
        // thrown.
        val renderer = this.renderer ?: return
        renderer.loadStream(tsStream)
            ?.filter { it }
            ?.subscribe({
                postInvalidate()
            }, { Logger.e(TAG, it) })
    }


    /**
     * Example: pclose 10.0, high 10.5, low 0.0 sets highPrice to 10.5 and keeps the previous
     * lowPrice. A zero pclose clears both, and a missing quote clears all three. Only high and low
     * reach the renderer.
     */
    fun updateQuote(it: QuoteInfo?) {
        if (it?.quote_data != null) {
            val quoteData = it.quote_data
            this.preClose = quoteData.pclose
            if (!KLineUtils.doubleEqualsZero(preClose)) {
                if (!KLineUtils.doubleEqualsZero(quoteData.high)) {
                    highPrice = quoteData.high
                }
                if (!KLineUtils.doubleEqualsZero(quoteData.low)) {
                    lowPrice = quoteData.low
                }
            } else {
                highPrice = 0.0
                lowPrice = 0.0
            }
        } else {
            this.highPrice = 0.0
            this.lowPrice = 0.0
            this.preClose = 0.0
        }
        renderer?.onRangeChanged(highPrice, lowPrice)
    }


    /**
     * The paint order puts the border, grid and session divider beneath the series, and the axis
     * and price labels above it.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        linePaint.setStrokeWidth(DensityUtils.dpToPx(0.5f).toFloat())
        linePaint.setColor(ResourceUtils.getColor(R.color.color_stroke_traditional))
        linePaint.style = Paint.Style.STROKE
        linePaint.pathEffect = null
        // Border inset 1 dp at the top, right and bottom, and flush with the left edge.
        canvas.drawRect(
            0f,
            DensityUtils.dpToPx(1f).toFloat(),
            (width - DensityUtils.dpToPx(1f)).toFloat(),
            (height - DensityUtils.dpToPx(1f)).toFloat(),
            linePaint
        )

        //均分为5块
        val rowHeight = (height - DensityUtils.dpToPx(30f)).toFloat() / 5f
        val minuteLineStartX = DensityUtils.dpToPx(2f).toFloat()
        // The grid splits the chart area (height minus 30 dp) into five rows. For example, a 330
        // px height gives a 60 px rowHeight and lines at 65, 125, 185 and 245.
        var hY = DensityUtils.dpToPx(5f).toFloat() //画4条横向分割线
        val minuteLineStopX = (width - DensityUtils.dpToPx(2f)).toFloat()
        linePaint.setColor(ResourceUtils.getColor(R.color.color_stroke_traditional))
        for (i in 0..3) {
            hY += rowHeight
            canvas.drawLine(minuteLineStartX, hY, minuteLineStopX, hY, linePaint)
        }

        // Start and end both come from the first node, so minuteIndex is that session's length,
        // counted inclusively. For a node of 930 and 1130: startKey is 570 and minuteIndex is 690
        // - 570 + 1 = 121.
        val startTime = tradeTimeNodes[0]
        val startKey = startTime[0] / 100 * 60 + startTime[0] % 100
        val endTime = tradeTimeNodes[0]
        val minuteIndex = endTime[1] / 100 * 60 + endTime[1] % 100 - startKey + 1
        val x = width.toFloat() * minuteIndex / tradeTimeNodeCount
        // The divider runs from 3 dp down to the bottom of the chart area.
        val lY = DensityUtils.dpToPx(3f).toFloat()
        val rY = (height - DensityUtils.dpToPx(25f)).toFloat()
        linePaint.pathEffect = dashEffect
        canvas.drawLine(x, lY, x, rY, linePaint)
        // The dash effect is cleared here so every later line is solid.
        linePaint.pathEffect = null

        renderer?.onDraw(canvas, 0, -1, -1f)

        //底部时间轴
        val axisStartX = DensityUtils.dpToPx(2f).toFloat()
        // The axis sits 20 dp above the bottom, and the ticks below join the chart bottom (25 dp)
        // to the axis.
        val axisY = (height - DensityUtils.dpToPx(20f)).toFloat()
        val axisStopX = (width - DensityUtils.dpToPx(2f)).toFloat()
        linePaint.setColor(ResourceUtils.getColor(R.color.dark_second_text_color))
        canvas.drawLine(axisStartX, axisY, axisStopX, axisY, linePaint)
        // FILL_AND_STROKE stays set after the ticks, so the label boxes below are drawn filled.
        linePaint.setStrokeWidth(DensityUtils.dpToPx(1f).toFloat())
        linePaint.style = Paint.Style.FILL_AND_STROKE
        val lX = DensityUtils.dpToPx(5f).toFloat()
        canvas.drawLine(
            lX, (height - DensityUtils.dpToPx(25f)).toFloat(), lX, (height - DensityUtils
                .dp2px(20f)).toFloat(), linePaint
        )

        // Time labels share a baseline 10 dp above the bottom: left-aligned at the start, centered
        // at the session break, right-aligned at the end.
        textPaint.typeface = regularTypeface
        textPaint.color = ResourceUtils.getColor(R.color.dark_second_text_color)
        textPaint.textSize = DensityUtils.sp2px(6f)
        val tx = DensityUtils.dpToPx(4f).toFloat()
        val ty = (height - DensityUtils.dpToPx(10f)).toFloat()
        textPaint.textAlign = Paint.Align.LEFT
        canvas.drawText(TradeTimeUtils.getTimeHHmmStr(tradeTimeNodes[0][0]), tx, ty, textPaint)
        // This is the same position as the dashed divider, so the middle tick and label line up
        // with it.
        val mX = width.toFloat() * minuteIndex / tradeTimeNodeCount
        canvas.drawLine(
            mX, (height - DensityUtils.dpToPx(25f)).toFloat(), mX, (height - DensityUtils
                .dp2px(20f)).toFloat(), linePaint
        )
        textPaint.textAlign = Paint.Align.CENTER
        canvas.drawText(
            TradeTimeUtils.getTimeHHmmStr(tradeTimeNodes[0][1]),
            mX,
            (height - DensityUtils.dpToPx(10f)).toFloat(),
            textPaint
        )

        val rX = (width - DensityUtils.dpToPx(5f)).toFloat()
        canvas.drawLine(
            rX, (height - DensityUtils.dpToPx(25f)).toFloat(), rX, (height - DensityUtils
                .dp2px(20f)).toFloat(), linePaint
        )
        textPaint.textAlign = Paint.Align.RIGHT
        // The closing time comes from the second node's end entry.
        canvas.drawText(
            TradeTimeUtils.getTimeHHmmStr(tradeTimeNodes[1][1]),
            rX,
            (height - DensityUtils.dpToPx(10f)).toFloat(),
            textPaint
        )


        // Price labels need the renderer's max, min and previous-close values, so they are skipped
        // when it is null. The text color -0x1 is opaque white.
        renderer?.let {
            //画上下两根横线的标注
            textPaint.setColor(-0x1)
            textPaint.textAlign = Paint.Align.LEFT
            textPaint.textSize = DensityUtils.sp2px(10f)
            textPaint.typeface = boldTypeface
            // The box is 15 dp tall and as wide as the text plus 10 dp. Moving left to 5 dp before
            // drawing indents the text inside the already-filled box.
            val upText = KLineUtils.reBuildNum(this.priceBase, it.getMaxPrice())
            val upWidth = KLineUtils.getTextWidth(upText, textPaint)
            labelRect.left = 0
            labelRect.top = DensityUtils.dpToPx(5f)
            labelRect.bottom = labelRect.top + DensityUtils.dpToPx(15f)
            labelRect.right = labelRect.left + upWidth + DensityUtils.dpToPx(10f)
            linePaint.setColor(ResourceUtils.getColor(R.color.colorPrimary))
            canvas.drawRect(labelRect, linePaint)
            labelRect.left = DensityUtils.dpToPx(5f)
            KLineUtils.drawText(canvas, textPaint, upText, labelRect, KLineUtils.ALIGN_CENTER_V)


            // The min label mirrors the max label but sits on the bottom edge of the chart area.
            val downText = KLineUtils.reBuildNum(this.priceBase, it.getMinPrice())
            val downWidth = KLineUtils.getTextWidth(downText, textPaint)
            labelRect.left = 0
            labelRect.bottom = height - DensityUtils.dpToPx(25f)
            labelRect.top = labelRect.bottom - DensityUtils.dpToPx(15f)
            labelRect.right = labelRect.left + downWidth + DensityUtils.dpToPx(10f)
            linePaint.setColor(ResourceUtils.getColor(R.color.colorPrimary))
            canvas.drawRect(labelRect, linePaint)
            labelRect.left = DensityUtils.dpToPx(5f)
            KLineUtils.drawText(canvas, textPaint, downText, labelRect, KLineUtils.ALIGN_CENTER_V)

            //画参考线
            var refY = it.getPrevCloseY()
            // The reference line is drawn only when the previous-close y falls strictly inside the
            // chart area.
            if (refY > DensityUtils.dpToPx(5f) && refY < height - DensityUtils.dpToPx(25f)) {
                linePaint.setColor(ResourceUtils.getColor(R.color.color_dashline_traditional))
                // The style goes back to STROKE because the ticks left it as FILL_AND_STROKE.
                linePaint.style = Paint.Style.STROKE
                linePaint.pathEffect = dashEffect
                val prevCloseText = KLineUtils.reBuildNum(this.priceBase, it.getPrevClose())
                textPaint.setTextSize(DensityUtils.sp2px(8f))
                textPaint.typeface = regularTypeface
                textPaint.textAlign = Paint.Align.RIGHT
                val prevCloseTextWidth = KLineUtils.getTextWidth(prevCloseText, textPaint)
                // The dashed line stops 10 dp plus the label width before the right edge, leaving
                // room for the label.
                canvas.drawLine(
                    0f,
                    refY,
                    (width - DensityUtils.dpToPx(10f) - prevCloseTextWidth).toFloat(),
                    refY,
                    linePaint
                )
                textPaint.textAlign = Paint.Align.LEFT
                // The label box spans from where the line ends to the right edge and is 10 dp
                // tall, centered on refY.
                labelRect.left = (width - DensityUtils.dpToPx(10f) - prevCloseTextWidth).toInt()
                labelRect.right = width
                labelRect.top = refY.toInt() - DensityUtils.dpToPx(5f)
                labelRect.bottom = labelRect.top + DensityUtils.dpToPx(10f)
                textPaint.color = ResourceUtils.getColor(R.color.color_dashline_traditional)
                KLineUtils.drawText(canvas, textPaint, prevCloseText, labelRect, KLineUtils.ALIGN_CENTER_H or KLineUtils.ALIGN_CENTER_V)
            }
        }
    }

    /**
     * The chart bounds depend on the view size, so they are recalculated here.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        //绘制区域
        updateChartRect()
    }

    /**
     * A change between two non-null stocks with different ids resets state and rebuilds the
     * renderer. Any other change, such as null to a stock or a stock to null, only stores the
     * value and keeps the existing renderer.
     */
    fun setStock(stock: Stock?) {
        if (this.stock === stock) {
            return
        } else if (this.stock != null && stock != null && this.stock?.equalsId(stock) != true) {
            this.stock = stock
            reset()
            createRenderer()
            return
        }
        this.stock = stock
    }


}
