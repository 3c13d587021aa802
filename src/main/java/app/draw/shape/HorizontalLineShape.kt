/*
 * Draws a horizontal line at the y of its single key point, spanning the full width of the rect
 * given to draw, and hit-tests touches against that line. draw stores the rect in bounds, and
 * checkInPath reads it, so hit tests use the area from the most recent draw call. The main line
 * appears once the point is placed, while the point markers show until then or while the shape is
 * active.
 */
package app.draw.shape

import android.graphics.Canvas
import android.graphics.Rect
import com.zaldavex.draw.shape.Shape

/**
 * 横线
 */
class HorizontalLineShape: Shape() {

    // 最后一次绘制边界
    private var bounds = Rect()

    override fun getDrawType(): Int = 14

    /**
     * A single point fixes the line; isDrawDone compares points.size against this.
     */
    override fun maxPoint(): Int = 1

    override fun draw(canvas: Canvas, rect: Rect) {
        // 保存边界
        bounds = rect

        canvas.save()

        /**
         * 阴影线只在绘制完成且处于活动状态时绘制
         */
        if (isDrawDone && isActive) {
            // Drawn first, so the point markers and the main line paint over this shadow line.
            canvas.drawLine(
                rect.left.toFloat(),
                points[0].y,
                rect.right.toFloat(),
                points[0].y,
                lineShadowPaint
            )
        }

        // The shadow circles come before the point circles so that each smaller point circle sits
        // on top of its shadow.
        if (!isDrawDone || isActive) {
            //画关键点
            points.forEach {
                canvas.drawCircle(
                    it.x,
                    it.y,
                    mConfig.pointShadowDiameter() / 2,
                    pointShadowPaint
                )
            }
            points.forEach {
                canvas.drawCircle(
                    it.x,
                    it.y,
                    pointRadius,
                    pointPaint
                )
            }
        }

        // Reading points[0] relies on isDrawDone, which is true only once at least one point
        // exists.
        if (isDrawDone) {
            //画线
            canvas.drawLine(
                rect.left.toFloat(),
                points[0].y,
                rect.right.toFloat(),
                points[0].y,
                linePaint
            )
        }

        canvas.restore()
    }

    /**
     * A hit needs x inside the last drawn bounds and y within half the shadow diameter of the
     * line; with point y 100 and diameter 40, y must fall in 80..120.
     */
    override fun checkInPath(x: Float, y: Float): Boolean {
        val startX = bounds.left.toFloat()
        val endX = bounds.right.toFloat()
        val xIn = x in startX..endX

        val startY = points[0].y - mConfig.pointShadowDiameter() / 2
        val endY = points[0].y + mConfig.pointShadowDiameter() / 2
        val yIn = y in startY..endY

        return xIn && yIn
    }

    override fun isDrawDone(): Boolean = points.size >= maxPoint()

}
