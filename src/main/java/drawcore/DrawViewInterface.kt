package drawcore

import android.graphics.Canvas
import com.zaldavex.draw.DrawPoint
import com.zaldavex.draw.shape.Shape

/**
 * The chart that hosts a drawing view: it converts points between screen and price/time, draws the
 * shapes in its own frame, stores them and shows the text dialog.
 */
interface DrawViewInterface {
    fun drawStatus(status: DrawStatus, shape: Shape?)

    fun delete(shape: Shape?)

    fun delete(code: String, market: String, klineType: Int)

    fun query(code: String, market: String, klineType: Int): List<Shape>

    fun save(shape: Shape?)

    fun outside()

    fun showInputDialog(callBack: DrawInputCallback, text: String?)

    fun invalidateBg()

    fun drawShape(canvas: Canvas)

    fun dataConvertXY(point: DrawPoint, isMagnet: Boolean): DrawPoint

    fun dataConvertMove(point: DrawPoint, dx: Float, dy: Float, isMagnet: Boolean): DrawPoint

    fun dataConvertValue(point: DrawPoint, isMagnet: Boolean): DrawPoint
}
