/*
 * Keeps the chart drawing shapes for one stock, market and k-line type. It turns touches into new,
 * selected or dragged shapes and paints them clipped to a display rectangle. Shapes are loaded and
 * saved through the DrawViewInterface callback, which also converts points between data values and
 * screen positions and hears of every DrawStatus change. drawState (Idle, Drawing or Selecting)
 * decides how touches are handled and whether onDraw paints at all. Screen positions are
 * recomputed only after the cache fields are reset or the visible range changes.
 */
package app.drawing.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.zaldavex.draw.DrawConfig
import com.zaldavex.draw.DrawPoint
import com.zaldavex.draw.shape.Shape
import com.zaldavex.draw.shape.TextShape
import com.zaldavex.draw.shape.RectShape
import com.zaldavex.draw.shape.ArrowShape
import com.zaldavex.draw.shape.AttachTextShape
import com.zaldavex.draw.shape.CircleShape
import com.zaldavex.draw.shape.MarkArrowShape
import com.zaldavex.draw.shape.ParallelogramShape
import com.zaldavex.draw.shape.PeriodLinesShape
import com.zaldavex.draw.shape.PolylineShape
import com.zaldavex.draw.shape.StraightLineShape
import com.zaldavex.draw.shape.ClearShape
import com.zaldavex.draw.shape.EllipseShape
import com.zaldavex.draw.shape.F12Shape
import com.zaldavex.draw.shape.F23Shape
import com.zaldavex.draw.shape.FibonacciShape
import com.zaldavex.draw.shape.ParallelLineShape
import com.zaldavex.draw.shape.PenShape
import com.zaldavex.draw.shape.PitchForkShape
import com.zaldavex.draw.shape.PolygonShape
import com.zaldavex.draw.shape.PriceLabelShape
import com.zaldavex.draw.shape.PriceSectionShape
import com.zaldavex.draw.shape.RayLineShape
import com.zaldavex.draw.shape.TimeSectionShape
import com.zaldavex.draw.shape.TrendLineShape
import com.zaldavex.draw.shape.VerticalLineShape
import app.draw.shape.HorizontalLineShape
import drawcore.ChartConfig
import drawcore.DrawInputCallback
import drawcore.DrawManager
import drawcore.DrawOverlay
import drawcore.DrawStatus
import drawcore.DrawUtils
import drawcore.DrawViewInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Works as a state machine over drawState. setDrawType starts Drawing, a finished shape moves to
 * Selecting or to a fresh shape, and cancel, reset or a tap away from the selection returns to
 * Idle. It is also the DrawInputCallback that receives text input and cancel requests.
 */
class DrawingView(context: Context, private val callback: DrawViewInterface) : View(context), DrawInputCallback {
    /**
     * List order matters: while Drawing, the last element is the shape being built. findShapeAt
     * picks the earliest matching shape when several overlap.
     */
    private val shapes = mutableListOf<Shape>()
    /**
     * Serves as the clip area for painting and as the area that accepts touches while drawing or
     * selecting.
     */
    private val displayRect = Rect()
    /**
     * Runs loadData's queries off the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    private var loadJob: Job? = null
    private var indexMode = false
    private var currentShape: Shape? = null
    private var drawEnabled = false
    /**
     * Tool type handed to createShape. The initial 1 falls to its else branch.
     */
    private var drawType: Int = 1
    /**
     * The -1 values of klineType and stockCode mean nothing is loaded yet; setKlineType skips
     * loading while stockCode is still "-1".
     */
    private var klineType: Int = -1
    private var stockCode = "-1"
    private var market = "HK"
    private var chartConfig: ChartConfig = DrawManager.instance.config
    private var drawConfig = DrawConfig(
        chartConfig.lineColor,
        chartConfig.textColor
    )
    private var drawState: DrawStatus = DrawStatus.Idle
    private var dataDrawn: Boolean = false
    /**
     * Position of the previous touch, used to compute the per-move deltas while dragging.
     */
    private var lastX = 0f
    private var lastY = 0f
    /**
     * These four start at -1 so the first drawWithCache call differs from them and converts every
     * point.
     */
    private var cachedStartIndex = -1
    private var cachedPeriod = -1
    private var cachedEndIndex = -1
    private var cachedZoom = -1f
    /**
     * Passes the current shape's existing text, or null if there is no shape, so the dialog can
     * prefill it.
     */
    private fun showTextInput() {
        callback.showInputDialog(this, currentShape?.drawText)
    }

