/*
 * Renders a drawable into a new bitmap sized by its current bounds, moving those bounds to the
 * origin first; opaque drawables get RGB_565, others ARGB_8888.
 */
package quote.chartsetting

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

fun Drawable.toBitmap(): Bitmap  {
    val bitmap = Bitmap.createBitmap(
        this.bounds.width(),
        this.bounds.height(),
        if (this.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
    )
    val canvas = Canvas(bitmap)
    this.setBounds(0, 0, this.bounds.width(), this.bounds.height())
    this.draw(canvas)
    return bitmap
}
