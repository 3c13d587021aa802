/*
 * Hosts a DrawingView inside a custom View and acts as its DrawViewInterface. Commands from the
 * screen, such as the draw type, display rect, enable flag and deleting the selection, are
 * forwarded to the DrawingView. Its persistence callbacks (save, query, delete) are answered
 * through the shared DrawDataManager instance. initDrawingView must run before any forwarding
 * method, since drawingView is lateinit. Status changes and taps outside the drawing area go to an
 * optional DrawStatusListener, and the text-input dialog is built on first use and reused.
 */
package com.fentalor.stock.module.quote.view.drawLine

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.view.drawLine.db.DrawDataManager
import com.fentalor.stock.utils.ResourceUtils
import com.zaldavex.draw.DrawConfig
import com.zaldavex.draw.shape.Shape
import drawcore.DrawInputCallback
import drawcore.DrawStatus
import drawcore.DrawStatusListener
import drawcore.DrawViewInterface
import app.drawing.view.DrawingView

abstract class BaseDrawView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    View(context, attrs, defStyleAttr), DrawViewInterface {
    /**
     * Assigned only by initDrawingView; any forwarding method called before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var drawingView: DrawingView
    /**
     * Built by the first showInputDialog call with that call's callback; later calls reuse it, so
     * the callback they pass is not used.
     */
    private var inputDialog: InputTextDialog? = null
    /**
     * While null, drawStatus and outside silently do nothing.
     */
    private var drawStatusListener: DrawStatusListener? = null
    /**
     * Only read and written by subclasses through isDrawn and setDrawn.
     */
    private var drawn = false
    open fun deleteSelected() {
        drawingView.deleteSelected()
    }

    open fun clearAll() {
        drawingView.editText()
    }

    override fun delete(shape: Shape?) {
        DrawDataManager.instance.deleteShape(shape)
    }

    open fun setLineWidth(lw: Int) {
        drawingView.setKlineType(lw)
    }

    open fun setDrawConfig(drawConfig: DrawConfig) {
        drawingView.setDrawConfig(drawConfig)
    }

    override fun drawStatus(status: DrawStatus, shape: Shape?) {
        if (drawStatusListener != null) {
            drawStatusListener!!.onDrawStatusChange(status, shape)
        }
    }

    open fun updateConfig(drawType: Int, drawConfig: DrawConfig) {
        drawingView.setDrawType(drawType, drawConfig)
    }

    open fun removeAll() {
        drawingView.clearAll()
    }

    /**
     * 设置绘制区域
     */
    open fun setDrawRect(rect: Rect) {
        drawingView.setDisplayRect(rect)
    }

    protected fun isDrawn(): Boolean {
        return drawn
    }

    open fun reset() {
        drawingView.reset()
    }

    /**
     * Passes a tip string from resources to the listener instead of drawing anything.
     */
    override fun outside() {
        if (drawStatusListener != null) {
            drawStatusListener!!.outside(ResourceUtils.getString(R.string.drawing_line_tip))
        }
    }

    /**
     * Returns at most 100 shapes for the current user; kline types 100 and 101 are read together.
     */
    override fun query(code: String, market: String, klineType: Int): List<Shape> {
        return DrawDataManager.instance.loadShapes(code, market, klineType)
    }

    override fun save(shape: Shape?) {
        DrawDataManager.instance.saveShape(shape)
    }

    open fun setDrawEnable(enable: Boolean) {
        drawingView.setDrawEnable(enable)
    }

    protected fun setDrawn(drawn: Boolean) {
        this.drawn = drawn
    }

    /**
     * 设置绘制状态回调
     */
    open fun setOnDrawStatusChangeListener(listener: DrawStatusListener?) {
        drawStatusListener = listener
    }

    /**
     * The text passed here prefills the dialog each time it is shown.
     */
    override fun showInputDialog(callBack: DrawInputCallback, text: String?) {
        if (inputDialog == null) {
            inputDialog = InputTextDialog(context, callBack)
        }
        inputDialog?.showWithText(text)
    }

    fun initDrawingView() {
        // Replaces any earlier DrawingView, dropping its state, and passes this view to its
        // constructor.
        drawingView = DrawingView(context, this)
    }

    /**
     * 设置股票并加载绘图数据
     */
    open fun loadShapes(code: String, market: String, isFront: Boolean) {
        drawingView.loadStock(code, market, isFront)
    }

    /**
     * 删除
     */
    override fun delete(code: String, market: String, klineType: Int) {
        // Removes every stored shape for this code, market and kline type for the current user,
        // with no 100-row cap.
        DrawDataManager.instance.deleteShapes(code, market, klineType)
    }
}