    fun isIdle(): Boolean {
        return drawState == DrawStatus.Idle
    }

    fun editText() {
        showTextInput()
    }

    /**
     * Applies the new config to the shape in progress or selected. A redraw is requested only
     * outside Idle.
     */
    fun setDrawConfig(_config: DrawConfig) {
        drawConfig.copy(_config)
        currentShape?.drawConfig = _config
        if (drawState != DrawStatus.Idle) {
            refresh()
        }
    }

    /**
     * Invalidates both caches: the index/zoom values for drawWithCache and dataDrawn for
     * drawShapes. Either painting path then recomputes screen positions on its next call.
     */
    private fun resetCache() {
        cachedStartIndex = -1
        cachedEndIndex = -1
        cachedPeriod = -1
        cachedZoom = -1f
        dataDrawn = false
    }

    /**
     * addDraw is read before currentShape may be cleared below, so a new, unfinished shape still
     * causes a replacement in continue-draw mode.
     */
    override fun cancel() {
        val addDraw = currentShape?.isAdd == true
        when (val shapeTmp = currentShape) {
            null -> {}
            else -> {
                // An unfinished shape is discarded. A finished one stays in the list, deactivated
                // and saved.
                if (!shapeTmp.isDrawDone) {
                    shapes.remove(shapeTmp)
                    currentShape = null
                } else {
                    shapeTmp.isActive = false
                    saveShape(shapeTmp)
                }
            }
        }
        // After a cancel in continue-draw mode, a fresh shape of the same tool is started and the
        // view stays Drawing; otherwise it returns to Idle.
        var newState: DrawStatus = DrawStatus.Idle
        if (addDraw && drawConfig.continueDraw) {
            shapes.add(createShape(drawType))
            currentShape = shapes.last()
            newState = DrawStatus.Drawing
        }

        setDrawState(newState)
        refresh()
    }

    /**
     * Copies the four edges instead of keeping the caller's Rect, so later changes to that Rect
     * have no effect. A new area moves every shape, so the caches are reset.
     */
    fun setDisplayRect(rect: Rect) {
        displayRect.left = rect.left
        displayRect.top = rect.top
        displayRect.right = rect.right
        displayRect.bottom = rect.bottom
        resetCache()
        DrawUtils.log(
            "DrawingView",
            "updateDisplayRect left = ${displayRect.left} right = ${displayRect.right} top= ${displayRect.top} bottom= ${displayRect.bottom}"
        )
    }

    /**
     * Every state change goes through here so the callback always sees the new state together with
     * currentShape.
     */
    private fun setDrawState(state: DrawStatus) {
        drawState = state
        callback.drawStatus(state, currentShape)
    }

    /**
     * Asks the callback to delete everything stored for the current stock, market and k-line type,
     * then empties the local list.
     */
    fun clearAll() {
        callback.delete(stockCode, market, klineType)
        shapes.clear()
        currentShape = null
        setDrawState(DrawStatus.Idle)
        refresh()
    }

    /**
     * Schedules a redraw of this view and also asks the callback to repaint its background.
     */
    private fun refresh() {
        postInvalidate()
        callback.invalidateBg()
    }

    private fun queryData(code: String, market: String, klineType: Int): List<Shape> {
        return callback.query(code, market, klineType)
    }

    private fun deleteShape(shape: Shape) {
        callback.delete(shape)
    }

