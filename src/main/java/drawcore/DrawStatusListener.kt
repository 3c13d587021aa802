package drawcore

import com.zaldavex.draw.shape.Shape

/** Told of each change of the drawing state and of touches outside the drawing area. */
interface DrawStatusListener {
    fun onDrawStatusChange(status: DrawStatus, shape: Shape?)

    fun outside(msg: String?)
}
