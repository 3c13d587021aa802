/*
 * A ViewGroup that places children left to right and wraps to a new line when the running width
 * exceeds the inner width, up to maxLines lines. onMeasure does the main work: it measures each
 * child, records its bounds in childRects and attaches a click listener that reports the child's
 * index. onLayout then places children from those rects by position, so a measure pass must come
 * before each layout. Children that fall past the line limit are set to GONE.
 */
package com.fentalor.stock.module.quote.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.fentalor.stock.utils.DensityUtils
import com.yx.basic.utils.log.Logger
import ui.layout.IntListener
import ui.layout.ItemBounds
import kotlin.math.max

class YFlowLayout(context: Context?, attr: AttributeSet?) : ViewGroup(context, attr) {

    var callBack: IntListener? = null
    /**
     * 12dp separates chips on one line and 10dp separates lines.
     */
    private var horizontalSpacing = DensityUtils.dpToPx(12f)
    private var verticalSpacing = DensityUtils.dpToPx(10f)
    /**
     * A value of 0 means no line limit.
     */
    var maxLines: Int = 0
    private val childRects = arrayListOf<ItemBounds>()

    private fun onChildClick(index: Int, v: View?) {
        callBack?.onIndexChanged(index)
    }

    /**
     * childRects can be shorter than childCount when children past the limit were skipped, so only
     * the first len children are positioned.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val len = childRects.size
        for (i in 0 until len) {
            val bounds = childRects[i]
            val childView = getChildAt(i)
            childView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom)
        }
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val childCount = childCount
        childRects.clear()
        var retMeasureHeight = 0
        var retMeasureWidth = 0
        var lines = 0
        var lineHeight = 0
        var maxLineWidth = 0
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            // Once lines reaches maxLines, the remaining children are neither measured nor
            // recorded; they are only hidden.
            if (maxLines == 0 || (maxLines > 0 && lines < maxLines)) {
                measureChild(childView, widthMeasureSpec, heightMeasureSpec)
                val childWidth = childView.measuredWidth
                lineHeight = max(lineHeight, childView.measuredHeight)
                // Holds the right edge of the current line. Example with 300px available, 120px
                // children and 12px spacing: 120, then 252, then 384 > 300, so the third child
                // wraps and the line restarts at 120.
                retMeasureWidth += if (retMeasureWidth == 0) childWidth else childWidth + horizontalSpacing
                // On a wrap, the vertical offset advances by the line height plus spacing.
                // lineHeight is a running maximum over all children measured so far and is not
                // reset per line.
                if (retMeasureWidth > widthSize - paddingRight - paddingLeft) {
                    retMeasureHeight += verticalSpacing + lineHeight
                    lines++
                    retMeasureWidth = childWidth
                }

                maxLineWidth = max(maxLineWidth, retMeasureWidth)
                // The listener is reattached on every measure pass, each time with that child's
                // index.
                childView.setOnClickListener { v -> onChildClick(i, v) }
                // The right edge is the running width; the left edge is that minus the child's
                // width; the top is the current vertical offset, all shifted by padding.
                childRects.add(
                    ItemBounds(
                        retMeasureWidth + paddingLeft - childView.measuredWidth,
                        retMeasureHeight + paddingTop,
                        retMeasureWidth + paddingLeft,
                        retMeasureHeight + childView.measuredHeight + paddingTop
                    )
                )
                // The last line's height is added only when there is no limit or lines < maxLines.
                if (i == childCount - 1 && retMeasureWidth > 0 && (maxLines == 0 || lines < maxLines)) {
                    retMeasureHeight += verticalSpacing + lineHeight
                }
                // the child wrapped onto a line beyond the limit
                if (maxLines in 1..lines) {
                    // The rect was already recorded, so childRects indices stay aligned with child
                    // indices even for hidden children.
                    childView.visibility = GONE
                }
            } else {
                childView.visibility = GONE
            }
        }

        // Drops the spacing added after the last line. For a single 40px line, 40 + 10 becomes 40
        // again.
        if (retMeasureHeight > 0) {
            retMeasureHeight -= verticalSpacing
        }

        Logger.debug("YFlowLayout", "${widthSize}  0  ${heightSize}   ${retMeasureHeight}  ${lines}")
        setMeasuredDimension(
            if (widthMode == MeasureSpec.EXACTLY) widthSize else maxLineWidth + paddingLeft + paddingRight,
            if (heightMode == MeasureSpec.EXACTLY) heightSize else retMeasureHeight + paddingBottom
        )
    }

    companion object {
    }
}
