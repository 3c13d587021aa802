/*
 * Draws a single-day or multi-day time-sharing price chart with a volume pane below it, and turns
 * touches into a cross line and into time/price points for drawing shapes. Stream updates from
 * setStreamData or setProStreamData go into a TimeSharingChart, or into a TimeSharingFiveDayChart
 * when days is 5 or more, built by rebuildChart. That chart's data model, made of per-day node
 * arrays and trade-time slots, is shared with a VolumeChart. onMeasure fixes the padded area and
 * onSizeChanged splits it through layoutRects into price, time-axis and volume rects that are
 * pushed to both charts. onDraw paints the grid, the charts, the axis labels, the shapes, the
 * cross line and the cost line in that order. Most calls do nothing until a stock is set, because
 * rebuildChart needs one and every draw or convert path checks for a chart.
 */
package com.fentalor.stock.module.quote.view.ts_chart;

import app.util.DateUtil;
import app.util.ImageUtils;
import app.util.UiUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.view.drawLine.BaseDrawView;
import com.fentalor.stock.utils.ResourceUtils;
import com.zaldavex.draw.DrawPoint;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.conduct.http.api.response.QuoteEventsResponse;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.QuoteData;
import com.yx.quote.domainmodel.stream.TimeSharingProStream;
import com.yx.quote.domainmodel.stream.TimeSharingStream;

import kline.KLineUtils;
import app.chart4.TimeSharingChart;
import app.chart4.TimeSharingFiveDayChart;
import chart.TimeSharingCache;
import chart.TimeSharingFiveDayCache;
import chart2.BaseChart;
import chart2.VolumeChart;
import timesharing.TimeSharingNode;
import com.fentalor.stock.cryptos.TimeSharingUtil;
import drawcore.DrawManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Owns the layout rects, the touch state machine and the cross-line state. Rendering of series
 * data is delegated to chart and volumeLayer, which are rebuilt together and are both null until a
 * stock is present.
 */
public class TimeSharingView extends BaseDrawView {

    /**
     * onCrossLineChanged receives the node under the cross line, or null when the line is hidden
     * or no filled node was found. The value returned by onChartDoubleClick becomes the double-tap
     * result, and a true result makes onTouchEvent return before its own handling.
     */
    public interface TimeSharingListener {
        void onCrossLineChanged(TimeSharingNode timeSharingNode);
        void onChartClick();
        boolean onChartDoubleClick();
    }

    /**
     * These are loaded once in the constructor and drawn only by the single-day time axis, centred
     * on section boundaries, when the trade type is 7 with four sections or 71 with three.
     */
    private final Bitmap preBitmap;
    private final Bitmap postBitmap;
    /**
     * This is the content area set in onMeasure, shrunk by 0.5dp on the right and the top;
     * layoutRects divides it into the other rects.
     */
    private Rect paddingRect = new Rect();
    /**
     * These rects are mutated in place by layoutRects rather than reallocated. chartRect is passed
     * to each new chart and to setDrawRect, volumeLayerRect is passed to the VolumeChart, and
     * priceRect, timeAxisRect and volumeRect are used only for this view's own drawing.
     */
    private Rect priceRect = new Rect();
    private Rect chartRect = new Rect();
    private Rect timeAxisRect = new Rect();
    private Rect volumeRect = new Rect();
    private Rect volumeLayerRect = new Rect();
    /**
     * Set on ACTION_DOWN and cleared by movement beyond clickSlop, by the long press firing, by a
     * down that hides an active cross line, or by up or cancel. It gates both onChartClick and the
     * long-press runnable.
     */
    protected boolean clickPending;
    private float downX;
    private float downY;
    private float downRawX;
    private float downRawY;
    /**
     * This is compared per axis against the raw screen distance from the down point. For example,
     * a move of 12px in x alone exceeds 10 and cancels the click.
     */
    private int clickSlop = 10;
    private int rowHeight;
    private int tradeType;
    private int days;
    private Stock stock;
    private boolean supportCrossLine = true;
    private boolean autoHideCrossLine = false;
    private boolean crossLineActive;
    /**
     * The slot within day dayIndex that the cross line sits on. A value of -1 means no cross line
     * is drawn; drawCrossLine returns early on any negative value.
     */
    private int crossLineIndex = -1;
    private float crossX;
    /**
     * The day column of the cross line. onDraw passes it to chart and volumeLayer, and
     * updateCrossLine and drawCrossLine use it to index nodes.
     */
    private int dayIndex = 0;
    private float crossY;
    private float crossCircleRadius = UiUtil.dp2px(3.0F);
    private TimeSharingListener timeSharingListener;
    private GestureDetector gestureDetector;
    private int textPaddingH = KLineUtils.dip2px(2.0F);
    private int textMargin = KLineUtils.dip2px(2.0F);
    private int textSize = KLineUtils.sp2px(11.0F);
    private double preClose;
    private double highPrice;
    private double lowPrice;
    private boolean volumeLabelEnable = true;
    /**
     * The decimal precision passed to KLineUtils.reBuildNum for price labels. Every stream update
     * overwrites it.
     */
    private int priceBase = 2;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BaseChart volumeLayer;
    /**
     * -1 is the sentinel for no cost price; drawCostLine skips drawing while it holds that value.
     */
    private double holdCostPrice = -1;
    private boolean showCostLine;
    private boolean showOrderTrade;
    private boolean showPriceLine;
    private boolean avgLineEnable = true;
    private boolean pCloseLineEnable = true;

    /**
     * This is null until rebuildChart runs with a stock. setDays and reset null it again, and
     * every method that reads it checks for null first, with the exception of getNodeAt.
     */
    private TimeSharingChart chart;