    /**
     * Applies the config first, so reselecting the tool already being drawn only updates the
     * config and returns.
     */
    fun setDrawType(type: Int, _config: DrawConfig) {
        drawConfig.copy(_config)
        if (isDrawing() && drawType == type) return
        drawType = type
        // Ends the previous activity before starting the new tool. An unfinished shape being drawn
        // is dropped, while a finished one, or a selected shape, is deactivated and saved.
        if (drawState == DrawStatus.Drawing) {
            if (shapes.size > 0) {
                val last = shapes.last()
                if (!last.isDrawDone) {
                    shapes.remove(last)
                } else {
                    last.isActive = false
                    saveShape(last)
                }
            }
        } else if (drawState == DrawStatus.Selecting) {
            if (currentShape != null) {
                currentShape?.isActive = false
                saveShape(currentShape)
            }
        }
        shapes.add(createShape(drawType))
        currentShape = shapes.last()
        setDrawState(DrawStatus.Drawing)
        refresh()
    }

    /**
     * Empty or null text removes the shape from the list and from currentShape. The view then
     * either starts a fresh shape in continue-draw mode or goes Idle.
     */
    override fun onTextInput(text: String?) {
        currentShape?.let { shape ->
            if (text.isNullOrEmpty()) {
                shapes.remove(shape)
                currentShape = null
                var newState: DrawStatus = DrawStatus.Idle
                if (shape.isAdd && drawConfig.continueDraw) {
                    shapes.add(createShape(drawType))
                    currentShape = shapes.last()
                    newState = DrawStatus.Drawing
                }
                setDrawState(newState)
            } else {
                // A newly added EllipseShape gets its second point at textOffset to the right of
                // the first, which completes it before the text is set.
                if (shape.isAdd && shape is EllipseShape) {
                    addPoint(shape.points[0].x + shape.textOffset, shape.points[0].y)
                }
                // A new shape in continue-draw mode is saved at once and replaced by a fresh one.
                // Any other shape is left selected, and it is saved later, when it is deselected.
                currentShape?.drawText = text
                var newState: DrawStatus = DrawStatus.Drawing
                if (shape.isAdd && drawConfig.continueDraw) {
                    saveShape(currentShape)
                    shapes.add(createShape(drawType))
                    currentShape = shapes.last()
                } else {
                    shape.isActive = true
                    newState = DrawStatus.Selecting
                }
                setDrawState(newState)
            }
            refresh()
        }
    }

    fun hasShapes(): Boolean {
        return shapes.isNotEmpty()
    }

    fun isDrawing(): Boolean {
        return drawState == DrawStatus.Drawing
    }

    /**
     * On the first call after resetCache, each shape's points are run again through convertXY.
     * inRect is then set true only if every point falls inside displayRect.
     */
    fun drawShapes(canvas: Canvas) {
        val timeStart = System.currentTimeMillis()
        canvas.save()
        canvas.clipRect(displayRect)
        for (shape in shapes) {
            if (shape == null) {
                continue
            }
            if (!dataDrawn) {
                var allInRect = true
                val pointsTmp = mutableListOf<DrawPoint>()
                pointsTmp.addAll(shape.points)
                // The points are cleared and added back one by one, so the shape rebuilds from
                // converted positions through its own addPoint.
                shape.points.clear()

                for (pointPriceTime in pointsTmp) {
                    convertXY(pointPriceTime, shape.drawConfig.magnet)
                    shape.addPoint(pointPriceTime)
                    if (allInRect) {
                        if (!inDisplayRect(pointPriceTime.x, pointPriceTime.y)) {
                            allInRect = false
                        }
                    }
                }
                shape.inRect = allInRect
            }
            // Shapes with any point outside the area are neither painted nor found by findShapeAt.
            if (shape.inRect) {
                shape.draw(canvas, displayRect)
            }
        }
        // Later calls skip the conversion until resetCache clears this flag.
        dataDrawn = true
        canvas.restore()
        val timeCost = System.currentTimeMillis() - timeStart
        DrawUtils.log("DrawingView", "drawShape time= $timeCost")
    }

    fun isSelecting(): Boolean {
        return drawState == DrawStatus.Selecting
    }

