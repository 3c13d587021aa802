/*
 * Draws a rounded rectangle filled with one color and a single line of text centered on it, with a
 * default size of 24 by 12 dp. onBoundsChange fits the rectangle to the bounds and works out the
 * text baseline. draw then paints both with one shared Paint, scaling each color's own alpha by
 * the badge alpha.
 */
package com.fentalor.stock.module.trade.hold.view

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

import app.util.UiUtil

/**
 * 文本标签 drawable
 */
class TextBadgeDrawable(
    private val textSize: Int,
    private val textColor: Int,
    private val backgroundColor: Int,
    private val cornerRadius: Int,
    content: String
) : Drawable() {
    private var content: String = content
    private val paint = Paint()
    private val backgroundRect = RectF()
    /**
     * Set only in onBoundsChange, so it stays 0 until bounds are given.
     */
    private var baseline: Float = 0.toFloat()
    private var badgeAlpha: Int = 255

    init {
        paint.isAntiAlias = true
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = textSize.toFloat()
    }

    override fun draw(canvas: Canvas) {
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return
        }
        // 绘制圆角矩形
        paint.color = backgroundColor
        // Scales the color's alpha by the badge alpha. For example, a background alpha of 128 with
        // setAlpha(128) gives 128 * 128 / 255 = 64.
        paint.alpha = Color.alpha(backgroundColor) * badgeAlpha / 255
        canvas.drawRoundRect(backgroundRect, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)

        // 绘制文本
        paint.color = textColor
        paint.alpha = Color.alpha(textColor) * badgeAlpha / 255
        canvas.drawText(content, backgroundRect.centerX(), baseline, paint)
    }

    override fun setAlpha(alpha: Int) {
        badgeAlpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @SuppressLint("WrongConstant")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth(): Int {
        return UiUtil.dp2px(24f)
    }

    override fun getIntrinsicHeight(): Int {
        return UiUtil.dp2px(12f)
    }

    /**
     * Only stores the text; it appears on the next draw.
     */
    fun setContent(content: String) {
        this.content = content
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        backgroundRect.set(bounds)

        val fontMetrics = paint.fontMetrics
        // Centers the text's ascent-to-descent span on the rectangle. With ascent -20, descent 5
        // and centerY 50, baseline = 50 + 12.5 - 5 = 57.5.
        baseline = backgroundRect.centerY() + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent
    }
}