    public TimeSharingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * TimeSharingUtil.init runs before the drawing view is set up, so colors and sections queried
     * later through TimeSharingUtil rely on it. Long-click is turned off because long presses are
     * handled by longPressRunnable.
     */
    public TimeSharingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TimeSharingUtil.init(context);
        initDrawingView();
        setLongClickable(false);
        paint.setTypeface(KLineUtils.getTextTypeFace());
        // The detector only overrides double tap. onTouchEvent feeds it every event, and a true
        // result ends handling there. The main-looper Handler makes its timing callbacks run on
        // the UI thread.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (timeSharingListener != null) {
                    return timeSharingListener.onChartDoubleClick();
                } else {
                    return super.onDoubleTap(e);
                }
            }
        }, new Handler(Looper.getMainLooper()));

        // Both drawables are converted to bitmaps once here so the time axis does not convert them
        // on every draw.
        preBitmap = ImageUtils.drawableToBitmap(ResourceUtils.getDrawable(context, R.drawable.ic_us_pre));
        postBitmap = ImageUtils.drawableToBitmap(ResourceUtils.getDrawable(context, R.drawable.ic_us_post));
    }

    public void setTimeSharingListener(TimeSharingListener listener) {
        this.timeSharingListener = listener;
    }

    /**
     * Passing the current value does nothing. Otherwise the chart, the volume layer and the
     * cross-line state are dropped before the rebuild, because a value of 5 or more selects the
     * five-day chart type and layout. Without a stock, rebuildChart leaves chart null until
     * setStock supplies one.
     */
    public void setDays(int days) {
        if (this.days == days) {
            return;
        }
        this.days = days;
        this.chart = null;
        this.volumeLayer = null;
        this.crossLineIndex = -1;
        this.crossLineActive = false;
        this.dayIndex = 0;
        rebuildChart();
        postInvalidate();
    }

    public void setVolumeLabel(boolean enb) {
        this.volumeLabelEnable = enb;
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        if (enabled) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setSupportCrossLine(boolean supportCrossLine) {
        this.supportCrossLine = supportCrossLine;
    }

    public void setAutoHideCrossLine(boolean autoHideCrossLine) {
        this.autoHideCrossLine = autoHideCrossLine;
    }

    /**
     * True only while the feature is enabled and a long press has activated the line.
     */
    public boolean isCrossLineShowing() {
        return supportCrossLine && crossLineActive;
    }

    /**
     * Passing the same instance does nothing. Setting to or from null, or to a stock with the same
     * id, only swaps the reference and keeps the chart and its data. A stock with a different id
     * resets the range and cross line and builds a fresh chart. Shapes for the stock are loaded
     * whenever the new value is non-null.
     */
    public void setStock(Stock stock) {
        if (this.stock == stock) {
            return;
        }
        if (this.stock == null || stock == null || this.stock.equalsId(stock)) {
            this.stock = stock;
        } else {
            this.stock = stock;
            reset();
            rebuildChart();
        }
        if (this.stock != null) {
            loadShapes(this.stock.getCode(), this.stock.getMarket(), stock.isUSStock());
        }
    }

    /**
     * This clears the chart, the volume layer, the price range and the cross line. The redraw is
     * posted, so it runs after these fields are cleared even though it is requested first.
     * preClose, highPrice and lowPrice are zeroed, so the next rebuildChart starts from a zero
     * range unless setQuoteInfo runs before it.
     */
    public void reset() {
        this.chart = null;
        this.volumeLayer = null;
        postInvalidate();
        preClose = 0;
        highPrice = 0;
        lowPrice = 0;
        crossLineIndex = -1;
        crossLineActive = false;
    }

    /**
     * This compares crossX with half the measured width. While the line is hidden crossX is -1, so
     * the method returns false.
     */
    public boolean isCrossLineOnRight() {
        return crossX >= getMeasuredWidth() / 2d;
    }

    /**
     * Null or empty event lists are ignored. If no chart exists yet the events are dropped, not
     * kept for a later chart. A successful load posts a redraw and errors are only logged.
     */
    public void setEvents(QuoteEventsResponse quoteEventsResponse) {
        if (quoteEventsResponse == null || quoteEventsResponse.getListBeans() == null || quoteEventsResponse.getListBeans().isEmpty()) {
            return;
        }
        if (chart == null) {
            return;
        }
        chart
                .loadOrderEvents(quoteEventsResponse)
                .subscribe(this::invalidateOnResult, TimeSharingView::logEventsError);
    }

    @Override
    @NonNull
    public DrawPoint dataConvertValue(@NonNull DrawPoint drawPoint, boolean ignore) {
        long res = getTimeFromX((int) drawPoint.getX());
        res = res != -1 ? res * 10000 : res;
        double price = chart != null ? chart.getPriceAt(drawPoint.getY()) : -1.0;
        drawPoint.setPrice(price);
        drawPoint.setTime(res);
        Log.d("TimeSharingView", "dataConvertValue: X = " + drawPoint.getX() +
                " Y= " + drawPoint.getY() + " time = " + drawPoint.getTime() + " price = " + drawPoint.getPrice());
        return drawPoint;
    }

    @Override
    @NonNull
    public DrawPoint dataConvertXY(@NonNull DrawPoint drawPoint, boolean ignore) {
        float x = getXFromTime(drawPoint.getTime() / 10000);
        drawPoint.setX(x);

        if (chart != null) {
            drawPoint.setY(chart.priceToY(drawPoint.getPrice()));
        } else {
            drawPoint.setY(-1);
        }
        Log.d("TimeSharingView", "dataConvertXY: X = " + drawPoint.getX() +
                " Y= " + drawPoint.getY() + " time = " + drawPoint.getTime() + " price = " + drawPoint.getPrice());
        return drawPoint;
    }

    @Override
    @NonNull
    public DrawPoint dataConvertMove(@NonNull DrawPoint drawPoint, float diffX, float diffY, boolean ignore) {
        Logger.debug("TimeSharingView", "dataConvertMove moveX = " + drawPoint.getMoveX() + "  moveY = " + drawPoint.getMoveY());
        Logger.debug("TimeSharingView", "dataConvertMove X = " + drawPoint.getX() + "  Y = " + drawPoint.getY());
        DrawPoint value;
        // -1 move coordinates mean no earlier drag step was recorded, so the delta is applied to
        // the point's own x and y.
        if (drawPoint.getMoveX() == -1 || drawPoint.getMoveY() == -1) {
            value = new DrawPoint(drawPoint.getX() + diffX, drawPoint.getY() + diffY);
        } else {
            value = new DrawPoint(drawPoint.getMoveX() + diffX, drawPoint.getMoveY() + diffY);
        }
        long res = getTimeFromX((int) value.getX());
        res = res != -1 ? res * 10000 : res;
        value.setTime(res);
        value.setPrice(chart != null ? chart.getPriceAt(value.getY()) : -1.0);

//        获取当前定在哪根线上
        float x = getXFromTime(value.getTime() / 10000);
        // The slot x comes back as -1 when no slot matches the time, which makes timeDiff large,
        // so the magnet normally stays off for such points.
        float timeDiff = value.getX() - x;
        boolean magSwitch = DrawManager.instance.getConfig().getMagnet().getRangeX() > Math.abs(timeDiff);
        // The unsnapped position is stored as the move origin, so the next drag step accumulates
        // from the finger's real path and not from the snapped point.
        value.setMoveX(value.getX());
        value.setMoveY(value.getY());
        Logger.debug("TimeSharingView", "dataConvertMove Magnet = " + ignore + "  " + magSwitch + "   " + timeDiff);
        if (ignore && magSwitch) {
            // The node is looked up through the flat index from getIndexFromX, independently of
            // the slot found by time above.
            TimeSharingNode t = getNodeAt(getIndexFromX((int) value.getX()));
            if (t != null) {
                Logger.debug("TimeSharingView", "dataConvertMove Magnet = " + SingleManager.getGson().toJson(t));
                float priceY = getYFromPrice(t.price);
                float priceDiff = DrawManager.instance.getConfig().getMagnet().getRangeY();
                // Only the price axis is checked here. The x snap then reuses the slot x found by
                // time, so both coordinates snap together or neither does.
                if (Math.abs(priceY - value.getY()) < priceDiff) {
                    value.setPrice(t.price);
                    value.setY(priceY);
                    value.setX(x);
                }
            }
        }
        return value;
    }


    @Override
    public void drawShape(@NonNull Canvas canvas) {
        getDrawingView().drawShapes(canvas);
    }

    /**
     * This is the node count reported by the current chart, or 0 when there is none.
     */
    public int getTradeTimeNodeCountOfDay() {
        if (chart != null) {
            return chart.getNodeCount();
        }
        return 0;
    }

    public int getDays() {
        return days;
    }

    /**
     * A redraw is posted while shapes exist or while the last onDraw drew shapes. The second case
     * lets removing the last shape still trigger one redraw that clears it.
     */
    @Override
    public void invalidateBg() {
        if (getDrawingView().hasShapes() || isDrawn()) {
            postInvalidate();
        }
    }

    /**
     * Maps a node time (no 4-digit scaling) to the x of the first slot whose time matches, or -1
     * if none does or there is no chart. A null slot gets a time built from the date part of that
     * day's nodes[0] plus the slot's HHmm from tradeTimeNodes; a null slot in a day whose nodes[0]
     * is null is skipped.
     */
    private float getXFromTime(long time) {
        if (chart == null) {
            return -1;
        }
        long startTime = 0;
        int nodeCount = chart.getDataModel().tradeTimeNodes.length;
        for (int j = 0; j < chart.getDataModel().nodes.length; j++) {
            TimeSharingNode[] nodes = chart.getDataModel().nodes[j];
            for (int i = 0; i < nodes.length; i++) {
                TimeSharingNode node = nodes[i];
                if (node == null) {
                    if (nodes[0] == null) {
                        continue;
                    }
                    // The integer division and multiply drop the low four digits of the first
                    // node's time, and the slot's entry from tradeTimeNodes is then added. i %
                    // nodeCount keeps the lookup inside tradeTimeNodes when a day array is longer
                    // than it.
                    startTime = nodes[0].time / 10000 * 10000 + chart.getDataModel().tradeTimeNodes[i % nodeCount];
                } else {
                    startTime = node.time;
                }
                if (time == startTime) {
                    // Days and slots are scanned in order, and the first exact match wins.
                    return getXByIndex(j, i);
                }
            }
        }
        return -1;
    }


    /**
     * The day comes from chart.indexAt(x), and the slot is the offset within that day divided by
     * the step. getDotRadius serves as the width of one day column. For example, with left 10, day
     * width 200, step 2 and x 455 on day 2: (455 - 410) / 2 = 22. A filled slot returns its node's
     * time. An empty slot returns a time built from the day's first node plus tradeTimeNodes. The
     * result is -1 when the slot is outside tradeTimeNodes or the day has no first node. The index
     * value is only logged.
     */
    private long getTimeFromX(int x) {
        if (this.chart == null) {
            return -1L;
        } else {
            int index = this.getIndexFromX(x);
            int dayIndex = this.chart.indexAt(x);
            int factIndex = (int) ((x - (this.chartRect.left + dayIndex * this.chart.getDotRadius())) / this.chart.getStep());
            Logger.debug("TimeSharingView", "getTimeFromX:X= " + x + " totalIndex= " + index + " dayIndex= " + dayIndex + " length= " + this.chart.getDataModel().tradeTimeNodes.length + " index= " + factIndex);
            TimeSharingNode[] dayNodes = this.chart.getDataModel().nodes[dayIndex];
            TimeSharingNode node = factIndex >= 0 && dayNodes.length > factIndex ? dayNodes[factIndex] : null;
            if (node == null && (factIndex < 0 || factIndex >= this.chart.getDataModel().tradeTimeNodes.length || dayNodes.length == 0 || dayNodes[0] == null)) {
                return -1L;
            }
            // The rebuilt time keeps the date part of the day's first node and replaces the low
            // four digits with the slot's trade-time entry, which matches how getXFromTime builds
            // times for empty slots.
            return node != null ? node.time : dayNodes[0].time / 10000 * 10000 + this.chart.getDataModel().tradeTimeNodes[factIndex];
        }
    }

    private float getYFromPrice(double price) {
        if (this.chart != null) {
            return this.chart.priceToY(price);
        } else {
            return -1;
        }
    }


    /**
     * Splits a flat index into a day and a slot using one less than the tradeTimeNodes length per
     * day. For example, with 391 entries there are 390 per day, so index 400 gives day 1, position
     * 10. The caller must have a built chart, because chart is not checked here.
     */
    private TimeSharingNode getNodeAt(int index) {
        int nodesPerDay = this.chart.getDataModel().tradeTimeNodes.length - 1;
        int day = index / nodesPerDay;
        int position = index % nodesPerDay;
        return chart.getDataModel().nodes[day][position];
    }

    /**
     * The index counts whole steps from the chart's left edge across all days, with no per-day
     * offset subtracted. It is -1 only when there is no chart.
     */
    private int getIndexFromX(int x) {
        Log.d("TimeSharingView", "getIndexFromX: x= " + x +
                " left= " + chartRect.left +
                " right=" + chartRect.right +
                " nodeWidth= " + chart.getStep() +
                " dayWidth= " + chart.getDotRadius());
        if (chart != null) {
            int index = (int) ((x - chartRect.left) / chart.getStep());
            return index;
        }
        return -1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.info("TimeSharingView", "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info("TimeSharingView", "onDetachedFromWindow");
    }

    /**
     * The padding-adjusted content size is stored in paddingRect. layoutRects reads it later from
     * onSizeChanged, which the framework calls after measurement when the size changes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int innerWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int innerHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        this.paddingRect.left = this.getPaddingLeft();
        this.paddingRect.right = this.getPaddingLeft() + innerWidth - UiUtil.dp2px(0.5f);
        this.paddingRect.top = this.getPaddingTop() + UiUtil.dp2px(0.5f);
        this.paddingRect.bottom = this.getPaddingTop() + innerHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change recomputes all rects and pushes the new bounds to chart and
        // volumeLayer.
        this.layoutRects();
    }

    /**
     * Callback for the events load; the emitted value is ignored and only a redraw is posted.
     */
    private void invalidateOnResult(Boolean ignored) throws Throwable {
        postInvalidate();
    }

    private static void logEventsError(Throwable e) throws Throwable {
        Logger.error("TimeSharingView", e);
    }

    /**
     * Later draws paint over earlier ones, so the grid sits beneath the series and the cross line
     * and cost line sit on top. setDrawn records whether shapes were painted, and invalidateBg
     * reads that flag.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawGrid(canvas);
        if (this.chart != null) {
            this.chart.onDraw(canvas, this.dayIndex, this.crossLineIndex, this.crossX);
        }
        if (this.volumeLayer != null) {
            this.volumeLayer.draw(canvas, this.dayIndex, this.crossLineIndex, this.crossX);
        }
        this.drawPriceAxisLabels(canvas);
        this.drawTimeAxis(canvas);
        if (this.chart != null && this.getDrawingView().hasShapes()) {
            this.getDrawingView().drawShapes(canvas);
            this.setDrawn(true);
        } else {
            this.setDrawn(false);
        }
        this.drawCrossLine(canvas);
        this.drawCostLine(canvas);
    }

    // Draws the horizontal grid lines, the previous-close line and the borders of the price and volume areas
    private void drawGrid(Canvas canvas) {
        this.paint.setColor(KLineUtils.getDividerColor());
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(1.0F);
        int half = KLineUtils.dip2px(1.0F);
        int left = this.priceRect.left + half;
        int right = this.priceRect.right - half;
        // The price area is cut into four equal rows, and lines are drawn only at the three inner
        // boundaries. For example, a height of 300 gives lines at top + 75, 150 and 225.
        float rowHight = this.chartRect.height() / 4.0F;
        float rowY = this.chartRect.top;
        boolean lineDrawn = false;

        for (int i = 1; i < 4; ++i) {
            rowY += rowHight;
            // In diff mode the middle boundary is dashed and no previous-close line is drawn.
            if (i == 2 && this.chart != null && this.chart.isDiffMode()) {
                this.paint.setPathEffect(new DashPathEffect(new float[]{half * 3, half * 2}, 0.0F));
            } else {
                this.paint.setPathEffect(null);
            }
            KLineUtils.drawLineWithPath(canvas, this.paint, left, rowY, right, rowY);
        }

        // The previous-close line is skipped when it falls on or outside the chart's top or
        // bottom, or exactly on one of the five row boundaries, so it never doubles an existing
        // line. The row test uses exact float equality.
        if (this.chart != null && !this.chart.isDiffMode() && pCloseLineEnable) {
            float prevCloseY = this.chart.getPrevCloseY();
            if (prevCloseY <= this.chartRect.top || prevCloseY >= this.chartRect.bottom) {
                lineDrawn = true;
            }

            for (int row = 0; row <= 4 && !lineDrawn; ++row) {
                if (prevCloseY == this.chartRect.top + row * rowHight) {
                    lineDrawn = true;
                }
            }

            if (!lineDrawn) {
                this.paint.setColor(KLineUtils.getFlatColor());
                this.paint.setPathEffect(new DashPathEffect(new float[]{8.0F, 8.0F, 8.0F, 8.0F}, 0.0F));
                this.paint.setStrokeWidth(2.5F);
                KLineUtils.drawLineWithPath(canvas, this.paint, left, prevCloseY, right, prevCloseY);
            }
        }

        // paint is shared by every draw method, so the dash effect and color are reset before the
        // borders are stroked.
        this.paint.setPathEffect(null);
        this.paint.setColor(KLineUtils.getDividerColor());
        canvas.drawRect(this.priceRect, this.paint);
        canvas.drawRect(this.volumeRect, this.paint);
    }

    /**
     * Adds one day width per day and one step per slot. For example, with left 10, day width 200,
     * step 2, day 1 and slot 5, x = 10 + 200 + 10 = 220.
     */
    private float getXByIndex(int index, int subIndex) {
        if (this.chart == null) {
            return -1.0F;
        } else {
            float x = this.chartRect.left + index * this.chart.getDotRadius() + subIndex * this.chart.getStep();
            return x;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        KLineUtils.logOut("TimeSharingView", "onTouchEvent：" + event.toString());

        // While the drawing layer is drawing or has a shape selected, the touch is refused and any pending long
        // press or click is cancelled.
        if (this.getDrawingView().isDrawing() || this.getDrawingView().isSelecting()) {
            removeCallbacks(longPressRunnable);
            clickPending = false;
            return false;
        }
        float x = event.getX();
        float y = event.getY();

        // A double tap consumed by the listener ends handling here, before the down, move or up
        // logic runs.
        if (gestureDetector.onTouchEvent(event))
            return true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                KLineUtils.logOut("TimeSharingView", "ACTION_DOWN");

                // The view coordinates place the cross line. The raw screen coordinates are used
                // for the slop checks.
                downX = x;
                downY = y;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                clickPending = true;
                removeCallbacks(hideCrossLineRunnable);
                // A touch while the cross line is showing only hides it. The line is cleared
                // through updateCrossLine, and clickPending is dropped so that this tap cannot
                // also count as a click.
                if (crossLineActive) {
                    crossLineActive = false;
                    clickPending = false;
                    updateCrossLine(x, y);
                }
                // The long press is scheduled for 225 ms only when cross lines are supported and
                // that edge-flag bit is clear. longPressRunnable then checks that clickPending
                // survived until it runs.
                if (supportCrossLine && (event.getEdgeFlags() & 0x8000000) == 0) {
                    postDelayed(longPressRunnable, 225L);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                KLineUtils.logOut("TimeSharingView", "ACTION_MOVE");
                // While the line is active, every move drags it and the slop check is skipped.
                if (crossLineActive) {
                    updateCrossLine(x, y);
                    break;
                }
                if (clickPending) {
                    if (Math.abs(event.getRawX() - downRawX) > clickSlop ||
                            Math.abs(event.getRawY() - downRawY) > clickSlop) {
                        clickPending = false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            // This action value is handled the same way as up and cancel.
            case 150994943:
                KLineUtils.logOut("TimeSharingView", "ACTION_UP");
                // After the finger lifts, the active cross line stays visible. It is hidden after
                // 3000 ms only when autoHideCrossLine is set, and the next ACTION_DOWN removes any
                // hide that is still pending.
                if (crossLineActive) {
                    if (autoHideCrossLine) {
                        postDelayed(hideCrossLineRunnable, 3000);
                    }
                } else {
                    // A click needs the pending flag to have survived every move and the up
                    // position to be within clickSlop of the down position on both axes.
                    if (clickPending) {
                        if (!(Math.abs(event.getRawX() - downRawX) > clickSlop) &&
                                !(Math.abs(event.getRawY() - downRawY) > clickSlop)) {
                            if (timeSharingListener != null) {
                                timeSharingListener.onChartClick();
                            }
                        }
                    }
                }
                // Any pending long press is cancelled on lift, so a quick tap never activates the
                // cross line.
                removeCallbacks(longPressRunnable);
                clickPending = false;
                invalidate();
                break;
            default:
                break;
        }

        // The base handler still sees every event. Returning true keeps the rest of the gesture in
        // this view.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * This fires 225 ms after a down. It activates the line at the down position only if no move,
     * lift or cross-line hide has cleared clickPending in the meantime.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!clickPending)
                return;
            clickPending = false;
            crossLineActive = true;
            updateCrossLine(downX, downY);
        }
    };

    /**
     * Deactivating and then calling updateCrossLine resets the index and coordinates to -1,
     * notifies the listener with null and redraws.
     */
    private Runnable hideCrossLineRunnable = new Runnable() {
        @Override
        public void run() {
            crossLineActive = false;
            updateCrossLine(downX, downY);
        }
    };

    /**
     * Finds the day under x, steps left past days whose first node is null, and snaps to a filled
     * slot. The slot is (x - dayLeft) / spacing. For example, with dayLeft 210, spacing 2 and x
     * 255, the slot is 22. It is clamped to [0, count-1] and then moved left until a non-null node
     * is found. crossX is set to that slot and crossY is clamped into chartRect.
     */
    private void updateCrossLine(float x, float y) {

        if (chart == null) {
            return;
        }
        TimeSharingCache dataModel = chart.getDataModel();


        this.dayIndex = this.chart.indexAt(x);

        // handle index dayIndex on empty node day
        while (this.dayIndex > 0 && dataModel.nodes[dayIndex][0] == null)
            --this.dayIndex;

        // not allow touch on empty date
        if (this.dayIndex < 0)
            crossLineActive = false;

        int nodeCount;

        TimeSharingNode[] nodes;

        if (crossLineActive) {
            nodes = dataModel.nodes[dayIndex];
            float right;
            float left = this.chartRect.left + this.dayIndex * this.chart.getDotRadius();
            right = left + this.chart.getDotRadius();
            nodeCount = nodes.length;
            this.crossLineIndex = (int) ((x - left) / this.chart.getSpacing(this.dayIndex));
            KLineUtils.logOut("TimeSharingView", "left = " + left + " right = " + right + " x = " + x + " mNodeWidth = " + this.chart.getStep() + " mCrossLineIndex = " + this.crossLineIndex);
            if (this.crossLineIndex >= nodeCount) {             //临近时间
                this.crossLineIndex = nodeCount - 1;
            } else if (this.crossLineIndex < 0) {
                this.crossLineIndex = 0;
            }

            // If every node from the slot back to the start of the day is null, the index ends at
            // -1. crossX is then clamped to the day's left edge, the listener gets null and
            // drawCrossLine draws nothing.
            while (this.crossLineIndex >= 0 && nodes[this.crossLineIndex] == null) {
                --this.crossLineIndex;
            }                       //定位到正确参考点的地方  向左靠


            // The x is snapped to the chosen slot rather than to the finger, and is kept inside
            // the day column.
            this.crossX = left + this.crossLineIndex * this.chart.getSpacing(this.dayIndex);
            if (this.crossX < left) {
                this.crossX = left;
            } else if (this.crossX > right) {
                this.crossX = right;
            }


            this.crossY = y;
            if (y < this.chartRect.top) {
                this.crossY = this.chartRect.top;
            } else if (y > this.chartRect.bottom) {
                this.crossY = this.chartRect.bottom;
            }
        } else {

            this.crossLineIndex = -1;
            this.crossX = -1.0F;
            this.crossY = -1.0F;
            nodes = null;
        }

        if (this.timeSharingListener != null) {
            TimeSharingNode node = null;
            // The listener gets null when the line is inactive or no filled slot was found.
            if (nodes != null && this.crossLineIndex >= 0) {
                node = nodes[this.crossLineIndex];
            }

            this.timeSharingListener.onCrossLineChanged(node);
        }

        KLineUtils.logOut("TimeSharingView", "mCrossLineIndex = " + this.crossLineIndex + " mCrossLineX = " + this.crossX + " mCrossLineY = " + this.crossY);
        this.invalidate();
    }

    /**
     * Draws the price label at the left of priceRect and, when the previous close is nonzero, the
     * change-percent label at the right, both for the price under crossY. It also draws the
     * horizontal and vertical lines, a date-time label on the time axis, and rings at the node's
     * price and average price. Nothing is drawn without a non-null node at the current index.
     */
    private void drawCrossLine(Canvas canvas) {
        if (this.chart == null) {
            return;
        }

        TimeSharingCache dataModel = this.chart.getDataModel();
        if (this.crossLineIndex < 0) {
            return;
        }
        TimeSharingNode node = dataModel.nodes[this.dayIndex][this.crossLineIndex];
        if (node == null) {
            return;
        }
        this.paint.setPathEffect(null);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextSize(this.textSize);
        int textHeight = KLineUtils.getTextHeight(this.paint.getFontMetrics());
        double price = this.chart.getPriceAt(this.crossY);
        String priceString = KLineUtils.reBuildNum(this.priceBase, price);
        int priceLabelWidth = KLineUtils.getTextWidth(priceString, this.paint) + this.textPaddingH * 2;
        String percentString = null;
        int percentLabelWidth = 0;

        if (!KLineUtils.doubleEqualsZero(this.chart.getPrevClose())) {
            percentString = KLineUtils.reBuildNum(2, this.chart.getChangePercentAt(this.crossY)) + "%";
            percentLabelWidth = KLineUtils.getTextWidth(percentString, this.paint) + this.textPaddingH * 2;
        }

        // The label box is centered on crossY and shifted to stay inside priceRect. For example,
        // with textHeight 20, margin 4, crossY 10 and priceRect.top 0, top becomes -4, so the box
        // moves to 0..28.
        int top = (int) this.crossY - textHeight / 2 - this.textMargin;
        int bottom = top + textHeight + this.textMargin * 2;
        int left = this.priceRect.left;
        int right = left + priceLabelWidth;
        int bottomV = bottom;
        int topV = top;
        if (top < this.priceRect.top) {
            topV = this.priceRect.top;
            bottomV = topV + textHeight + this.textMargin * 2;
        } else if (bottom > this.priceRect.bottom) {
            bottomV = this.priceRect.bottom;
            topV = bottomV - textHeight - this.textMargin * 2;
        }

        Shader shader;
        // A gradient from the color array is used when one is provided; otherwise a solid
        // background is used. The shader is cleared after each fill so that the text and later
        // shapes are not tinted.
        if (KLineUtils.getCrossTextColorsBg() != null) {
            shader = new LinearGradient(this.priceRect.left, topV, right, bottomV, KLineUtils.getCrossTextColorsBg(), null, Shader.TileMode.CLAMP);
            this.paint.setShader(shader);
        } else {
            this.paint.setColor(KLineUtils.getCrossTextColorBg());
        }

        this.paint.setAlpha(255);
        canvas.drawRect(this.priceRect.left, topV, right, bottomV, this.paint);
        this.paint.setShader(null);
        this.paint.setColor(KLineUtils.getCrossTextColor());
        KLineUtils.drawText(canvas, this.paint, priceString, this.chartRect.left, topV + textHeight / 2 + 2, KLineUtils.ALIGN_CENTER_V);
        int startX;
        if (percentString != null) {
            startX = this.priceRect.right - percentLabelWidth;
            if (KLineUtils.getCrossTextColorsBg() != null) {
                Shader sh = new LinearGradient(startX, topV, this.priceRect.right, bottomV, KLineUtils.getCrossTextColorsBg(), null, Shader.TileMode.CLAMP);
                this.paint.setShader(sh);
            } else {
                this.paint.setColor(KLineUtils.getCrossTextColorBg());
            }

            canvas.drawRect(startX, topV, this.priceRect.right, bottomV, this.paint);
            this.paint.setShader(null);
            this.paint.setColor(KLineUtils.getCrossTextColor());
            KLineUtils.drawText(canvas, this.paint, percentString, this.chartRect.right, topV + textHeight / 2 + 2, KLineUtils.ALIGN_RIGHT | KLineUtils.ALIGN_CENTER_V);
        } else {
            startX = this.priceRect.right;
        }

        this.paint.setColor(KLineUtils.getCrossLineColor());
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(1.2F);
        // The horizontal line runs between the two labels, ending at the right edge when there is
        // no percent label. The vertical line is drawn in two pieces that skip the time-axis
        // strip, where the time label goes.
        canvas.drawLine(right, this.crossY, startX, this.crossY, this.paint);
        canvas.drawLine(this.crossX, this.priceRect.top, this.crossX, this.priceRect.bottom, this.paint);
        canvas.drawLine(this.crossX, this.timeAxisRect.bottom, this.crossX, this.volumeRect.bottom, this.paint);

        String s = DateUtil.formatMonthDayHourMinute(dataModel.nodes[this.dayIndex][this.crossLineIndex].time);
        final int labelWidth = (int) this.paint.measureText(s) + this.textPaddingH * 2;
        final int halfLabelWidth = labelWidth / 2;
        int labelLeft = (int) (this.crossX - halfLabelWidth);
        // The label is centered on crossX and clamped to the left of timeAxisRect first and then
        // to the right. When the label is wider than the axis, the right clamp wins.
        if (labelLeft < this.timeAxisRect.left) {
            labelLeft = this.timeAxisRect.left;
        }

        if (labelLeft + labelWidth > this.timeAxisRect.right) {
            labelLeft = this.timeAxisRect.right - labelWidth;
        }

        if (KLineUtils.getCrossTextColorsBg() != null) {
            Shader sh = new LinearGradient(labelLeft, this.timeAxisRect.top, labelLeft + labelWidth, this.timeAxisRect.bottom, KLineUtils.getCrossTextColorsBg(), null, Shader.TileMode.CLAMP);
            this.paint.setShader(sh);
        } else {
            this.paint.setColor(KLineUtils.getCrossTextColorBg());
        }

        this.paint.setAlpha(255);
        this.paint.setTextSize(this.textSize);
        canvas.drawRect(labelLeft, this.timeAxisRect.top, labelLeft + labelWidth, this.timeAxisRect.bottom, this.paint);
        this.paint.setShader(null);
        this.paint.setColor(KLineUtils.getCrossTextColor());
        KLineUtils.drawText(canvas, this.paint, s, labelLeft + halfLabelWidth, this.timeAxisRect.centerY(), KLineUtils.ALIGN_CENTER_H | KLineUtils.ALIGN_CENTER_V);
        float priceToY;

        // Each marker is an outer circle in the line color covered by a circle 2px smaller in the
        // background color, which leaves a ring.
        priceToY = this.chart.priceToY(node.price);
        this.paint.setColor(TimeSharingUtil.getPriceLineColor());
        canvas.drawCircle(this.crossX, priceToY, this.crossCircleRadius, this.paint);
        this.paint.setColor(KLineUtils.getCrossTextColorBg());
        canvas.drawCircle(this.crossX, priceToY, this.crossCircleRadius - 2.0F, this.paint);
        priceToY = this.chart.priceToY(node.avgPrice);
        this.paint.setColor(TimeSharingUtil.getAvgLineColor());
        canvas.drawCircle(this.crossX, priceToY, this.crossCircleRadius, this.paint);
        this.paint.setColor(KLineUtils.getCrossTextColorBg());
        canvas.drawCircle(this.crossX, priceToY, this.crossCircleRadius - 2.0F, this.paint);
    }

    /**
     * Five labels are drawn at 4/4, 3/4, 2/4, 1/4 and 0/4 of the chart height: change percentages
     * aligned right and prices aligned left. Each is colored by the sign of the chart's delta at
     * that fraction. The medium typeface is set for these labels and the regular one is restored
     * on both exits.
     */
    private void drawPriceAxisLabels(Canvas canvas) {
        if (this.chart == null) {
            return;
        }
        this.paint.setTextSize(this.textSize);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTypeface(KLineUtils.getTextMediumTypeFace());
        if (chart.getDataModel().hasData) {
            this.setColorByChange(4, 4);
            KLineUtils.drawText(canvas, this.paint, this.chart.getPercentString(4, 4), this.chartRect, KLineUtils.ALIGN_RIGHT | KLineUtils.ALIGN_TOP);
            this.setColorByChange(3, 4);
            KLineUtils.drawText(canvas, this.paint, this.chart.getPercentString(3, 4), this.chartRect, KLineUtils.INSET_QUARTER | KLineUtils.ALIGN_RIGHT | KLineUtils.ALIGN_TOP);
            this.setColorByChange(1, 2);
            // setColorByChange(1, 2) and the 2/4 fraction passed to getPercentString describe the
            // same midpoint.
            KLineUtils.drawText(canvas, this.paint, this.chart.getPercentString(2, 4), this.chartRect, KLineUtils.ALIGN_RIGHT | KLineUtils.ALIGN_CENTER_V);
            this.setColorByChange(1, 4);
            KLineUtils.drawText(canvas, this.paint, this.chart.getPercentString(1, 4), this.chartRect, KLineUtils.INSET_QUARTER | KLineUtils.ALIGN_RIGHT | KLineUtils.ALIGN_BOTTOM);
            this.setColorByChange(0, 4);
            KLineUtils.drawText(canvas, this.paint, this.chart.getPercentString(0, 4), this.chartRect, KLineUtils.ALIGN_RIGHT | KLineUtils.ALIGN_BOTTOM);
        }

        if (!this.chart.getDataModel().hasData) {
            this.paint.setTypeface(KLineUtils.getTextTypeFace());
            return;
        }
        this.setColorByChange(4, 4);
        KLineUtils.drawText(canvas, this.paint, KLineUtils.reBuildNum(this.priceBase, this.chart.getMaxPrice()), this.chartRect, KLineUtils.ALIGN_LEFT | KLineUtils.ALIGN_TOP);
        this.setColorByChange(3, 4);
        KLineUtils.drawText(canvas, this.paint, KLineUtils.reBuildNum(this.priceBase, this.chart.getPriceFromOffset(3, 4)), this.chartRect, KLineUtils.INSET_QUARTER | KLineUtils.ALIGN_TOP);
        this.setColorByChange(1, 2);
        KLineUtils.drawText(canvas, this.paint, KLineUtils.reBuildNum(this.priceBase, this.chart.getPriceFromOffset(1, 2)), this.chartRect, KLineUtils.ALIGN_LEFT | KLineUtils.ALIGN_CENTER_V);
        this.setColorByChange(1, 4);
        KLineUtils.drawText(canvas, this.paint, KLineUtils.reBuildNum(this.priceBase, this.chart.getPriceFromOffset(1, 4)), this.chartRect, KLineUtils.INSET_QUARTER | KLineUtils.ALIGN_BOTTOM);
        this.setColorByChange(0, 4);
        KLineUtils.drawText(canvas, this.paint, KLineUtils.reBuildNum(this.priceBase, this.chart.getMinPrice()), this.chartRect, KLineUtils.ALIGN_LEFT | KLineUtils.ALIGN_BOTTOM);
        this.paint.setTypeface(KLineUtils.getTextTypeFace());
    }

    /**
     * Picks the rise, fall or flat color from the sign of the chart's delta at price/totalPrice of
     * the height. For example, (3, 4) reads the three-quarter line.
     */
    private void setColorByChange(float price, float totalPrice) {
        double offset = this.chart.getDeltaForY(price, totalPrice);
        if (offset > 0.0D) {
            this.paint.setColor(KLineUtils.getRiseColor());
        } else if (offset < 0.0D) {
            this.paint.setColor(KLineUtils.getFallColor());
        } else {
            this.paint.setColor(KLineUtils.getFlatColor());
        }
    }

    /**
     * While the cross line is active, the parent is asked not to intercept, so drags move the line
     * instead of scrolling a container. Otherwise each ACTION_UP first gives the drawing layer a
     * chance to select a shape at the tap.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.crossLineActive) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            this.drawingView.selectOnTap(event);
        }

        return super.dispatchTouchEvent(event);
    }

    public void setPCloseLineEnable(boolean pCloseLineEnable) {
        this.pCloseLineEnable = pCloseLineEnable;
        invalidate();
    }

    /**
     * The flag is kept so that charts built later by rebuildChart are constructed with it as well.
     */
    public void setAvgLineEnable(boolean avgLineEnable) {
        this.avgLineEnable = avgLineEnable;
        if (chart != null) {
            this.chart.setShowAvgLine(avgLineEnable);
        }
        invalidate();
    }

    /**
     * The flag is stored so rebuildChart can reapply it, and it is applied to the current chart
     * only when the value changes.
     */
    public void setShowOrderTrade(boolean showOrderTrade) {
        if (this.showOrderTrade != showOrderTrade) {
            this.showOrderTrade = showOrderTrade;
            if (this.chart != null) {
                this.chart.setShowOrderEvents(showOrderTrade);
            }
        }
    }

    public void setShowPriceLine(boolean showPriceLine) {
        if (this.showPriceLine != showPriceLine) {
            this.showPriceLine = showPriceLine;
            if (this.chart != null) {
                this.chart.setShowLastPriceLine(showPriceLine);
            }
        }
    }

    /**
     * Only the flag is stored; drawCostLine reads it on the next draw.
     */
    public void setShowCostLine(boolean showCostLine) {
        if (this.showCostLine != showCostLine) {
            this.showCostLine = showCostLine;
        }
    }

    /**
     * A change posts a redraw only while the view is shown; otherwise the new price appears at the
     * next draw.
     */
    public void setHoldCostPrice(double holdCostPrice) {
        if (this.holdCostPrice != holdCostPrice) {
            this.holdCostPrice = holdCostPrice;
            //重绘
            if (this.isShown()) {
                postInvalidate();
            }

        }
    }

    /**
     * The dashed line is skipped while the cost price is the -1 sentinel, and also when its y
     * falls outside chartRect, so an off-range cost price draws nothing.
     */
    private void drawCostLine(Canvas canvas) {
        if (this.holdCostPrice == -1 || !this.showCostLine || this.chart == null) {
            return;
        }
        this.paint.setColor(KLineUtils.getCostDashLineColor());
        this.paint.setStrokeWidth(2.5F);
        this.paint.setPathEffect(KLineUtils.getDashPathEffect());
        float costLineY = this.chart.priceToY(holdCostPrice);
        //判断成本线在不在可见区域
        if (costLineY >= this.chartRect.top && costLineY <= this.chartRect.bottom) {
            canvas.drawLine(this.chartRect.left, costLineY, this.chartRect.right, costLineY, this.paint);
        }
        this.paint.setPathEffect(null);
    }

    /**
     * The five-day branch draws four day dividers and, for trade type 7, shades the elapsed part
     * of each day's first and last sections, then writes an MM-dd label per day. The single-day
     * branch writes the start and end times, optionally shades the first and last sections and
     * draws their bitmaps, and adds a break label and dividers. Every x position is computed as a
     * slot count times the width divided by the node count.
     */
    protected void drawTimeAxis(Canvas canvas) {
        if (this.chart == null) {
            return;
        }
        final TimeSharingCache dataModel = this.chart.getDataModel();
        if (dataModel instanceof TimeSharingFiveDayCache) {
            int pos;
            this.paint.setPathEffect(null);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(KLineUtils.getDividerColor());
            this.paint.setStrokeWidth(1.0F);
            float interval = 1;
            // The first divider is one day width plus 1px from the left. Four lines are drawn, one
            // between each pair of the five day columns.
            float bottomPos = this.chartRect.left + this.chart.getDotRadius() + interval;
            for (pos = 0; pos < 4; ++pos) {
                KLineUtils.drawLineWithPath(canvas, this.paint, bottomPos, this.priceRect.top, bottomPos, this.priceRect.bottom);
                KLineUtils.drawLineWithPath(canvas, this.paint, bottomPos, this.volumeRect.top, bottomPos, this.volumeRect.bottom);
                bottomPos += this.chart.getDotRadius();
            }

            this.paint.setTextSize(this.textSize);
            this.paint.setStyle(Paint.Style.FILL);
            int nodeCount;
            if (tradeType == 7) {
                for (int dayIndex = 0; dayIndex < dataModel.nodes.length; ++dayIndex) {
                    nodeCount = dataModel.getNodeCountAt(tradeType, dayIndex);
                    int[][] tradeTimeSections = dataModel.getTradeTimeSections(dayIndex);
                    float preLeftPos = this.timeAxisRect.left + dayIndex * this.chart.getDotRadius();
                    int startTime = tradeTimeSections[0][0];
                    // HHmm values are converted to minutes as hours*60 + minutes. For example,
                    // 1030 becomes 630.
                    int startTimeMinute = startTime / 100 * 60 + startTime % 100;
                    TimeSharingNode lastData = dataModel.getLastNodeAt(dayIndex);
                    // With no last node the value is -1, which converts to -1 minutes. That is
                    // below any section start, so nothing is shaded for that day.
                    int startTimeCur = lastData != null ? (int) (lastData.time % 10000L) : -1;
                    int startTimeCurMinute = startTimeCur / 100 * 60 + startTimeCur % 100;
                    int endTime = tradeTimeSections[0][1];
                    int endTimeMinute = endTime / 100 * 60 + endTime % 100;
                    int preLeftDesity;
                    // The shaded width counts the elapsed minutes of the first section, inclusive.
                    // For example, with a section of 540..630 and the last node at 600, 61 slots
                    // are shaded. It is capped at the full section length once the section is
                    // over.
                    if (startTimeCurMinute < startTimeMinute) {
                        preLeftDesity = 0;
                    } else {
                        if (endTimeMinute > startTimeCurMinute) {
                            preLeftDesity = startTimeCurMinute - startTimeMinute + 1;
                        } else {
                            preLeftDesity = endTimeMinute - startTimeMinute + 1;
                        }
                    }
                    float preC = preLeftDesity * this.chart.getDotRadius() / nodeCount;
                    float preCR = preLeftPos + preC;
                    this.paint.setColor(TimeSharingUtil.getUsLightColor());
                    this.paint.setPathEffect(null);
                    canvas.drawRect(preLeftPos, this.priceRect.top, preCR, this.priceRect.bottom, this.paint);
                    // Once the last node is at or past the section end, a dashed line marks the
                    // end of the shading.
                    if (startTimeCurMinute >= endTimeMinute) {
                        this.paint.setColor(TimeSharingUtil.getUsDashLineColor());
                        this.paint.setPathEffect(KLineUtils.getDashPathEffect());
                        canvas.drawLine(preCR, this.priceRect.top, preCR, this.priceRect.bottom, this.paint);
                    }

                    int startTimePost = tradeTimeSections[tradeTimeSections.length - 1][0];
                    int startTimeMinutePost = startTimePost / 100 * 60 + startTimePost % 100;
                    int endTimePost = tradeTimeSections[tradeTimeSections.length - 1][1];
                    int endTimeMinutePost = endTimePost / 100 * 60 + endTimePost % 100;
                    int preLeftDesityPost = 0;
                    if (startTimeCurMinute < startTimeMinutePost) {
                        preLeftDesityPost = 0;
                    } else if (startTimeCurMinute >= startTimeMinutePost && startTimeCurMinute < endTimeMinutePost) {
                        preLeftDesityPost = startTimeCurMinute - startTimeMinutePost + 1;
                    } else {
                        preLeftDesityPost = endTimeMinutePost - startTimeMinutePost + 1;
                    }
                    // The last section is anchored to the right end of the day column, with a
                    // width of its full minute count in slots, and shading starts from its left
                    // edge.
                    float postLeftPos = preLeftPos + this.chart.getDotRadius() - (endTimeMinutePost - startTimeMinutePost + 1) * this.chart.getDotRadius() / nodeCount;
                    float postCR = postLeftPos + preLeftDesityPost * this.chart.getDotRadius() / nodeCount;


                    this.paint.setPathEffect(null);
                    this.paint.setColor(TimeSharingUtil.getUsLightColor());
                    canvas.drawRect(postLeftPos, this.priceRect.top, postCR, this.priceRect.bottom, this.paint);

                    if (startTimeCurMinute >= endTimeMinutePost) {
                        this.paint.setColor(TimeSharingUtil.getUsDashLineColor());
                        this.paint.setPathEffect(KLineUtils.getDashPathEffect());
                        canvas.drawLine(postLeftPos, this.priceRect.top, postLeftPos, this.priceRect.bottom, this.paint);
                    }
                }
            }
            this.paint.setColor(KLineUtils.getTextColorDefault());
            this.paint.setPathEffect(null);
            // Today's date string is compared with each day's label. Drawing stops after today's
            // label, so day columns after today get no label.
            String todayStr = new SimpleDateFormat("MM-dd").format(new Date(System.currentTimeMillis()));
            float labelX = this.timeAxisRect.left;

            for (int day = 0; day < dataModel.nodes.length; ++day) {
                for (pos = 0; pos < dataModel.nodes[day].length; ++pos) {
                    TimeSharingNode node = dataModel.nodes[day][pos];
                    if (node != null) {
                        String nodeStr = TimeSharingUtil.getTimeMMDDStr(node.time);
                        // Day 0's label starts at the left edge; the other labels are centered on
                        // their day boundary. The inner loop breaks after the first filled node,
                        // so each day gets one label.
                        KLineUtils.drawText(canvas, this.paint, nodeStr, (int) labelX, this.timeAxisRect.centerY(), day == 0 ? KLineUtils.ALIGN_CENTER_V : KLineUtils.ALIGN_CENTER_H | KLineUtils.ALIGN_CENTER_V);
                        if (nodeStr.equals(todayStr)) {
                            return;
                        }
                        break;
                    }
                }

                labelX = labelX + this.chart.getDotRadius();
            }
        } else {
            final int[][] times = TimeSharingUtil.getTradeTimeSections(this.stock, this.tradeType);
            // The returned node count is the divisor for every slot-to-pixel conversion in this
            // branch.
            int nodeCount = dataModel.loadTradeTimeNodes(this.tradeType);
            this.paint.setTextSize(this.textSize);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(KLineUtils.getTextColorDefault());

            KLineUtils.drawText(canvas, this.paint, TimeSharingUtil.getTimeHHmmStr(times[0][0]), this.timeAxisRect, KLineUtils.ALIGN_LEFT | KLineUtils.ALIGN_CENTER_V);
            KLineUtils.drawText(canvas, this.paint, TimeSharingUtil.getTimeHHmmStr(times[times.length - 1][1]), this.timeAxisRect, KLineUtils.ALIGN_RIGHT | KLineUtils.ALIGN_CENTER_V);
            int interval;
            // The shading and bitmaps are drawn only for these trade-type and section-count pairs.
            // Other section counts fall through to the two-section case, or to the start and end
            // labels alone.
            if (tradeType == 7 && times.length == 4 || tradeType == 71 && times.length == 3) {
                this.paint.setStyle(Paint.Style.FILL);
                int startTimeCurMinute;
                int startTime = times[0][0];
                int startTimeMinute = startTime / 100 * 60 + startTime % 100;
                TimeSharingNode node = dataModel.getLastNode();
                int startTimeCur = node != null ? (int) (node.time % 10000L) : -1;
                startTimeCurMinute = startTimeCur / 100 * 60 + startTimeCur % 100;
                int endTime = times[0][1];
                int endTimeMinute = endTime / 100 * 60 + endTime % 100;
                if (startTimeCurMinute < startTimeMinute) {
                    interval = 0;
                } else {
                    if (endTimeMinute > startTimeCurMinute) {
                        interval = startTimeCurMinute - startTimeMinute + 1;
                    } else {
                        interval = endTimeMinute - startTimeMinute + 1;
                    }
                }
                // The x is the axis left plus elapsed slots times width over nodeCount, using
                // integer arithmetic. For example, with width 1000, nodeCount 331 and 121 slots,
                // the result is left + 365.
                int preL = this.timeAxisRect.left + interval * this.timeAxisRect.width() / nodeCount;
                this.paint.setColor(TimeSharingUtil.getUsLightColor());
                this.paint.setPathEffect(null);
                canvas.drawRect(this.timeAxisRect.left, this.priceRect.top, preL, this.priceRect.bottom, this.paint);
                int preXPos = preL;
                int preRD = this.timeAxisRect.left + (endTimeMinute - startTimeMinute + 1) * this.timeAxisRect.width() / nodeCount;
                // The first bitmap is centred on the end of the first section, and the second
                // bitmap is centred on the start of the last section.
                canvas.drawBitmap(preBitmap, preRD - preBitmap.getWidth() / 2f, timeAxisRect.top + timeAxisRect.height() / 2f - postBitmap.getHeight() / 2f, null);

                if (startTimeCurMinute >= endTimeMinute) {
                    this.paint.setColor(TimeSharingUtil.getUsDashLineColor());
                    this.paint.setPathEffect(KLineUtils.getDashPathEffect());
                    canvas.drawLine(preXPos, this.priceRect.top, preXPos, this.priceRect.bottom, this.paint);
                }

                startTime = times[times.length - 1][0];
                startTimeMinute = startTime / 100 * 60 + startTime % 100;
                endTime = times[times.length - 1][1];
                endTimeMinute = endTime / 100 * 60 + endTime % 100;
                if (startTimeCurMinute < startTimeMinute) {
                    interval = 0;
                } else {
                    if (startTimeCurMinute < endTimeMinute) {
                        interval = startTimeCurMinute - startTimeMinute + 1;
                    } else {
                        interval = endTimeMinute - startTimeMinute + 1;
                    }
                }

                // The last section is measured back from the right edge, and its shading grows
                // rightward from that start by the elapsed slots.
                preL = this.timeAxisRect.right - (endTimeMinute - startTimeMinute + 1) * this.timeAxisRect.width() / nodeCount;
                preRD = preL + interval * this.timeAxisRect.width() / nodeCount;
                this.paint.setColor(TimeSharingUtil.getUsLightColor());
                this.paint.setPathEffect(null);
                canvas.drawRect(preL, this.priceRect.top, preRD, this.priceRect.bottom, this.paint);

                canvas.drawBitmap(postBitmap, preL - postBitmap.getWidth() / 2f, timeAxisRect.top + timeAxisRect.height() / 2f - postBitmap.getHeight() / 2f, null);


                if (startTimeCurMinute >= endTimeMinute) {
                    this.paint.setColor(TimeSharingUtil.getUsDashLineColor());
                    this.paint.setPathEffect(KLineUtils.getDashPathEffect());
                    canvas.drawLine(preRD, this.priceRect.top, preRD, this.priceRect.bottom, this.paint);
                }


                // With three sections the method returns here, so no break label or divider is
                // drawn.
                if (times.length == 3) {
                    return;
                }

                startTime = times[0][0];
                startTimeMinute = startTime / 100 * 60 + startTime % 100;
                endTime = times[1][1];
                endTimeMinute = endTime / 100 * 60 + endTime % 100;
                interval = endTimeMinute - startTimeMinute + 1;
                int lunchLine = this.timeAxisRect.left + this.timeAxisRect.width() * interval / nodeCount;
                this.paint.setColor(KLineUtils.getTextColorDefault());
                this.paint.setPathEffect(null);
                // A single time is shown when section 1 ends where section 2 begins; otherwise
                // both times are joined by a slash.
                if (times[1][1] == times[2][0]) {
                    KLineUtils.drawText(canvas, this.paint, TimeSharingUtil.getTimeHHmmStr(times[1][1]), lunchLine, this.timeAxisRect.centerY(), KLineUtils.ALIGN_CENTER_H | KLineUtils.ALIGN_CENTER_V);
                } else {
                    KLineUtils.drawText(canvas, this.paint, TimeSharingUtil.getTimeHHmmStr(times[1][1]) + "/" + TimeSharingUtil.getTimeHHmmStr(times[2][0]), lunchLine, this.timeAxisRect.centerY(), KLineUtils.ALIGN_CENTER_H | KLineUtils.ALIGN_CENTER_V);
                }

                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setColor(KLineUtils.getDividerColor());
                this.paint.setStrokeWidth(1.0F);
                // The divider is recomputed against priceRect, which is wider than timeAxisRect by
                // textPaddingH on each side, so it lines up with the price grid.
                lunchLine = this.priceRect.left + this.priceRect.width() * interval / nodeCount;
                KLineUtils.drawLineWithPath(canvas, this.paint, lunchLine, this.priceRect.top, lunchLine, this.priceRect.bottom);
                KLineUtils.drawLineWithPath(canvas, this.paint, lunchLine, this.volumeRect.top, lunchLine, this.volumeRect.bottom);
            } else if (times.length == 2) {
                int startTime = times[0][0];
                int startTimeMinute = startTime / 100 * 60 + startTime % 100;
                int endTime = times[0][1];
                int endTimeMinute = endTime / 100 * 60 + endTime % 100;
                // moment is the first section's inclusive length in minutes. Dividers are drawn at
                // half of it, at its end, and at the middle of the second section, which is
                // counted from moment.
                int moment = endTimeMinute - startTimeMinute + 1;
                int tempInterval = moment / 2;
                interval = this.timeAxisRect.left + this.timeAxisRect.width() * moment / nodeCount;
                if (times[0][1] == times[1][0]) {
                    KLineUtils.drawText(canvas, this.paint, TimeSharingUtil.getTimeHHmmStr(times[0][1]), interval, this.timeAxisRect.centerY(), KLineUtils.ALIGN_CENTER_H | KLineUtils.ALIGN_CENTER_V);
                } else {
                    KLineUtils.drawText(canvas, this.paint, TimeSharingUtil.getTimeHHmmStr(times[0][1]) + "/" + TimeSharingUtil.getTimeHHmmStr(times[1][0]), interval, this.timeAxisRect.centerY(), KLineUtils.ALIGN_CENTER_H | KLineUtils.ALIGN_CENTER_V);
                }

                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setColor(KLineUtils.getDividerColor());
                this.paint.setStrokeWidth(1.0F);
                interval = this.priceRect.left + this.priceRect.width() * tempInterval / nodeCount;
                KLineUtils.drawLineWithPath(canvas, this.paint, interval, this.priceRect.top, interval, this.priceRect.bottom);
                KLineUtils.drawLineWithPath(canvas, this.paint, interval, this.volumeRect.top, interval, this.volumeRect.bottom);
                interval = this.priceRect.left + this.priceRect.width() * moment / nodeCount;
                KLineUtils.drawLineWithPath(canvas, this.paint, interval, this.priceRect.top, interval, this.priceRect.bottom);
                KLineUtils.drawLineWithPath(canvas, this.paint, interval, this.volumeRect.top, interval, this.volumeRect.bottom);
                startTime = times[1][0];
                startTimeMinute = startTime / 100 * 60 + startTime % 100;
                endTime = times[1][1];
                endTimeMinute = endTime / 100 * 60 + endTime % 100;
                int secondHalf = (endTimeMinute - startTimeMinute + 1) / 2;
                interval = this.priceRect.left + this.priceRect.width() * (moment + secondHalf) / nodeCount;
                KLineUtils.drawLineWithPath(canvas, this.paint, interval, this.priceRect.top, interval, this.priceRect.bottom);
                KLineUtils.drawLineWithPath(canvas, this.paint, interval, this.volumeRect.top, interval, this.volumeRect.bottom);
            }
        }
    }

    /**
     * priceBase always follows the stream. A chart is rebuilt when a request-sourced stream
     * changes the trade type, or built lazily if none exists. Without a stock the chart stays null
     * and the update is dropped. A successful load refreshes the volume layer and posts a redraw.
     */
    public void setProStreamData(TimeSharingProStream streamModel) {
        this.priceBase = streamModel.getPrice_base();
        int timeSharingType = TimeSharingUtil.getTimeSharingType(streamModel);
        if (streamModel.isRequestSource() && this.tradeType != timeSharingType) {
            this.tradeType = timeSharingType;
            this.rebuildChart();
        }

        if (this.chart == null) {
            this.rebuildChart();
        }

        if (this.chart == null) {
            return;
        }

        this.chart
                .loadProStream(streamModel)
                .map(TimeSharingView::toBooleanValuePro)
                .subscribe(this::onProStreamData, TimeSharingView::logProStreamError);
    }

    private static void logProStreamError(Throwable e) throws Throwable {
        Logger.error("TimeSharingView", e);
    }

    /**
     * The volume layer is re-fed with the chart's data model after each load, so the bars follow
     * the same nodes as the price line.
     */
    private void onProStreamData(Boolean ignored) throws Throwable {
        if (volumeLayer != null) {
            volumeLayer.updateData(chart.getDataModel());
        }

        postInvalidate();
    }

    /**
     * Null data zeroes the whole range. A zero previous close also zeroes high and low. Otherwise
     * only nonzero high and low values overwrite the stored ones, so a zero high keeps the
     * previous high. The range is pushed to the current chart and passed to charts built later.
     */
    public void setQuoteInfo(QuoteInfo quoteInfo) {
        if (quoteInfo == null || quoteInfo.getQuote_data() == null) {
            this.preClose = 0;
            this.highPrice = 0;
            this.lowPrice = 0;
        } else {
            QuoteData qd = quoteInfo.getQuote_data();
            preClose = qd.getPclose();
            if (!KLineUtils.doubleEqualsZero(preClose)) {
                if (!KLineUtils.doubleEqualsZero(qd.getHigh())) {
                    highPrice = qd.getHigh();
                }
                if (!KLineUtils.doubleEqualsZero(qd.getLow())) {
                    lowPrice = qd.getLow();
                }
            } else {
                highPrice = 0;
                lowPrice = 0;
            }
        }

        if (chart != null) {
            this.chart.onRangeChanged(this.highPrice, this.lowPrice);
        }
    }

    /**
     * The current chart is not told about this change; the values reach a chart only when
     * rebuildChart next constructs one.
     */
    public void resetPriceRange() {
        this.preClose = 0;
        this.highPrice = 0;
    }

    /**
     * This follows the same flow as setProStreamData, but the trade type is read directly from the
     * stream rather than through TimeSharingUtil.
     */
    public void setStreamData(TimeSharingStream streamModel) {
        this.priceBase = streamModel.getPrice_base();
        int type = streamModel.getType();
        if (streamModel.isRequestSource() && this.tradeType != type) {
            this.tradeType = type;

            this.rebuildChart();
        }


        if (this.chart == null) {
            this.rebuildChart();
        }
        if (this.chart == null) {
            return;
        }

        this.chart
                .loadStream(streamModel)
                .map(TimeSharingView::toBooleanValue)
                .subscribe(this::onStreamData, TimeSharingView::logRequestError);
    }

    /**
     * An identity mapping for the stream result. onStreamData receives the value and ignores it.
     */
    private static boolean toBooleanValue(Boolean value) throws Throwable {
        return value;
    }

    private static boolean toBooleanValuePro(Boolean value) throws Throwable {
        return value;
    }

    /**
     * Does nothing without a stock. The chart class is chosen by days, and the chart is seeded
     * with the current type, rects, range and avg-line flag. The price-line and order-event flags
     * are reapplied, and a new VolumeChart is created over the same data model with the chart's
     * day width and step.
     */
    public void rebuildChart() {
        if (stock == null) {
            return;
        }
        if (days >= 5) {
            chart = new TimeSharingFiveDayChart(this, stock, tradeType, chartRect, preClose, highPrice, lowPrice, avgLineEnable);
        } else {
            chart = new TimeSharingChart(this, stock, tradeType, chartRect, preClose, highPrice, lowPrice, avgLineEnable);
        }

        this.chart.setShowLastPriceLine(showPriceLine);
        this.chart.setShowOrderEvents(showOrderTrade);

        if (this.chart != null) {
            this.volumeLayer = new VolumeChart(this.volumeLayerRect, this.chart.getDataModel(), this.chart.getDotRadius(), this.chart.getStep(), this.volumeLabelEnable);
        }
        if (days >= 5) {
            // The width argument depends only on whether the five-day chart is in use.
            this.setLineWidth(101);
        } else {
            this.setLineWidth(100);
        }

    }

    private static void logRequestError(Throwable e) throws Throwable {
        Logger.error("TimeSharingView", e);
    }

    /**
     * The data-model reference is read again after each load, which keeps the volume bars on the
     * chart's current model.
     */
    private void onStreamData(Boolean ignored) throws Throwable {
        if (volumeLayer != null) {
            volumeLayer.updateData(chart.getDataModel());
        }
        postInvalidate();
    }

    /**
     * An 18dp strip is reserved for the time axis, and the rest, minus two margins, is split into
     * four rows. The price area takes three rows plus one margin, and the volume area takes what
     * remains. For example, with height 400, a 54px strip and margin 6: rowHeight = 334 / 4 = 83,
     * price = 255, volume = 91. The rects are then pushed to the chart, the volume layer and the
     * drawing layer.
     */
    protected void layoutRects() {
        final int timeHeight = KLineUtils.dip2px(18);
        final int remains = paddingRect.height() - timeHeight - textMargin * 2;
        rowHeight = remains / 4;

        priceRect.top = paddingRect.top;
        priceRect.bottom = paddingRect.top + rowHeight * 3 + textMargin;
        priceRect.left = paddingRect.left;
        priceRect.right = paddingRect.right;

        // chartRect is priceRect inset by the margin at the top and by textPaddingH at each side.
        // Labels are placed against it, and the time axis and volume layer use its left and right.
        chartRect.top = priceRect.top + textMargin;
        chartRect.bottom = priceRect.bottom;
        chartRect.left = priceRect.left + textPaddingH;
        chartRect.right = priceRect.right - textPaddingH;

        timeAxisRect.top = priceRect.bottom;
        timeAxisRect.bottom = timeAxisRect.top + timeHeight;
        timeAxisRect.left = chartRect.left;
        timeAxisRect.right = chartRect.right;

        volumeRect.top = timeAxisRect.bottom;
        volumeRect.bottom = paddingRect.bottom;
        volumeRect.left = priceRect.left;
        volumeRect.right = priceRect.right;


        volumeLayerRect.top = timeAxisRect.bottom + textMargin;
        // The volume layer stops 1px above the padded bottom and starts one margin below the time
        // axis.
        volumeLayerRect.bottom = paddingRect.bottom - 1;
        volumeLayerRect.left = chartRect.left;
        volumeLayerRect.right = chartRect.right;

        if (chart != null) {
            this.chart.updateBounds(this.chartRect);
            if (volumeLayer != null) {
                this.volumeLayer.updateLayout(volumeLayerRect, this.chart.getDotRadius(), this.chart.getStep());
            }
        }

        // Drawn shapes are given the chart's rect, so the pixel-to-time conversions in
        // dataConvertValue and dataConvertXY use the same bounds.
        setDrawRect(chartRect);
    }
}
