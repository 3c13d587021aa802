/*
 * A horizontal slider that draws a rounded track, a filled progress segment and a round thumb for
 * an integer progress between min and max. Setting min, max or progress, from code or from a
 * touch, calls notifyProgressChanged, which invokes progressCallback, recomputes the filled
 * rectangle and redraws. onSizeChanged places the track inset by half the thumb size so the thumb
 * stays inside the view, and onTouchEvent maps the touch x position onto the track to pick a
 * progress value.
 */
package com.fentalor.stock.module.trade.hold.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.utils.DensityUtils
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.utils.log.Logger

class YXSeekBar @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attr, defStyleAttr) {

    /**
     * Values are stored as given, and only touch input keeps progress within min..max.
     */
    var min = 0
        set(value) {
            field = value
            notifyProgressChanged(progress)
        }
    var max = 100
        set(value) {
            field = value
            notifyProgressChanged(progress)
        }
    var progress = 0
        set(value) {
            field = value
            notifyProgressChanged(value)

        }

    /**
     * This fires on every assignment to min, max or progress, even when progress itself is
     * unchanged.
     */
    var progressCallback: ((progress: Int) -> Unit)? = null

    private var thumbSize = DensityUtils.dpToPx(12.0f).toFloat()
    private var progressColor = ResourceUtils.getColorById(R.color.colorAccent)
    private var trackColor = ResourceUtils.getColorById(R.color.chip_progress)
    private var accentColor = ResourceUtils.getColorById(R.color.colorAccent)
    private var trackHeight = DensityUtils.dpToPx(4.0f).toFloat()
    val paint = Paint()
    private val trackRect = RectF()
    private var progressRect = RectF()

    private var dragging = false

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        // Each attribute falls back to the same default as its field initializer.
        context.obtainStyledAttributes(attr, R.styleable.YXSeekBar).let { arr ->
            try {
                progressColor = arr.getColor(5, ResourceUtils.getColorById(R.color.colorAccent))
                thumbSize = arr.getDimension(6, DensityUtils.dpToPx(12.0f).toFloat())
                trackColor = arr.getColor(1, ResourceUtils.getColorById(R.color.chip_progress))
                accentColor = arr.getColor(0, ResourceUtils.getColorById(R.color.colorAccent))
                trackHeight = arr.getDimension(2, DensityUtils.dpToPx(4.0f).toFloat())
                // These assignments run the setters, which compute the progress rectangle against
                // a still-empty trackRect until onSizeChanged lays it out.
                min = arr.getInteger(4, 0)
                max = arr.getInteger(3, 100)
                // An inverted or empty range is reset to 0..100, so the later divisions by (max -
                // min) do not divide by zero.
                if (min >= max) run {
                    min = 0
                    max = 100
                }
            } catch (e: Exception) {
                // Fields read before the failure keep their new values, and the rest keep their
                // defaults.
                Logger.error(TAG, e)
            } finally {
                arr.recycle()
            }
        }
    }

    private fun notifyProgressChanged(progress: Int) {
        progressCallback?.invoke(progress)
        updateProgressRect()
        invalidate()
    }

    private fun updateProgressRect() {
        // The filled width scales with progress: a 200 px track with range 0..100 and progress 25
        // ends 50 px past the left edge.
        progressRect.set(
            trackRect.left,
            trackRect.top,
            trackRect.left + (trackRect.width() * (progress - min) / (max - min)),
            trackRect.bottom
        )
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        paint.color = trackColor
        canvas.drawRoundRect(trackRect, trackHeight / 2, trackHeight / 2, paint)
        paint.color = progressColor
        canvas.drawRoundRect(progressRect, trackHeight / 2, trackHeight / 2, paint)
        // The thumb is drawn in accentColor.
        paint.color = accentColor
        // This uses the same formula as the progress rectangle, so the thumb centre sits at the
        // end of the filled segment.
        val thumbPos = trackRect.left + trackRect.width() * (progress - min) / (max - min)
        canvas.drawCircle(thumbPos, measuredHeight / 2f, thumbSize / 2, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // For wrap_content the height is the larger of thumb and track, for example 12 dp when the
        // thumb is 12 dp and the track 4 dp.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) run {
            setMeasuredDimension(widthMeasureSpec, thumbSize.coerceAtLeast(trackHeight).toInt())
        } else run {
            // Otherwise the given height is used, but never less than the thumb or track needs.
            setMeasuredDimension(
                widthMeasureSpec,
                height.coerceAtLeast(thumbSize.coerceAtLeast(trackHeight).toInt())
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A zero size is skipped so the track is never laid out at zero width.
        if (w != 0 && h != 0) {
            // The horizontal inset of half the thumb lets the thumb circle fit at both ends, and
            // the track is centred vertically.
            trackRect.set(
                thumbSize / 2,
                (measuredHeight - trackHeight) / 2,
                measuredWidth - thumbSize / 2,
                (measuredHeight + trackHeight) / 2
            )
            updateProgressRect()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches outside the horizontal bounds are consumed without changing progress.
        if (event.x < 0 || event.x > measuredWidth) {
            return true
        }
        var trackValue = 0f
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                dragging = true
                // With the track's left edge at 6, a width of 200 and x at 106, trackValue is 0.5,
                // which gives progress 50 for 0..100; toInt truncates toward min.
                trackValue = (event.x - trackRect.left) / trackRect.width()
                trackValue = trackValue.coerceAtLeast(0f)
                trackValue = trackValue.coerceAtMost(1f)
                Logger.debug(TAG, "$trackValue ")
                val newProgress = min + ((max - min) * trackValue).toInt()
                // Assigning only on change avoids repeated callbacks and redraws during a move.
                if (progress != newProgress) {
                    progress = newProgress
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
            }
        }
        // Returning true on every event keeps the rest of the gesture coming to this view.
        return true
    }

    companion object {
        private const val TAG = "YXSeekBar"
    }
}
