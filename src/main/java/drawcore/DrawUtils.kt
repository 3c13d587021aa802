package drawcore

import android.graphics.Rect
import android.util.Log
import com.zaldavex.draw.DrawPoint

object DrawUtils {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    /** Inclusive of the rect's edges. */
    @JvmStatic
    fun isInRect(rect: Rect, x: Float, y: Float): Boolean {
        return x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom
    }

    /** The point moved by (dx, dy), kept inside the rect. */
    @JvmStatic
    fun computeMove(dx: Float, dy: Float, point: DrawPoint, rect: Rect): DrawPoint {
        val x = (point.x + dx).coerceIn(rect.left.toFloat(), rect.right.toFloat())
        val y = (point.y + dy).coerceIn(rect.top.toFloat(), rect.bottom.toFloat())
        return DrawPoint(x, y)
    }
}