    /**
     * Removes the shape locally and through the callback, then returns to Idle.
     */
    fun deleteSelected() {
        if (currentShape != null) {
            shapes.remove(currentShape)
            deleteShape(currentShape!!)
            currentShape = null
            setDrawState(DrawStatus.Idle)
            refresh()
        }
    }

    /**
     * Truncates to whole pixels and includes the edges. For example, x = 99.9 becomes 99 and lies
     * inside a rect whose right edge is 99.
     */
    private fun inDisplayRect(x: Float, y: Float): Boolean {
        val intX = x.toInt()
        val intY = y.toInt()
        return (intX >= displayRect.left && intX <= displayRect.right && intY >= displayRect.top && intY <= displayRect.bottom)
    }

    /**
     * Points are converted again only when period, startIndex, endIndex or zoom differ from the
     * cached values. For example, scrolling from startIndex 10 to 11 reconverts every shape once.
     * The same values on the next frame just repaint.
     */
    fun drawWithCache(canvas: Canvas, period: Int, startIndex: Int, endIndex: Int, zoom: Float, offset: Float) {
        canvas.save()
        canvas.clipRect(displayRect)
        for (shape in shapes) {
            if (needsRedraw(period, startIndex, endIndex, zoom)) {
                val points = mutableListOf<DrawPoint>()
                points.addAll(shape.points)
                shape.points.clear()
                for (point in points) {
                    convertXY(point, shape.drawConfig.magnet)
                    shape.addPoint(point)
                }
            }
            shape.draw(canvas, displayRect)
        }

        canvas.restore()

        // The cache is updated only after the loop, so needsRedraw gives the same answer for every
        // shape within one call.
        cachedStartIndex = startIndex
        cachedEndIndex = endIndex
        cachedZoom = zoom
        cachedPeriod = period
    }

    private fun needsRedraw(period: Int, startIndex: Int, endIndex: Int, zoom: Float): Boolean {
        return cachedStartIndex != startIndex || cachedEndIndex != endIndex || cachedZoom != zoom || cachedPeriod != period
    }

    /**
     * Resets the caches even when nothing is loaded, so the next paint converts points anew.
     */
    fun setKlineType(type: Int) {
        resetCache()
        klineType = type
        if ("-1" != stockCode) {
            loadData()
            refresh()
        }
    }

    fun saveShape(shape: Shape?) {
        callback.save(shape)
    }

    /**
     * Paints nothing while Idle. Otherwise the callback paints, then the overlay attached to the
     * parent view is drawn on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isSelecting() && !isDrawing()) {
            return
        }
        callback.drawShape(canvas)
        drawParentOverlay(canvas)
    }

    /**
     * Any handled touch triggers refresh, so drags and new points show up immediately.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = handleTouch(event)
        if (handled) refresh()
        return handled
    }
    /**
     * Tests shapes in list order and returns the first finished shape whose path contains the
     * point and that is currently inRect.
     */
    private fun findShapeAt(x: Float, y: Float):Shape?{
        return shapes.firstNotNullOfOrNull { hitShape(it, x, y)?.takeIf { hit -> hit.inRect } }
    }

    fun setDrawEnable(enable: Boolean) {
        drawEnabled = enable
    }

    /**
     * Selects on a tap only while Idle, inside the area, and only on ACTION_UP. Returning true
     * tells the caller that the tap selected a shape.
     */
    fun selectOnTap(event: MotionEvent): Boolean {
        if (!drawEnabled) return false
                    when (event.actionMasked) {
                        MotionEvent.ACTION_UP -> {
                                if (isIdle() && inDisplayRect(event.x, event.y)) {
                                    val shape = findShapeAt(event.x, event.y)
                                    if (shape != null) {
                                        currentShape = shape
                                        shape.isActive = true
                                        setDrawState(DrawStatus.Selecting)
                                        refresh()
                                        return true
                                    }
                                }
                        }
                    }
        return false
    }

