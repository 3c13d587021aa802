/*
 * moveOverlay draws the whole parent into a bitmap, cuts a 60 px square round the touch and
 * enlarges it to 120 px. It then invalidates the parent. drawOverlay paints the stored square at
 * the parent's padding corner until setOverlay(null) clears it. This one state is shared by every
 * chart.
 */
package drawcore

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

/**
 * Magnifier shown while a point of a shape is dragged: the part of the chart round the finger,
 * enlarged, in the chart's top-left corner.
 */
object DrawOverlay {
    private const val SOURCE = 60
    private const val SCALE = 2
    private var overlay: Bitmap? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    @JvmStatic
    fun setOverlay(bitmap: Bitmap?) {
        overlay = bitmap
    }

    @JvmStatic
    fun moveOverlay(parent: View, x: Float, y: Float) {
        // Smaller views would give coerceIn an empty range, and the square would not fit inside
        // them.
        if (parent.width < SOURCE || parent.height < SOURCE) return
        // Cleared first, so any drawOverlay call during the snapshot below draws no old magnifier
        // into it.
        overlay = null
        val full = Bitmap.createBitmap(parent.width, parent.height, Bitmap.Config.ARGB_8888)
        parent.draw(Canvas(full))
        // The square stays inside the view: with x 10 the left edge is 0, and with x 490 on a 500
        // px view it is 440.
        val left = (x.toInt() - SOURCE / 2).coerceIn(0, parent.width - SOURCE)
        val top = (y.toInt() - SOURCE / 2).coerceIn(0, parent.height - SOURCE)
        val part = Bitmap.createBitmap(full, left, top, SOURCE, SOURCE)
        overlay = Bitmap.createScaledBitmap(part, SOURCE * SCALE, SOURCE * SCALE, true)
        parent.invalidate()
    }

    @JvmStatic
    fun drawOverlay(canvas: Canvas, parent: View) {
        val bitmap = overlay ?: return
        canvas.drawBitmap(bitmap, parent.paddingLeft.toFloat(), parent.paddingTop.toFloat(), paint)
    }
}
