/*
 * Draws only the unit text, in the secondary text colour at 14 dp, right-aligned 8 dp in from the
 * right edge of its bounds and centred vertically. Alpha and the colour filter both go to the one
 * paint, so they change only that text.
 */
package cut

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils

/** An input box's background with the unit of what is typed at its right end. */
class BytesBase(private val unit: String) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResourceUtils.getColor(R.color.textColorSecondary)
        textSize = UiUtil.dp2px(14f).toFloat()
        textAlign = Paint.Align.RIGHT
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // Ascent is negative and descent positive, so subtracting their mean centres the glyphs on
        // the middle line: ascent -13 and descent 3 give centreY + 5.
        val baseline = b.exactCenterY() - (paint.descent() + paint.ascent()) / 2
        canvas.drawText(unit, b.right - UiUtil.dp2px(8f).toFloat(), baseline, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