    /**
     * Result of handleTouch for events that are not returned earlier. It is set on ACTION_DOWN and
     * cleared on ACTION_UP.
     */
    private var touchConsumed = false
    private fun handleTouch(event: MotionEvent): Boolean {
        if (!drawEnabled) {
            return false
        }
        val eventY = event.y
        val eventX = event.x
        val inPriceVolume = DrawUtils.isInRect(displayRect, eventX, eventY)
        // While Idle, touches are handled anywhere. While drawing or selecting, only touches
        // inside displayRect are; others fall to the else branch.
        if ((!isDrawing() && !isSelecting()) || inPriceVolume) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    Log.d("DrawingView", "onTouchEvent: down")
                    // Records the start position that later ACTION_MOVE events measure their
                    // deltas from.
                    lastX = eventX
                    lastY = eventY
                    if (isSelecting()) {
                        // A touch near one of the selected shape's points starts a point drag
                        // through curPoint. A touch on the shape's path keeps the whole shape
                        // selected for moving. Any other touch deselects it, saves it and goes
                        // Idle.
                        if (!selectNearbyPoint(eventX, eventY, currentShape)) {
                            val shape = hitShape(currentShape, eventX, eventY)
                            if (shape != null) {
                                touchConsumed = true
                            } else {
                                setDrawState(DrawStatus.Idle)
                                currentShape?.isActive = false
                                saveShape(currentShape)
                                touchConsumed = true
                            }
                        } else {
                            touchConsumed = true
                        }
                    }
                    if (isDrawing()) {
                        touchConsumed = true
                    }
                }

