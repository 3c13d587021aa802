/*
 * Draws a horizontally scrollable chart of capital-flow items. An indicator chart and an index
 * line chart share one bar grid inside contentRect, with date labels in a strip below and an
 * optional long-press cross line. Data arrive through setData, with charts built by
 * createIndicatorChart and createKLineChart; updateScrollRange and calculateDisplaySection then
 * turn scrollOffset plus the live dragOffsetX into the visible startIndex..endIndex window and the
 * pixel shift offsetX that onDraw passes to both charts. Touches either drag, hand release
 * velocity to FlingHelper (advanced from computeScroll), or after a 500 ms hold show the cross
 * line, which updateCrossLine places from the finger position. Range and cross-line changes go to
 * OnKLineListener, and the indicator unit and latest date go to OnUnitDateListener.
 */
package com.fentalor.stock.module.quote.market.view.capital;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Scroller;

import androidx.annotation.Nullable;

import app.chart3.CapitalFlowIndexChart;
import app.chart3.StockConnectChart;
import app.quote.render.QuoteTheme;
import app.util.DateUtil;
import app.util.EmptyCheckUtil;
import app.util.UiUtil;

import com.fentalor.stock.module.quote.api.bean.CapitalFlowItem;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class CapitalFlowView extends View {
    private static final String TAG = "CapitalFlowView";
    /**
     * Decimal places passed to QuoteTheme.formatPrice for the index value label on the right side
     * of the cross line.
     */
    public int priceScale = 2;
    public final TreeMap<Long, CapitalFlowItem> itemsByTime = new TreeMap();
    private CapitalFlowIndexChart klineChart;
    private StockConnectChart indicatorChart;
    /**
     * Inclusive bounds of the items drawn; -1 while nothing has been laid out, and onDraw checks
     * this before drawing charts or dates.
     */
    private int startIndex = -1, endIndex = -1;//展示范围的左右坐标点的索引
    /**
     * Pixel shift of the first visible bar relative to contentRect.left; zero or negative when
     * that bar is partly scrolled out on the left.
     */
    private int offsetX;//画布的偏移
    private int crossLineIndex = -1;//十字线的索引
    private int crossLineX;
    private int crossLineY;
    /**
     * Uncommitted scroll distance from an active drag or fling, added to scrollOffset on the fly
     * and folded into it when the gesture ends.
     */
    private int dragOffsetX;//拖动的偏移-X
    private boolean autoHideCrossLine; //是否自动隐藏
    private boolean crossLineVisible;//是否展示十字线
    private int textSize; //字体大小
    private int paddingX, paddingY; //标注文字的留白-X Y
    private int barWidth, barGap; // K线宽度，间隔
    /**
     * Committed pixel distance from the left end of the content to the left edge of the visible
     * area; clamped to 0..contentWidth minus the content area width after each gesture.
     */
    private int scrollOffset;//当前的滚动偏移量
    /**
     * Equals itemCount * (barWidth + barGap) - barGap; a value of 0 tells the next
     * updateScrollRange to treat the data as a fresh load and snap to the newest items.
     */
    private int contentWidth;//内容的总宽度
    private List<CapitalFlowItem> items;
    private int downX, downY;
    private float downRawX;//ACTION_DOWN 时 X坐标
    private float downRawY;//ACTION_DOWN Y坐标
    private boolean dragging; //是否处于拖拽状态
    private OnKLineListener klineListener;
    private OnUnitDateListener unitListener;
    private float pointRadius = UiUtil.dp2px(3);
    /**
     * True from ACTION_DOWN until the finger moves, drags, lifts or a second pointer lands;
     * showCrossLineTask only opens the cross line while it is still true.
     */
    private boolean pendingLongPress; // 注意 pending表示启动了longPress;
    private int rowCount = 4; // 网格行数
    private int textHeight; //时间刻度文字高度

    private Rect chartRect = new Rect(); // K线图的矩形区
    private Rect contentRect = new Rect();//K线图的内容矩形区
    private Rect timeRect = new Rect();//展示时间的矩形区
    private Paint paint; // 画笔
    private FlingHelper flingHelper; // 滑动帮助类
    /**
     * Keys handed to StockConnectChart; createIndicatorChart seeds one default key when the list
     * is empty, and addIndicator and removeIndicator keep it in step with the chart.
     */
    List<String> indicatorNames = new ArrayList<>(); //需要展示的指标
    /**
     * Selects which index field of each item indexValueOf reads; createKLineChart overwrites it
     * with HSI when hkSharesMode is set.
     */
    private String indexCode = "000001"; //指数对应的代码
    /**
     * In onDraw this flag gates the rowCount - 1 horizontal grid lines drawn across chartRect.
     */
    private boolean drawStepLine = true; // 绘制垂直的阶梯線,默认绘制，有些地方不需要
    private boolean hkSharesMode;

    /**
     * Delegates with defStyleAttr 0 so both construction paths run initDefaults.
     */
    public CapitalFlowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CapitalFlowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    /**
     * Sizes go through QuoteTheme.toPixel after QuoteTheme.initResources, so the theme is set up
     * first. The first setTextSize runs while textSize is still 0; the second one, after textSize
     * is assigned, is the one that takes effect.
     */
    private void initDefaults() {
        QuoteTheme.initResources(getContext());
        // paint
        flingHelper = new FlingHelper();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize); // 默认字体大小
        paint.setTypeface(QuoteTheme.getTypeface());
        paddingX = QuoteTheme.toPixel(2);
        paddingY = QuoteTheme.toPixel(1);
        barWidth = QuoteTheme.toPixel(9);
        barGap = QuoteTheme.toPixel(3);
        textHeight = QuoteTheme.toPixel(16);
        textSize = QuoteTheme.toPixel(10);
        paint.setTextSize(textSize);
    }

    // 推进惯性滑动
    @Override
    public void computeScroll() {
        super.computeScroll();
        // Called by the framework while drawing; each advance moves the fling one step and posts
        // another invalidate until the Scroller finishes, so the fling runs as a redraw loop.
        flingHelper.advance();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (dragging || crossLineVisible) {
            // 拖动的时候不要让用户拦截滚动事件;十字光标可以上下移动，所以不能让父容器拦截
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reports horizontal scrollability for either direction regardless of the current scroll
        // position.
        return true;
    }

    /**
     * Maps indexCode to the matching index field of the item; any other code returns null, and
     * onDraw then skips the index dot.
     */
    private Double indexValueOf(CapitalFlowItem item) {
        // 指数信息
        switch (indexCode) {
            case "000001":
                return item.shIndex;
            case "399001":
                return item.szIndex;
            case "HSI":
                return item.hsiIndex;
        }
        return null;
    }

    /**
     * Recomputes the visible window, then reports it unless neither bound changed. A previous
     * start of 0 is reported even when unchanged, so the listener hears every call made while the
     * view sits at the left end. The scrolling flag is true during a drag or fling.
     */
    private void notifyRangeChanged() {
        int start0 = startIndex;
        int end0 = endIndex;
        updateScrollRange();
        if (null != klineListener) {
            if (start0 != 0 && start0 == startIndex && end0 == endIndex) {
                return;
            }
            klineListener.onRangeChanged(items != null ? items.size() : 0, startIndex, endIndex, dragging || flingHelper.flinging);
        }
    }

    /**
     * 重新测量计算布局大小
     */
    private synchronized void layoutChart(int width, int height) {
        // Works on the space inside the view padding; a zero or negative size leaves the
        // rectangles and layoutReady untouched.
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int contentHeight = height - getPaddingTop() - getPaddingBottom();
        if (contentWidth <= 0 || contentHeight <= 0) {
            return;
        }

        // Previous chart width and time-strip bottom, compared after layout to decide whether
        // scroll state must be rebuilt.
        int chartWidth0 = chartRect.width();
        int bottom0 = timeRect.bottom;

        int gapHeight = textHeight;//展示时间的文字
        // 1. 画K线 区域
        int klineHeight = contentHeight - gapHeight - paddingY;

        // The chart fills the top, with a date strip of textHeight below it. Example: height 200
        // with no padding, textHeight 16 and paddingY 1 gives klineHeight 183, chartRect rows
        // 0..183 and timeRect rows 183..199.
        chartRect.top = 0;
        chartRect.bottom = chartRect.top + klineHeight;
        chartRect.left = getPaddingLeft();
        chartRect.right = chartRect.left + contentWidth;

        //内容的矩形
        this.contentRect.top = chartRect.top + paddingY;
        // Bars, the cross line and the window arithmetic all use this inset of chartRect, shrunk
        // by paddingX and paddingY on each side.
        this.contentRect.bottom = chartRect.bottom - paddingY;
        this.contentRect.left = chartRect.left + paddingX;
        this.contentRect.right = chartRect.right - paddingX;
        //展示时间的矩形
        this.timeRect.top = chartRect.bottom;
        this.timeRect.bottom = timeRect.top + textHeight;
        this.timeRect.left = chartRect.left;
        this.timeRect.right = chartRect.right;

        // Lets invalidateTask stop rescheduling itself.
        layoutReady = true;

        //重新设置数据
        if (this.items != null && (chartWidth0 != chartRect.width() || bottom0 != timeRect.bottom)) {
            //重新算内容的宽度...
            this.contentWidth = 0;
            // Zeroing contentWidth first makes updateScrollRange treat the new size as a fresh
            // load and reposition to the rightmost items.
            invalidateTask.run();
        }
    }

    /**
     * Recomputes the scroll range and redraws only on the main thread once layout is done;
     * otherwise it retries every 100 ms, so a setData before the first measure is applied after
     * layout.
     */
    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            if (layoutReady && Thread.currentThread() == Looper.getMainLooper().getThread()) {
                updateScrollRange();
                postInvalidate();
            } else {
                // 重新计算内容的宽度
                postDelayed(invalidateTask, 100);
            }
        }
    };


    /**
     * Posted 3 s after release when autoHideCrossLine is set; clearing the flag before
     * updateCrossLine resets index and coordinates to -1 and tells the listener.
     */
    private Runnable hideCrossLineTask = new Runnable() {
        @Override
        public void run() {
            crossLineVisible = false;
            updateCrossLine(downX, downY);
        }
    };

    /**
     * Posted 500 ms after a touch inside contentRect; it acts as a long press only if the finger
     * has not moved or started dragging and data and the index chart exist.
     */
    private Runnable showCrossLineTask = new Runnable() {
        @Override
        public void run() {
            // 需要满足条件
            if (dragging || items == null || klineChart == null || !pendingLongPress) {
                // 数据不对
                return;
            }

            pendingLongPress = false;
            crossLineVisible = true;
            updateCrossLine(downX, downY);
        }
    };


    /**
     * Derives contentWidth from the item count and adjusts scrollOffset. Example: 50 items with
     * barWidth 9 and barGap 3 pixels give 50*12-3 = 597; on a first load with a 300 px content
     * area scrollOffset becomes 297, so the newest items sit at the right edge.
     */
    private void updateScrollRange() {
        // 滚动范围
        int itemCount = items != null ? items.size() : 0;
        int contentWidth = itemCount * (barWidth + barGap) - barGap;

        //图标显示区域
        int chartWidth = contentRect.width();
        int oldContentWidth = this.contentWidth;
        if (oldContentWidth == 0) {
            //第一次进来
            this.contentWidth = contentWidth;
            if (contentWidth <= chartWidth) {
                scrollOffset = 0;
            } else {
                scrollOffset = contentWidth - chartWidth;
            }
        } else {
            //切换股票代码，或者切换时间段...
            if (oldContentWidth < contentWidth) {//数据变多
                // The offset grows by the added width, which keeps the view at the same distance
                // from the right end of the content.
                scrollOffset = scrollOffset + (contentWidth - oldContentWidth);
            } else if (oldContentWidth > contentWidth) {//数据变少
                // Shrinking content resets the offset from the old width; calculateDisplaySection
                // then clamps the window to the items that remain.
                if (oldContentWidth <= chartWidth) {
                    scrollOffset = 0;
                } else {
                    scrollOffset = oldContentWidth - chartWidth;
                }
            }
            this.contentWidth = contentWidth;
        }

        calculateDisplaySection();
    }

    /**
     * 调整下标(startIndex, endIndex的范围防止溢出，计算offsetX)
     */
    private void calculateDisplaySection() {
        QuoteTheme.logMessage(TAG, "calculateDisplaySection");
        int itemCount = items != null ? items.size() : 0;
        // The live offset includes any uncommitted drag or fling distance.
        int offset = scrollOffset + dragOffsetX;

        // Each slot is barWidth + barGap wide; the loop skips a bar whose right edge already lies
        // left of the offset. Example: offset 297 with slot 12 gives 24, and 24*12+9 = 297 is not
        // below 297, so bar 24 stays first.
        startIndex = offset / (barWidth + barGap);
        while ((barWidth + barGap) * startIndex + barWidth < offset) {
            //向前补偿一点
            startIndex++;
        }

        if (startIndex < 0) {
            startIndex = 0;
        }
        if (startIndex == 0) {
            offset = 0;
        }

        // Last slot touching the right edge of the area. Example: (297+300)/12 = 49, and 50*12 =
        // 600 is not below 597, so endIndex stays 49.
        endIndex = (offset + contentRect.width()) / (barWidth + barGap);
        while ((endIndex + 1) * (barWidth + barGap) < offset + contentRect.width()) {
            //向后补偿一点..
            endIndex++;
        }

        if (endIndex >= itemCount) {
            endIndex = itemCount - 1;
        }

        // Once the window reaches the last item, the start is re-derived so the last bar is
        // right-aligned; content narrower than the area starts at index 0 with no shift.
        if (endIndex == itemCount - 1) {
            if (contentWidth > contentRect.width()) {
                offset = contentWidth - contentRect.width();
                startIndex = offset / (barWidth + barGap);
            } else {
                offset = 0;
                startIndex = 0;
            }
        }

        // Example: startIndex 24 and offset 297 give 288-297 = -9, so the first bar is drawn 9 px
        // left of contentRect.left.
        offsetX = startIndex * (barWidth + barGap) - offset;//展示第一个图标的偏移
        QuoteTheme.logMessage(TAG, "calculateDisplaySection end mStartIndex = " + startIndex + "  mEndIndex = " + endIndex + " mChartOffsetX = " + offsetX);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        QuoteTheme.logMessage(TAG, "onMeasure width= " + getMeasuredWidth() + "  height = " + getMeasuredHeight());
        // Uses the spec sizes rather than the measured size, so layout runs on every measure pass;
        // layoutChart decides whether anything actually changed.
        layoutChart(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    // 根据屏幕坐标，移动十字线的位置和数据
    private void updateCrossLine(int x, int y) {
        if (crossLineVisible) {
            int itemCount = this.items != null ? this.items.size() : 0;
            int startIndex = this.startIndex;

            //1. 跟新十字线索引(根据X坐标计算)
            crossLineIndex = (x - contentRect.left - offsetX) / (barWidth + barGap) + startIndex;
            if (crossLineIndex >= itemCount) {
                crossLineIndex = itemCount - 1;
            } else if (crossLineIndex < 0) {
                crossLineIndex = 0;
            }

            //2. 计算下十字线X的位置
            crossLineX = contentRect.left + offsetX + (crossLineIndex - startIndex) * (barWidth + barGap) + barWidth / 2;
            //检查越界
            while (crossLineX < contentRect.left && crossLineIndex < itemCount - 1) {
                crossLineIndex++;
                crossLineX = contentRect.left + offsetX + (crossLineIndex - startIndex) * (barWidth + barGap) + barWidth / 2;
            }
            while (crossLineX > contentRect.right && crossLineIndex > 0) {
                crossLineIndex--;
                crossLineX = contentRect.left + offsetX + (crossLineIndex - startIndex) * (barWidth + barGap) + barWidth / 2;
            }

            crossLineY = y;
            //防止越界
            if (crossLineY < contentRect.top) {
                crossLineY = contentRect.top;
            } else if (crossLineY > contentRect.bottom) {
                crossLineY = contentRect.bottom;
            }
        } else {
            // -1 marks a hidden cross line; onDraw and the listener treat a negative index as no
            // selection.
            crossLineIndex = -1;
            crossLineX = -1;
            crossLineY = -1;
        }
        // 同时十字线改变,数据也要跟着改变
        CapitalFlowItem curEntry = crossLineIndex >= 0 && items != null
                ? items.get(crossLineIndex) : null;
        // The previous item is null at index 0 or while the line is hidden.
        CapitalFlowItem prevEntry = crossLineIndex - 1 >= 0 && items != null
                ? items.get(crossLineIndex - 1) : null;
        if (null != klineListener) {
            // The last argument is true when the line lies in the left half of chartRect.
            klineListener.onCrossLineChanged(
                    crossLineIndex,
                    curEntry,
                    prevEntry,
                    crossLineX < chartRect.centerX()
            );
        }
        QuoteTheme.logMessage(TAG, "mCrossLineIndex = " + crossLineIndex + " mCrossLineX = " + crossLineX + " mCrossLineY = " + crossLineY);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass result is ignored; this view consumes every event by returning true.
        super.onTouchEvent(event);

        QuoteTheme.logMessage(TAG, "touchEvent:" + event.toString());
        int x = (int) event.getX();
        int y = (int) event.getY();
        // 十字线未显示时交给惯性滑动处理
        if (!crossLineVisible && klineChart != null && indicatorChart != null) {
            // FlingHelper sees the event stream so its GestureDetector can detect flings and stop
            // a running fling on a new touch.
            flingHelper.handleTouch(event);
        }
        // 该特殊的 action 值按取消处理
        if (event.getAction() == 150994943) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Local coordinates feed dragging and the cross line; raw coordinates measure
                // movement for cancelling the long press.
                downX = x;
                downY = y;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                pendingLongPress = true;
                //点击的时候清除visibility callback
                removeCallbacks(hideCrossLineTask);

                if (!crossLineVisible) {
                    // 1.1 如果是第一次点击，则需要手势识别
                    dragOffsetX = 0;
                    dragging = false;
                    pendingLongPress = true;
                } else {
                    // 1.2 如果是第二次点击,或者是十字光标已经可见了
                    crossLineVisible = false;
                    pendingLongPress = false;
                    // A touch while the cross line is shown hides it and reports index -1;
                    // pendingLongPress is already false, so the show task posted below cannot
                    // reopen it in this gesture.
                    updateCrossLine(x, y);
                }
                // 检查是否点击在图表区域
                if (contentRect.contains(x, y)) {
                    // With that edge flag bit set, the long press is disabled for this gesture;
                    // otherwise the cross line opens after 500 ms if pendingLongPress survives.
                    if ((event.getEdgeFlags() & 0x8000000) == 0) {
                        postDelayed(showCrossLineTask, 500);
                    } else {
                        pendingLongPress = false;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (crossLineVisible) {
                    // 十字线可见状态，滑动手指不会隐藏十线
                    if (autoHideCrossLine) {
                        postDelayed(hideCrossLineTask, 3000);
                    }
                } else if (dragging) {
                    // 拖动期间,当手指离开屏幕的时候,改变scrollOffset
                    dragging = false;
                    // Commits the drag distance, then clamps; the lower bound is applied last, so
                    // content narrower than the area ends at 0.
                    scrollOffset += dragOffsetX;
                    dragOffsetX = 0;
                    if (scrollOffset > contentWidth - contentRect.width()) {
                        scrollOffset = contentWidth - contentRect.width();
                    }
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }
                    notifyRangeChanged();
                }
                // Cancelling the pending show task means a touch released before 500 ms never
                // opens the cross line.
                removeCallbacks(showCrossLineTask);
                pendingLongPress = false;
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                if (crossLineVisible) {
                    updateCrossLine(x, y);
                } else if (klineChart != null && indicatorChart != null) {
                    // dX is positive when the finger moves left, which increases the offset and
                    // reveals later items.
                    int dX = downX - x;
                    int dY = downY - y;
                    boolean isLikeHorizontalDrag = Math.abs(dX) >= Math.abs(dY);
                    if (!dragging) {
                        //开始拖动的第一步
                        dragging = Math.abs(dX) > 10;
                        if (dragging) {
                            pendingLongPress = false;
                            ViewParent parent;
                            if ((parent = getParent()) != null) {
                                // 横向拖动时不让父容器拦截事件
                                parent.requestDisallowInterceptTouchEvent(isLikeHorizontalDrag);
                            }
                        }
                    }
                    // dragOffsetX stays relative to ACTION_DOWN, so each move replaces it rather
                    // than adding to it.
                    if (dragging && isLikeHorizontalDrag) {
                        dragOffsetX = dX;
                        notifyRangeChanged();
                        invalidate();
                    }

                }
                if (pendingLongPress) {
                    // Raw movement over 10 px on either axis means the hold no longer counts as a
                    // long press.
                    if (Math.abs(event.getRawX() - downRawX) > 10 || Math.abs(event.getRawY() - downRawY) > 10) {
                        pendingLongPress = false;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // Same handling as ACTION_UP, so a gesture cancelled mid-drag still commits its
                // distance.
                if (crossLineVisible) {
                    // 十字线可见状态，滑动手指不会隐藏十线
                    if (autoHideCrossLine) {
                        postDelayed(hideCrossLineTask, 3000);
                    }
                } else if (dragging) {
                    // 拖动期间,当手指离开屏幕的时候,改变scrollOffset
                    dragging = false;
                    scrollOffset += dragOffsetX;
                    dragOffsetX = 0;
                    if (scrollOffset > contentWidth - contentRect.width()) {
                        scrollOffset = contentWidth - contentRect.width();
                    }
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }
                    notifyRangeChanged();
                }
                removeCallbacks(showCrossLineTask);
                pendingLongPress = false;

                invalidate();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger cancels a pending long press but leaves a visible cross line
                // alone.
                if (crossLineVisible) {
                    break;
                }
                pendingLongPress = false;

                break;
        }
        return true;
    }

    /**
     * 绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        QuoteTheme.logMessage(TAG, "KLineView onDraw start");
        // 1.绘制背景网格
        canvas.save();

        paint.setPathEffect(null);
        paint.setColor(QuoteTheme.getPrimaryColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);

        // rowCount rows give rowCount - 1 interior lines, inset by one toPixel unit from each
        // side; for example a 183 px chart with 4 rows puts lines at 45.75, 91.5 and 137.25.
        if (drawStepLine) {
            int offsetX = QuoteTheme.toPixel(1);
            int totalDx = chartRect.left + offsetX;
            int maxDx = chartRect.right - offsetX;
            int rowCount = this.rowCount;
            float h = (float) chartRect.height() / rowCount;
            float y = chartRect.top;
            for (int i = 1; i < rowCount; i++) {
                y += h;
                canvas.drawLine(
                        totalDx,
                        y,
                        maxDx,
                        y,
                        paint
                );
            }
        }

        QuoteTheme.logMessage(TAG, "mStartIndex = " + startIndex + "  mEndIndex = " + endIndex);
        // 2.绘制可见区域的图表
        if (startIndex >= 0 && endIndex >= startIndex) {
            // 2.1 画资金流向图
            if (null != indicatorChart) {
                // The indicator is drawn first and the index line over it; both receive the same
                // window, shift, slot size and crossLineIndex, so their bars line up.
                indicatorChart.draw(
                        canvas, offsetX, startIndex, endIndex, barWidth, barGap, crossLineIndex
                );
            }
            // 2.2 画指数 K 线
            if (klineChart != null) {
                klineChart.draw(
                        canvas, offsetX, startIndex, endIndex, barWidth, barGap, crossLineIndex
                );
            }
        }
        paint.setPathEffect(null);
        paint.setColor(QuoteTheme.getPrimaryColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        // The frame is drawn after the charts so it stays on top of them.
        canvas.drawRect(chartRect, paint);

        //4.绘制日期
        if (startIndex >= 0 && endIndex >= startIndex && items != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(QuoteTheme.getLabelColor());
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);
            // The dates of the first and last visible items are drawn in timeRect, the two calls
            // differing only in the alignment argument.
            QuoteTheme.drawTextInRect(canvas, paint, QuoteTheme.formatDate(
                    items.get(startIndex).time
            ), timeRect, 1, 0.5f);

            QuoteTheme.drawTextInRect(canvas, paint, QuoteTheme.formatDate(
                    items.get(endIndex).time
            ), timeRect, 2, 0.5f);
        }

        //5.绘制十字叉
        if (crossLineVisible && items != null) {
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textSize);

            //5.1 计算元素的大小，位置
            int well = (int) QuoteTheme.getTextHeight(paint.getFontMetrics());
            // The label box is the text height plus paddingY above and below, centred on
            // crossLineY.
            int top = crossLineY - well / 2 - paddingY; //label top
            int bottom = top + well + paddingY * 2; //label bottom

            // Shifts the box back inside chartRect at either edge without changing its height.
            if (top < chartRect.top) {
                top = chartRect.top;
                bottom = top + well + paddingY * 2;
            } else if (bottom > chartRect.bottom) {
                bottom = chartRect.bottom;
                top = bottom - well - paddingY * 2;
            }

            //十字线
            canvas.drawLine(
                    chartRect.left,
                    crossLineY,
                    chartRect.right,
                    crossLineY,
                    paint
            );

            canvas.drawLine(
                    crossLineX,
                    chartRect.top,
                    crossLineX,
                    chartRect.bottom,
                    paint
            );

            //资金流向的 label
            String leftText = indicatorChart.pixelToText(crossLineY);
            // The left label shows the indicator chart's text for the cross line's y position, on
            // a box sized to the text plus paddingX on each side.
            int labelWidth = QuoteTheme.measureTextWidth(leftText, paint) + paddingX * 2; //label X 方向的大小
            paint.setColor(QuoteTheme.getDefaultColor());
            canvas.drawRect(
                    chartRect.left,
                    top,
                    chartRect.left + labelWidth,
                    bottom,
                    paint
            );

            paint.setColor(QuoteTheme.getGridColor());
            QuoteTheme.drawText(
                    canvas, paint,
                    leftText,
                    chartRect.left + paddingX,
                    top + paddingY,
                    1
            );

            //指数的label
            String rightText = QuoteTheme.formatPrice(
                    priceScale,
                    klineChart.pixelToValue(crossLineY)
            );

            // The right label shows the index value at the cross line's y, formatted with
            // priceScale decimals and placed against chartRect.right.
            labelWidth = QuoteTheme.measureTextWidth(rightText, paint) + paddingX * 2;//label X 方向的大小
            paint.setColor(QuoteTheme.getDefaultColor());
            canvas.drawRect(
                    chartRect.right - labelWidth,
                    top,
                    chartRect.right,
                    bottom,
                    paint
            );

            paint.setColor(QuoteTheme.getGridColor());
            QuoteTheme.drawText(
                    canvas, paint,
                    rightText,
                    chartRect.right - paddingX,
                    top + paddingY,
                    2
            );
            // 绘制 底部日期
            paint.setColor(QuoteTheme.getSecondaryColor());
            paint.setStrokeWidth(1.5f);
            // An index outside the items yields an empty date label.
            String timeText = crossLineIndex >= 0 && crossLineIndex < items.size()
                    ? QuoteTheme.formatDateTime(items.get(crossLineIndex).time)
                    : "";

            labelWidth = (int) paint.measureText(timeText) + paddingX * 2;//label X 方向的大小
            // The date box is centred on the cross line, then pushed back inside timeRect at
            // either edge.
            int x = crossLineX - labelWidth / 2;
            if (x < timeRect.left) {
                x = timeRect.left;
            }
            int r = x + labelWidth;
            if (r > timeRect.right) {
                x = timeRect.right - labelWidth;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(QuoteTheme.getDefaultColor());
            paint.setTextSize(textSize);
            canvas.drawRect(
                    x,
                    timeRect.top,
                    x + labelWidth,
                    timeRect.bottom,
                    paint
            );
            paint.setColor(QuoteTheme.getGridColor());
            QuoteTheme.drawText(
                    canvas, paint,
                    timeText,
                    x + labelWidth / 2,
                    timeRect.centerY(),
                    48
            );
            // 绘制指数点
            if (this.items != null && this.crossLineIndex >= 0 && this.crossLineIndex <= this.items.size() - 1) {
                // The dot marks the selected item's index value at its own y, which can differ
                // from crossLineY; it is a neutral-colored circle with a default-colored centre 2
                // px smaller in radius.
                Double v = indexValueOf(this.items.get(crossLineIndex));
                if (null != v) {
                    float indexCenterY = this.klineChart.valueToY(v);
                    paint.setColor(QuoteTheme.getNeutralColor());
                    canvas.drawCircle(crossLineX, indexCenterY, pointRadius, paint);
                    paint.setColor(QuoteTheme.getDefaultColor());
                    canvas.drawCircle(crossLineX, indexCenterY, pointRadius - 2, paint);
                }
            }
        }

        if (null != unitListener) {
            // The unit is reported on every draw while a listener is set, so the listener can
            // receive the same value repeatedly.
            String unit = indicatorChart != null ? indicatorChart.getMaxText() : "";
            unitListener.onUnitChanged(
                    unit
            );
        }

        canvas.restore();
        QuoteTheme.logMessage(TAG, "onDraw end");
    }

    /**
     * Empty when no indicator chart is set.
     */
    public String getSharesUnit() {
        if (null != indicatorChart) {
            return indicatorChart.getMaxText();
        }
        return "";
    }

    /**
     * The last item's time is turned into a string and reformatted from yyyyMMddHHmmssSSS to
     * yyyy/MM/dd; a null or empty list gives --.
     */
    public String getUpdateTime() {
        if (!EmptyCheckUtil.isEmptyCollection(items)) {
            return DateUtil.reformatDate(items.get(items.size() - 1).time + "", "yyyyMMddHHmmssSSS", "yyyy/MM/dd");
        }
        return "--";
    }

    /**
     * Drops data and both charts and returns scroll and cross-line state to initial values;
     * contentWidth 0 makes the next load snap to the right end. layoutReady and listeners are
     * kept, and no redraw is requested.
     */
    public void reset() {
        synchronized (itemsByTime) {
            itemsByTime.clear();
        }
        items = null;
        klineChart = null;
        indicatorChart = null;
        scrollOffset = 0;
        startIndex = -1;
        endIndex = -1;
        offsetX = 0;
        crossLineIndex = -1;
        crossLineVisible = false;
        contentWidth = 0;
    }

    public void setHkSharesMode(boolean hkSharesMode) {
        this.hkSharesMode = hkSharesMode;
    }

    /**
     * Without an index chart only the field changes; with one, the chart is re-fed the current
     * items and the range is recomputed and reported.
     */
    public void setIndexCode(String code) {
        this.indexCode = code;
        if (null != klineChart) {
            klineChart.setIndexCode(indexCode);
            klineChart.setData(items);
            // 数据改变,滚动范围也要跟着改变
            notifyRangeChanged();
            invalidate();
        }
    }

    /**
     * Returns null for null items. The default key is added only while indicatorNames is empty and
     * is chosen by hkSharesMode; the chart's grid line count is set to the view's rowCount.
     */
    public StockConnectChart createIndicatorChart(List<CapitalFlowItem> items) {
        if (null == items) {
            return null;
        }
        if (indicatorNames.isEmpty()) {
            if (hkSharesMode) {
                indicatorNames.add("HSSCHK");
            } else {
                indicatorNames.add("HKSCHS");
            }
        }
        StockConnectChart scc = new StockConnectChart(
                items,
                contentRect,
                textSize,
                indicatorNames,
                hkSharesMode
        );
        scc.setGridLineCount(rowCount);
        return scc;
    }

    /**
     * When hkSharesMode is set this also changes the view's indexCode to HSI, which indexValueOf
     * then uses for the cross-line dot.
     */
    public CapitalFlowIndexChart createKLineChart(List<CapitalFlowItem> items) {
        if (null == items) {
            return null;
        }
        if (hkSharesMode) {
            indexCode = "HSI";
        }
        CapitalFlowIndexChart klineChart = new CapitalFlowIndexChart(items, contentRect, textSize, indexCode);
        klineChart.setGridLineCount(rowCount);
        return klineChart;
    }

    // 资金流向接口
    public void setData(
            List<CapitalFlowItem> items,
            CapitalFlowIndexChart klineChart,
            StockConnectChart stockConnectChart
    ) {
        // 检查内容的大小
        if (contentWidth < contentRect.width()) {
            // Content that did not fill the area is treated as a first load, so updateScrollRange
            // snaps the new data to the right end.
            contentWidth = 0;
        }
        this.items = items;
        this.klineChart = klineChart;
        this.indicatorChart = stockConnectChart;
        // Runs at once on the main thread after layout; otherwise it reschedules itself and the
        // window is not yet computed.
        invalidateTask.run();
        // The range is reported here only while the window starts within the first 20 items;
        // startIndex can still be -1 if the task has not run yet.
        if (startIndex < 20 && null != klineListener) {
            klineListener.onRangeChanged(items != null ? items.size() : 0, startIndex, endIndex, dragging || flingHelper.flinging);
        }
        if (null != unitListener) {
            String unit = indicatorChart != null ? indicatorChart.getMaxText() : "";
            unitListener.onUnitChanged(
                    unit
            );
            // The date sent is the last item's date as yyyy/MM/dd, or -- for no items.
            String d =EmptyCheckUtil.isEmptyCollection(items) ? "--" :
                    DateUtil.reformatDate(items.get(items.size() - 1).time+"", "yyyyMMddHHmmssSSS", "yyyy/MM/dd");
            unitListener.onDateChanged(d);
        }
    }

    public void setAutoHideCrossLine(boolean autoHideCrossLine) {
        this.autoHideCrossLine = autoHideCrossLine;
    }

    /**
     * Switches the layer type; a software layer draws this view on the CPU.
     */
    public void setHardwareAccelerationEnabled(boolean isEnabled) {
        if (isEnabled) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setOnKLineListener(OnKLineListener listener) {
        this.klineListener = listener;
    }

    public void setOnUnitDateListener(OnUnitDateListener listener) {
        this.unitListener = listener;
    }

    /**
     * Used for the grid in onDraw and only passed to charts created afterwards.
     */
    public void setRowNum(int rowSize) {
        this.rowCount = rowSize;
    }

    /**
     * Takes effect at the next layoutChart, which runs from onMeasure.
     */
    public void setTextHeight(int textHeight) {
        this.textHeight = textHeight;
    }

    public void setDrawStepLine(boolean drawStepLine) {
        this.drawStepLine = drawStepLine;
    }

    /**
     * Ignored when no indicator chart exists or the key is already present; otherwise the chart
     * gets the key and is re-fed the current items.
     */
    public void addIndicator(String key) {
        if (null != indicatorChart) {
            if (indicatorNames.contains(key)) {
                return;
            }
            indicatorNames.add(key);
            indicatorChart.addKey(key);
            indicatorChart.setData(items);
            invalidate();
        }
    }

    /**
     * Unlike addIndicator, the key is passed to the chart even if it was not in the list.
     */
    public void removeIndicator(String key) {
        if (null != indicatorChart) {
            if (EmptyCheckUtil.isEmptyCollection(indicatorNames)) return;
            indicatorNames.remove(key);
            indicatorChart.removeKey(key);
            indicatorChart.setData(items);
            invalidate();
        }
    }

    /**
     * Set by layoutChart and never cleared here; gates invalidateTask.
     */
    private boolean layoutReady = false; // 布局是否处理的状态，处理好才能进行绘制

    /**
     * 惯性滑动助手
     */
    private final class FlingHelper {
        /**
         * True from fling until settle; blocks a second fling and is reported to the listener as
         * scrolling.
         */
        private boolean flinging = false;
        Scroller scroller = new Scroller(getContext());
        /**
         * Only onFling starts anything; the other callbacks take no action.
         */
        private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The Scroller runs from 0 toward the sign of the velocity, bounded by the
                // velocity value in pixels; advance negates its position, so a rightward fling
                // scrolls toward earlier items. Example: velocity 800 lets currX range 0..800 and
                // dragOffsetX 0..-800.
                if (velocityX > 0) {
                    //向右
                    fling((int) velocityX, 0, (int) velocityX);
                } else {
                    //向左
                    fling((int) velocityX, (int) velocityX, 0);
                }
                return false;
            }
        });

        /**
         * 手势事件处理
         */
        private void handleTouch(MotionEvent event) {
            // Every event goes to the detector first; a new ACTION_DOWN then stops a running fling
            // and commits its distance.
            gestureDetector.onTouchEvent(event);
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // 重新触摸到屏幕的时候,取消惯性滑动
                    if (flinging) {
                        settle();
                    }
                    break;
            }
        }

        /**
         * Commits the fling distance into scrollOffset with the same clamps as a finished drag,
         * then reports the range and redraws.
         */
        private void settle() {
            if (scroller.computeScrollOffset() || flinging) {
                // 当滑动未结束时触碰,那需要重置标签位
                scroller.forceFinished(true);
                flinging = false;
                scrollOffset += dragOffsetX;
                dragOffsetX = 0;
                if (scrollOffset > contentWidth - contentRect.width()) {
                    scrollOffset = contentWidth - contentRect.width();
                }
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                notifyRangeChanged();
                postInvalidate();
            }
        }

        private void fling(int velocity, int min, int max) {
            // A fling already running is not replaced.
            if (flinging) return;
            flinging = true;

            scroller.fling(
                    0,
                    0,
                    velocity,
                    0,
                    min,
                    max,
                    0,
                    0
            );
            postInvalidate();
        }

        private void advance() {
            if (scroller.computeScrollOffset()) {
                QuoteTheme.logMessage(TAG, "Scroller x = " + scroller.getCurrX());
                // The Scroller position becomes the uncommitted offset; once the resulting offset
                // reaches either end, or the Scroller finishes, settle commits and clamps it.
                dragOffsetX = -scroller.getCurrX();
                int offset = scrollOffset + dragOffsetX;
                if (offset < (contentWidth - contentRect.width()) && offset > 0) {
                    notifyRangeChanged();
                    postInvalidate();
                } else {
                    settle();
                }
            } else if (flinging) {
                QuoteTheme.logMessage(TAG, "Scroller over");
                settle();
            }
        }
    }

    public interface OnKLineListener {
        /**
         * K线左右坐标点的索引更改回调
         *
         * @param totalCount 数据总量
         * @param fromIndex  左边Index
         * @param toIndex    右边Index
         * @param scrolling  是否正在滚动
         */
        void onRangeChanged(int totalCount, int fromIndex, int toIndex, boolean scrolling);

        /**
         * 十字线索引/位置
         *
         * @param crossLineIndex CrossLine的索引,
         * @param cur            当前CrossLine位置展示的蜡烛对应的数据
         * @param pre            相邻的前一个
         * @param right          十字线在Chart的左边还是右边
         */
        void onCrossLineChanged(int crossLineIndex,
                                @Nullable CapitalFlowItem cur,
                                @Nullable CapitalFlowItem pre,
                                boolean right);

    }

    public interface OnUnitDateListener {
        void onUnitChanged(String unit);

        void onDateChanged(String date);
    }

}