                MotionEvent.ACTION_UP -> {
                    if (isDrawing()&&inDisplayRect(eventX,eventY)) {
                        // Converts the tap to a data point and appends it to the unfinished last
                        // shape, or to a new shape if the list is empty or the last one is
                        // finished.
                        addPoint(eventX, eventY)
                        // The last shape may be a new one just created by addPoint if the
                        // previous shape was already finished.
                        if (shapes.last().isDrawDone) {
                            if (drawConfig.continueDraw) {
                                //连续绘制模式
                                saveShape(shapes.last())
                                shapes.add(createShape(drawType))
                                currentShape = shapes.last()
                                setDrawState(DrawStatus.Drawing)
                            } else {
                                shapes.last().isActive = true
                                currentShape = shapes.last()
                                setDrawState(DrawStatus.Selecting)
                            }
                        }
                        // Notifies the callback again even when the state did not change, so each
                        // new point is reported.
                        callback.drawStatus(drawState, currentShape)
                        // The text tool's shapes (type 5, TextShape from createShape) ask for
                        // their text once placed.
                        if (drawType == 5) {
                            showTextInput()
                        }
                        return true
                    }else{
                        // A touch that ends outside the drawing step hides the overlay, lets the
                        // shape sync its dragged point, and ends any point drag.
                        DrawOverlay.setOverlay(null)
                        currentShape?.syncCurPoint()
                        currentShape?.curPoint = null
                        if (isDrawing() || isSelecting()) {
                            return true
                        }
                        // Neither state holds when this line is reached, so touchConsumed becomes
                        // false.
                        touchConsumed = isSelecting() || isDrawing()
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    // ACTION_MOVE only has an effect while Selecting; while Drawing it falls
                    // through to the touchConsumed result.
                    if (isSelecting()) {
                        // no shape or a locked shape: consume without moving
                        if (currentShape?.drawConfig?.lock != false) {
                            return true
                        }
                        val dx = event.x - lastX
                        val dy = event.y - lastY

                        if (dx == 0f && dy == 0f) {
                            return true
                        }
                        var cx = event.x
                        var cy = event.y
                        // With a grabbed point, computeMove limits the delta using displayRect,
                        // and convertMove maps the result through the callback with the shape's
                        // magnet setting. Only that point moves, and its new position places the
                        // overlay.
                        if (currentShape?.curPoint != null) {
                            currentShape?.curPoint?.let { curPoint ->

                                val movedPoint = DrawUtils.computeMove(dx, dy, curPoint, displayRect)
                                val convertedPoint = convertMove(curPoint, movedPoint.x, movedPoint.y, currentShape?.drawConfig?.magnet ?: false)

                                cx = convertedPoint.x
                                cy = convertedPoint.y
                                currentShape?.movePoint(convertedPoint)
                            }

                        } else {
                            // Without a grabbed point, every point is shifted by the raw delta and
                            // then passed to convertValue without magnet.
                            currentShape?.let {
                                for (point in it.points) {
                                    point.x += dx
                                    point.y += dy
                                    convertValue(point, false)
                                }
                            }

                        }
                        // Updating the reference point makes each delta relative to the previous
                        // event. For example, moves at x 100, 104 and 110 give dx 4, then 6.
                        lastX = eventX
                        lastY = eventY
                        DrawUtils.log("DrawingView", "onTouchEvent:move  start croppedBitmap lastX= $lastX  lastY${lastY}")
                        val parent = parent
                        if (parent is View) {
                            DrawOverlay.moveOverlay(parent, cx, cy)
                        }

                        DrawUtils.log(
                            "DrawingView",
                            "onTouchEvent:move  end croppedBitmap  = eventX ${event.x}  eventY ${event.y}"
                        )
                        return true
                    }
                }
            }
        } else {
            // Touches outside the area while drawing or selecting are consumed. The overlay is
            // hidden, and the callback hears of it once, on ACTION_DOWN.
            DrawOverlay.setOverlay(null)
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                callback.outside()
            }
            return true
        }
        return touchConsumed
    }

    /**
     * While Drawing, the last shape is assumed to be the one in progress and is dropped unsaved. A
     * selected shape is deactivated and saved instead.
     */
    fun reset() {
        if (isDrawing()) {
            shapes.removeAt(shapes.lastIndex)
            currentShape = null
        } else if (isSelecting()) {
            currentShape?.isActive = false
            saveShape(currentShape)
            currentShape = null
        }
        setDrawState(DrawStatus.Idle)
        refresh()
    }

    /**
     * Each tool type of the shape selector (ShapeSelectorLayout: 1 segment, 2 horizontal line, 3
     * vertical line, 4 parallel lines, 5 text, 6 triangle, 7 rectangle, 8 parallelogram, 9 circle,
     * 10 oval, 11 arrow, 12 ray, 13 straight line, 14 horizontal straight line, 15 equal-period
     * lines, 16 channel, 17/18 three- and five-wave lines, 19/20 rising and falling arrows) gives
     * the shape its label names; the shape keeps its own getDrawType, under which DrawDataManager
     * restores it. Any type not listed, including the initial 1, gives a TrendLineShape. Each new
     * shape gets a copy of this view's drawConfig and the current stock, market and k-line type, and
     * is marked isAdd.
     */
    private fun createShape(type: Int): Shape {
        val shape = when (type) {
            2, 14 -> HorizontalLineShape()
            3 -> VerticalLineShape()
            4, 16 -> ParallelLineShape()
            5 -> TextShape()
            6 -> PolygonShape()
            7 -> RectShape()
            8 -> ParallelogramShape()
            9 -> CircleShape()
            10 -> EllipseShape()
            11 -> ArrowShape()
            12 -> RayLineShape()
            13 -> StraightLineShape()
            15 -> PeriodLinesShape()
            17 -> PolylineShape(4)
            18 -> PolylineShape(6)
            19 -> MarkArrowShape(true)
            20 -> MarkArrowShape(false)
            else -> TrendLineShape()
        }
        // Each new shape gets its own DrawConfig instance built from the chart colors.
        shape.drawConfig = DrawConfig(chartConfig.lineColor, chartConfig.textColor).also { it.copy(drawConfig) }
        shape.code = stockCode
        shape.market = market
        shape.kLineType = klineType
        shape.isAdd = true
        return shape
    }

    /**
     * Only finished shapes can be hit; a null shape gives null.
     */
    private fun hitShape(shape: Shape?, x: Float, y: Float):Shape? {
        if (shape == null) return shape
        if(shape.isDrawDone&&shape.checkInPath(x,y)) return shape
        return null
    }

    /**
     * Uses this view's magnet setting, not the shape's. A shape created here is appended but not
     * made currentShape; handleTouch does that once the shape is finished.
     */
    private fun addPoint(x: Float, y: Float) {
        if (shapes.size == 0 || shapes.last().isDrawDone) {
            val shape = createShape(drawType)
            shape.addPoint(convertValue(DrawPoint(x, y), drawConfig.magnet))
            shapes.add(shape)
        } else {
            shapes.last().addPoint(convertValue(DrawPoint(x, y), drawConfig.magnet))
        }
    }

    /**
     * Changes to the index flag alone are ignored; nothing reloads unless the code or the market
     * differs.
     */
    fun loadStock(code: String, market: String, index: Boolean) {
        if (stockCode != code || this.market != market) {
            resetCache()
            stockCode = code
            this.market = market
            indexMode = index

            loadData()
        }
    }

    /**
     * Cancels the previous load job before starting a new one. The query runs on the IO scope. The
     * list is then replaced and the caches reset on the main thread, so each loaded shape is
     * converted on the next paint.
     */
    private fun loadData() {
        loadJob?.cancel()
        loadJob = scope.launch {
            val data = queryData(stockCode, market, klineType)
            withContext(Dispatchers.Main) {
                shapes.clear()
                shapes.addAll(data)
                resetCache()
                refresh()
            }
        }
    }

    /**
     * Checks points in order and grabs the first near one as curPoint, which the move handler then
     * drags alone.
     */
    private fun selectNearbyPoint(x: Float, y: Float, shape: Shape?): Boolean {
        if (shape == null) {
            return false
        }
        for (i in 0 until shape.points.size) {
            val point = shape.points[i]
            if (isNear(x, y, point.x, point.y)) {
                shape.curPoint = point
                return true
            }
        }
        return false
    }

    /**
     * Uses the Euclidean distance below half of chartConfig.candleWidth. With candleWidth 20, a
     * touch at (105, 100) is near a point at (100, 100), at distance 5, but not one at (112, 100).
     */
    private fun isNear(x: Float, y: Float, x2: Float, y2: Float): Boolean {
        return sqrt((x - x2).toDouble().pow(2.0) + (y - y2).toDouble().pow(2.0)) < chartConfig.candleWidth / 2
    }

    private fun drawParentOverlay(canvas: Canvas) {
        val parent = parent
        if (parent is View) {
            DrawOverlay.drawOverlay(canvas, parent)
        }
    }

    /**
     * Any exception from the callback falls back to the unconverted point and is logged, so
     * painting continues.
     */
    private fun convertXY(pointPriceTime: DrawPoint, magnet: Boolean): DrawPoint {
        var point: DrawPoint
        try {
            point = callback.dataConvertXY(pointPriceTime, magnet)
        } catch (ex: Exception) {
            point = pointPriceTime
            DrawUtils.log("DrawingView", "dataConvertXY $ex")

        }
        return point
    }

    /**
     * On failure the dragged point is returned unchanged, so the drag leaves it where it was.
     */
    private fun convertMove(pointPriceTime: DrawPoint, dx: Float, dy: Float, magnet: Boolean): DrawPoint {
        var point: DrawPoint
        try {
            point = callback.dataConvertMove(pointPriceTime, dx, dy, magnet)
        } catch (ex: Exception) {
            point = pointPriceTime
            DrawUtils.log("DrawingView", "dataConvertMove  $ex")
        }
        return point
    }


    /**
     * Same fallback as convertXY: on an exception the input point is returned unchanged.
     */
    private fun convertValue(pointPriceTime: DrawPoint, magnet: Boolean): DrawPoint {
        return try {
            callback.dataConvertValue(pointPriceTime, magnet)
        } catch (ex: Exception) {
            DrawUtils.log("DrawingView", "dataConvertValue $ex")
            pointPriceTime
        }
    }


}
