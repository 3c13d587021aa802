/*
 * Draws an interactive candlestick chart with a main price area, a date strip and an optional
 * indicator area stacked vertically, and turns touches into scrolling, flinging, pinch zoom and a
 * long-press cross line. Incoming bars are merged by time into a sorted map on a worker thread,
 * which also builds the chart objects; results are posted back and swapped in on the main thread.
 * Scrolling is tracked as a committed pixel offset plus an in-progress drag delta, which
 * calculateDisplaySection turns into startIndex, endIndex and chartOffsetX for every draw call.
 * Nothing is positioned until layoutChart has run, so refreshRunnable keeps retrying until
 * layoutReady is set. The class also converts between screen points and time/price pairs for
 * user-drawn shapes.
 */
package app.quote.kline;

import app.chart2.ArbrChart;
import app.chart2.BaseIndicatorChart;
import app.chart2.BollChart;
import app.chart2.CrMovingAverageChart;
import app.chart2.DmaChart;
import app.chart2.EmaChart;
import app.chart2.EmvChart;
import app.chart2.IndicatorChart;
import app.chart2.IvChart;
import app.chart2.KLineCandle;
import app.chart2.KdjChart;
import app.chart2.KLineMaChart;
import app.chart2.VolumeMaChart;
import app.chart2.MacdChart;
import app.chart2.RsiChart;
import app.chart2.DotIndicatorChart;
import app.chart2.SignalIndicatorChart;
import app.chart2.VolumeChart;
import app.chart2.WilliamsRChart;
import app.util.EmptyCheckUtil;
import app.util.UiUtil;
import kline.KLineUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cni.sec.hk.R;
import com.fentalor.stock.module.quote.view.drawLine.BaseDrawView;
import com.fentalor.stock.utils.ResourceUtils;
import com.zaldavex.draw.DrawPoint;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.conduct.http.api.response.HistorySignalResponse;
import com.yx.quote.conduct.http.api.response.QuoteEventsResponse;
import com.yx.quote.conduct.http.api.response.SignalRightResponse;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.data.KLineData;
import com.yx.quote.domainmodel.stream.KLineStream;

import events.TradeConfig;
import drawcore.DrawManager;
import drawcore.MagnetUtil;
import settings.Settings2;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Extends the shape-drawing base view and supplies its conversion hooks (dataConvertMove,
 * dataConvertValue, dataConvertXY, drawShape) from the same index and price mapping used for the
 * candles.
 */
public class KLineView extends BaseDrawView {

    /**
     * This view never calls these methods itself; it only stores the listener and passes it to
     * each main chart it creates or already holds.
     */
    public interface KLineCalcListener {
        void onSizeChanged(int size);

        void onCalculated(double boll_ub, double boll_mb, double boll_db);
    }

    /**
     * Lower bound for zoomIn; drawExtremeLabel also compares barWidth against it and skips the
     * high/low labels when bars are at this narrowest width. It is static and public, so changing
     * it affects every instance.
     */
    public static int minBarWidth = UiUtil.dp2px(1.5f);

    /**
     * Callbacks raised from touch handling, scrolling and cross line updates; every call site
     * checks klineListener for null first, so the listener is optional.
     */
    public interface KLineListener {

        void onZoomChanged(int barWidth, int newBarWidth);

        void onCrossIndexChanged(int index, KLineSnapshot node);

        void onKLineMove(int count, int startIndex, int endIndex, boolean loadData);

        void onKlineMove(int endIndex, boolean isRightEnd);

        boolean onChartDoubleClick();

        void onChartClick();

        void onMainTechClick(View node, Rect rect, int x, int y);

        void onSubTechClick(View node, Rect rect);

        void onTechChange(String newTech);

        void onTimeShareDateChanged(List<KLineSnapshot> nodes, int crossIndex);
    }

    /**
     * These keys select the chart class in createMainChart and createSubChart; "ma" maps to
     * KLineMaChart and "mavol" to VolumeMaChart.
     */
    private String mainChartType = "ma";
    private String subChartType = "mavol";

    /**
     * Bar period code; it is passed to both charts and to the date formatters, so it decides how
     * crossline and axis dates are printed.
     */
    private int klineType = 0;
    public int getKLineType() {
        return klineType;
    }
    /**
     * Besides storing the type, it hands the same value to the inherited setLineWidth.
     */
    public void setKLineType(int type) {
        klineType = type;
        setLineWidth(klineType);
    }

    /**
     * Stored and returned only; nothing in this view reads it.
     */
    private int klineDirect = 0;
    public int getKLineDirect() {
        return klineDirect;
    }
    public void setKLineDirect(int direct) {
        klineDirect = direct;
    }

    /**
     * Passed into every chart constructor and used by setStock to load saved shapes.
     */
    private Stock stock = null;
    public String getKLineChartType() {
        return mainChartType;
    }

    public String getTechChartType() {
        return subChartType;
    }

    //小数点  默认小数点2位
    private int priceBase = 2;
    public int getPriceBase() {  return priceBase; }

    /**
     * Bars currently drawn, in ascending time order because each list is copied from
     * timeNodeMap.values(); the apply methods replace it as a whole rather than editing it, which
     * lets applyRebuiltChart and applySubChart detect a newer list by identity.
     */
    private List<KLineSnapshot> klineNodes;

    //本地显示数据
    private final TreeMap<Long, KLineSnapshot> timeNodeMap = new TreeMap<>();

    /**
     * Returns null instead of throwing when the index is out of range or no data is loaded.
     */
    public KLineSnapshot nodeAt(int index) {
        if (index < 0 || klineNodes == null || index >= klineNodes.size()) return null;
        return klineNodes.get(index);
    }

    /**
     * Returns 0 when there is no first bar.
     */
    public long getBeginNodeTime() {
        KLineSnapshot begin = nodeAt(0);
        return begin != null ? begin.time : 0;
    }

    //绘制区域
    private Rect mainRect = new Rect();
    /**
     * chartRect is mainRect inset by innerPadding horizontally and smallPadding vertically; all
     * index and x-coordinate arithmetic measures from chartRect.left.
     */
    private Rect chartRect = new Rect();
    private Rect mainTechRect = new Rect();

    /**
     * volumeRect is the outer indicator box that gets the border; subRect is its inner plotting
     * area, with smallPadding at the top and one pixel at the bottom.
     */
    private Rect volumeRect = new Rect();
    private Rect subRect = new Rect();
    private Rect subTechRect = new Rect();

    /**
     * Single text row between the main and indicator areas holding the start and end dates and the
     * crossline date box.
     */
    private Rect timeRect = new Rect();
    private Rect mainTechViewRect = new Rect();
    private Rect subTechViewRect = new Rect();
    /**
     * Remembered from the last drawCrossLine so that ACTION_DOWN can test whether a tap landed
     * near the date box.
     */
    private RectF crossLabelRect = new RectF();

    /**
     * K线图高度
     */
    private int chartHeight = 0;
    /**
     * 显示的K线区域起始和结束小标
     */
    private int startIndex = -1, endIndex = -1;
    /**
     * Usually zero or negative: how far the bar at startIndex is shifted left of chartRect.left.
     * Example: offset 100 px with 13 px bars and 4 px gaps gives startIndex 100/17 = 5 and
     * chartOffsetX = -100 + 85 = -15.
     */
    private int chartOffsetX = 0; //第一条K线离屏幕左边的距离
    // 手势操作
    private int touchDownX, touchDownY;//手指按下的点为(x, y)
    /**
     * Bar at the right end of the visible window, or null before any display range is computed.
     */
    public KLineSnapshot getScreenEndNode() {
    return nodeAt(endIndex);
}
    /**
     * Raw pixel distance a finger must travel before a touch counts as a drag and stops being a
     * long-press candidate.
     */
    private int touchSlop = 10; //滑动阀值
    /**
     * scrollDeltaX is the uncommitted drag or fling distance; scrollOffset is the committed
     * distance in pixels from the first bar to the viewport's left edge. Their sum is the offset
     * used for display, and the delta is folded into the offset on finger up or when a fling
     * settles.
     */
    private int scrollDeltaX = 0;
    private int scrollOffset;
    private GestureScroller scrollHelper;


    /**
     * Feeds touch events to a GestureDetector for fling and double tap, and drives a Scroller
     * whose position is turned into scrollDeltaX on each computeScroll frame.
     */
    private class GestureScroller {
        // 在持续滚动时，用来保存当前x轴方向的偏移值
        protected Scroller scroller = new Scroller(getContext());
        // 是否在滑动中（手指离开屏幕滑动）
        private boolean flinging = false;

        private GestureDetector gestureDetector;

        /**
         * The detector is bound to the main looper so its callbacks run on the UI thread alongside
         * the rest of the touch handling.
         */
        public GestureScroller() {
            // 对各种手势进行监听
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

                // Returning true keeps the detector receiving the rest of the gesture, which fling
                // and double-tap detection need; stopping a running fling is left to onTouch.
                @Override
                public boolean onDown(MotionEvent e) {
                    // 不要在这里改变flinging的值！
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX,
                                        float distanceY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                }

                // The Scroller runs from 0 toward the velocity value, and continueScroll negates
                // its current x. So a rightward fling (positive velocity, range 0..v) lowers the
                // offset and reveals earlier bars, and a leftward fling raises it.
                @Override
                public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX,
                                       float velocityY) {
                    //在 downEvent 按下，在 upEvent 弹起
                    //velocityX 代表的是飞速滑动结束时的X轴的速度，有可能为正数，也有可能为负数
                    if (velocityX > 0) {
                        startFling(0, (int) velocityX, 0, (int) velocityX);
                    } else {
                        startFling(0, (int) velocityX, (int) velocityX, 0);
                    }
                    return false;
                }

                // Fires the double-click callback when tech switching is off or the tap is inside
                // the price area, and not while the cross line is locked; otherwise the default
                // handling applies.
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    int x = (int) e.getX();
                    int y = (int) e.getY();
                    if (!techChangeEnabled || chartRect.contains(x, y)) {
                        if (null != klineListener && !mCrossLineLocked) {
                            return klineListener.onChartDoubleClick();
                        }
                    }
                    return super.onDoubleTap(e);
                }

                @Override
                public void onShowPress(MotionEvent e) {
                }
            }, new Handler(Looper.getMainLooper()));
        }

        /**
         * 手势事件处理，按下时停止滚动
         */
        private void onTouch(MotionEvent e) {
            // Every event goes to the detector first; a new ACTION_DOWN during a fling stops it at
            // once so the finger takes over.
            gestureDetector.onTouchEvent(e);
            int action = e.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_DOWN) {
                if (flinging) {
                    settleFling();
                }
            }
        }

        /**
         * Commits the fling distance and clamps the offset to [0, contentWidth - half the chart
         * width]. For example, with contentWidth 2000 and chart width 600 the offset cannot pass
         * 1700, so at most half a screen of blank space appears at the right.
         */
        private void settleFling() {
            if (scroller.computeScrollOffset() || flinging) {
                scroller.forceFinished(true);
                flinging = false;
                scrollOffset += scrollDeltaX;
                scrollDeltaX = 0;
                if (scrollOffset > contentWidth - chartRect.width() / 2) {
                    //最多反向滑动半个屏幕
                    scrollOffset = contentWidth - chartRect.width() / 2;
                }
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                // Recomputing the visible range before redrawing keeps startIndex and endIndex in
                // line with the clamped offset.
                onChartMoved();
                // A locked cross line is recomputed at its fixed screen point, so it picks up
                // whichever bar now sits there; otherwise a plain redraw is enough.
                if (mCrossLineLocked) {
                    Logger.w(TAG, "mCrossLineIndex stopFliping");
                    updateCrossLine(crossLineX, crossLineY, true);
                } else {
                    postInvalidate();
                }
            }
        }

        /**
         * A second fling while one is running is ignored; postInvalidate starts the computeScroll
         * loop that advances the Scroller.
         */
        private void startFling(int startX, int velocityX, int minX, int maxX) {
            if (flinging) return;
            flinging = true;
            scroller.fling(startX, 0, velocityX, 0, minX, maxX, 0, 0);
            postInvalidate();
        }

        /**
         * Runs once per frame from computeScroll. It keeps moving while the tentative offset stays
         * strictly inside (0, contentWidth - half width); reaching either bound, or the Scroller
         * finishing, settles the fling.
         */
        private void continueScroll() {
            if (scroller.computeScrollOffset()) {
                KLineUtils.logOut(TAG, "Scroller x = " + scroller.getCurrX());
                scrollDeltaX = -scroller.getCurrX();
                int tempOffset = scrollOffset + scrollDeltaX;
                if (tempOffset < contentWidth - chartRect.width() / 2 && tempOffset > 0) {
                    onChartMoved();
                    postInvalidate();
                } else {
                    settleFling();
                }
            } else if (flinging) {
                KLineUtils.logOut(TAG, "Scroller over");
                settleFling();
            }
        }
    }

    /**
     * Smallest width of a tech-name label box; longer names widen it in layoutMainTech and
     * layoutSubTech.
     */
    private int minTechWidth;

    /**
     * Lays out, from top to bottom, the main tech label row, the main chart, the date row, the sub
     * tech label row and the indicator area. chartHeight is what remains after subSectionCount
     * text rows and smallPadding; for example a 600 px view with 54 px rows, count 3 and 3 px
     * padding leaves 435 px, of which 77% (334 px) goes to the main chart.
     */
    private void layoutChart(int width, int height) {
        synchronized (KLineView.this) {
            int viewWidth = width - getPaddingLeft() - getPaddingRight();
            int viewHeight = height - getPaddingTop() - getPaddingBottom();
            if (viewWidth <= 0 || viewHeight <= 0) return;

            // Old sizes are captured so that a real size change, not every measure pass, triggers
            // the reposition below.
            int oldWidth = mainRect.width();
            int oldHeight = timeRect.bottom - mainTechRect.top;

            chartHeight = viewHeight - textLineHeight * subSectionCount - smallPadding;

            // Has to run first because mainRect.top is taken from mainTechRect.bottom.
            layoutMainTech(viewWidth, viewHeight);

            //主图区域
            mainRect.top = mainTechRect.bottom;
            mainRect.bottom = mainRect.top + (int) (chartHeight * mainHeightRatio);
            mainRect.left = getPaddingLeft();
            mainRect.right = getPaddingLeft() + viewWidth;

            chartRect.top = mainRect.top + smallPadding;
            chartRect.bottom = mainRect.bottom - smallPadding;
            chartRect.left = mainRect.left + innerPadding;
            chartRect.right = mainRect.right - innerPadding;

            //时间区域
            timeRect.top = mainRect.bottom;
            timeRect.bottom = timeRect.top + textLineHeight;
            timeRect.left = chartRect.left;
            timeRect.right = chartRect.right;

            // Depends on timeRect and chartRect computed just above; volumeRect.top is then taken
            // from subTechRect.bottom.
            layoutSubTech(viewWidth, viewHeight);

            //副图区域
            volumeRect.top = subTechRect.bottom ;
            volumeRect.bottom = volumeRect.top + (int) (chartHeight * subHeightRatio);
            volumeRect.left = mainRect.left;
            volumeRect.right = mainRect.right;

            subRect.top = volumeRect.top + smallPadding;
            subRect.bottom = volumeRect.bottom - 1;
            subRect.left = chartRect.left;
            subRect.right = chartRect.right;

            // Lets refreshRunnable stop retrying and compute the display range.
            layoutReady = true;

            // Gives the inherited drawing layer the same plotting area used by the candles.
            setDrawRect(chartRect);


            // When the size changed with data loaded, clearing contentWidth makes
            // updateContentWidth scroll back to the newest bars for the new width.
            if (null != klineNodes) {
                if (oldWidth != mainRect.width() ||
                        oldHeight != timeRect.bottom - mainTechRect.top) {
                    contentWidth = 0;
                    refreshRunnable.run();
                }
            }
        }
    }

    /**
     * The label box width is max(minTechWidth, text width + 8dp + 5dp) at 10sp; with tech pop
     * disabled the box has zero width and the clickable mainTechRect starts right after the left
     * padding.
     */
    private void layoutMainTech(int width, int height) {
        int viewWidth = width - getPaddingLeft() - getPaddingRight();
        int viewHeight = height - getPaddingTop() - getPaddingBottom();
        if (viewWidth <= 0 || viewHeight <= 0) return;
        int bodyWidth = minTechWidth;
        TextPaint rPaint = new TextPaint();
        rPaint.setTextSize(KLineUtils.sp2px(10));
        float sWidth = rPaint.measureText(getMainTechText().getText().toString());
        if (KLineUtils.dip2px(8) + sWidth + KLineUtils.dip2px(5) >= minTechWidth) {
            bodyWidth = (int) sWidth + KLineUtils.dip2px(5) + KLineUtils.dip2px(8);
        }

        mainTechViewRect.top = getPaddingTop();
        mainTechViewRect.bottom = mainTechViewRect.top + subTechHeight;
        mainTechViewRect.left = getPaddingLeft() + innerPadding;
        mainTechViewRect.right = mainTechViewRect.left + (techPopEnabled ? bodyWidth : 0);

        mainTechRect.top = getPaddingTop();
        // The label row is at least 12dp tall even when textLineHeight is set smaller.
        mainTechRect.bottom = mainTechRect.top + Math.max(textLineHeight, UiUtil.dp2px(12));
        mainTechRect.left = mainTechViewRect.right;
        mainTechRect.right = getPaddingLeft() + viewWidth - innerPadding;

        // The label view is inflated without a parent and never added to this view, so it is
        // measured and laid out by hand and then painted in drawTechViews.
        getMainTechView().measure(mainTechViewRect.width(), mainTechViewRect.height());
        View mainTechView = getMainTechView();
        mainTechView.layout(mainTechViewRect.left, mainTechViewRect.top,
                mainTechViewRect.right, mainTechViewRect.bottom);
    }
    private View mainTechView;
    /**
     * Inflated lazily on first use; when tech pop is enabled it is immediately laid out into the
     * current mainTechViewRect.
     */
    private View getMainTechView() {
        if (mainTechView == null) {
            mainTechView = View.inflate(getContext(), R.layout.jn, null);
            if (techPopEnabled) {
                mainTechView.measure(mainTechViewRect.width(), mainTechViewRect.height());
                mainTechView.layout(mainTechViewRect.left, mainTechViewRect.top,
                        mainTechViewRect.right, mainTechViewRect.bottom);
            }
        }
        return mainTechView;
    }
    private TextView mainTechTextView;
    /**
     * Cached text view inside the label; its current text decides the label width in
     * layoutMainTech.
     */
    private TextView getMainTechText() {
        if (mainTechTextView == null) {
            mainTechTextView = getMainTechView().findViewById(R.id.loa);
        }
        return mainTechTextView;
    }

    /**
     * Same sizing rule as layoutMainTech, placed one smallPadding below the date row; nothing
     * happens when the indicator area is hidden.
     */
    private void layoutSubTech(int width, int height) {
        if (!showSubTech) return;
        int viewWidth = width - getPaddingLeft() - getPaddingRight();
        int viewHeight = height - getPaddingTop() - getPaddingBottom();
        if (viewWidth <= 0 || viewHeight <= 0) return;

        int bodyWidth = minTechWidth;
        TextPaint rPaint = new TextPaint();
        rPaint.setTextSize(KLineUtils.sp2px(10));
        float sWidth = rPaint.measureText(getSubTechText().getText().toString());
        if (KLineUtils.dip2px(8) + sWidth + KLineUtils.dip2px(5) >= minTechWidth) {
            bodyWidth = (int) sWidth + KLineUtils.dip2px(5) + KLineUtils.dip2px(8);
        }
        subTechViewRect.top = timeRect.bottom+smallPadding;
        subTechViewRect.bottom = subTechViewRect.top + subTechHeight;
        subTechViewRect.left = chartRect.left;
        subTechViewRect.right = subTechViewRect.left + (techPopEnabled ? bodyWidth : 0);

        subTechRect.top = timeRect.bottom+smallPadding;
        subTechRect.bottom = subTechRect.top +  Math.max(textLineHeight, UiUtil.dp2px(12));
        subTechRect.left = subTechViewRect.right;
        subTechRect.right = chartRect.right;

        getSubTechView().measure(subTechViewRect.width(), subTechViewRect.height());
        View subTechView = getSubTechView();
        subTechView.layout(subTechViewRect.left, subTechViewRect.top,
                subTechViewRect.right, subTechViewRect.bottom);
    }

    private View subTechView;
    /**
     * Separate instance from the same layout as the main label, laid out into subTechViewRect.
     */
    private View getSubTechView() {
        if (subTechView == null) {
            subTechView = View.inflate(getContext(), R.layout.jn, null);
            if (techPopEnabled) {
                subTechView.measure(subTechViewRect.width(), subTechViewRect.height());
                subTechView.layout(subTechViewRect.left, subTechViewRect.top,
                        subTechViewRect.right, subTechViewRect.bottom);
            }
        }
        return subTechView;
    }
    private TextView subTechTextView;
    private TextView getSubTechText() {
        if (subTechTextView == null) {
            subTechTextView = getSubTechView().findViewById(R.id.loa);
        }
        return subTechTextView;
    }

    /**
     * -1 marks no cross line; updateCrossLine clamps both values into chartRect when a line is
     * shown.
     */
    private int crossLineX = -1, crossLineY = -1;
    private int crossIndex = -1;

    /**
     * When true, a tap inside subRect cycles the indicator and only taps in chartRect count as
     * chart clicks; when false, any tap outside the two label rows is reported as a chart click.
     */
    private boolean techChangeEnabled = true;
    private boolean techPopEnabled = true;


    /**
     * True when the last data swap changed the bar count; refreshRunnable then recomputes a locked
     * cross line instead of just redrawing.
     */
    private boolean dataChanged = false;

    /**
     * Maps a screen point to the bar under it and snaps the line to that bar's centre. Example:
     * chartRect.left 6, chartOffsetX -4, 13 px bars, 4 px gaps, startIndex 50 and x 100 give index
     * 50 + 98/17 = 55 and crossLineX = 6 - 4 + 5*17 + 6 = 93. With neither cross line mode nor
     * lock active the line is cleared to -1.
     */
    private void updateCrossLine(int x, int y, boolean onFling) {
        if (mCrossLineMode || mCrossLineLocked) {
            int total = 0;
            if (null != klineNodes) {
                total = klineNodes.size();
            }
            crossIndex = startIndex + (x - chartRect.left - chartOffsetX) / (barWidth + barGap);
            if (crossIndex >= total) crossIndex = total - 1;
            else if (crossIndex < 0) crossIndex = 0;

            crossLineX = chartRect.left + chartOffsetX + (crossIndex - startIndex) * (barWidth + barGap) + barWidth / 2;
            // The loops step the index until the snapped centre falls inside chartRect, which
            // matters when a partly hidden bar was hit at either edge.
            while (crossLineX < chartRect.left && crossIndex < total - 1) {
                ++crossIndex;
                crossLineX = chartRect.left + chartOffsetX + (crossIndex - startIndex) * (barWidth + barGap) + barWidth / 2;
            }
            while (crossLineX > chartRect.right && crossIndex > 0) {
                --crossIndex;
                crossLineX = chartRect.left + chartOffsetX + (crossIndex - startIndex) * (barWidth + barGap) + barWidth / 2;
            }

            // Yields -1 when there are no bars, so nothing is fetched below.
            crossIndex = Math.min(crossIndex, total - 1);
            crossIndex = Math.max(crossIndex, total > 0 ? 0 : -1);

            // The horizontal line and price box follow the finger vertically but stay within the
            // plotting area.
            crossLineY = y;
            if (y < chartRect.top) crossLineY = chartRect.top;
            else if (y > chartRect.bottom) crossLineY = chartRect.bottom;

        } else {
            crossIndex = -1;
            crossLineX = crossLineY = -1;
        }

        KLineSnapshot node = null;
        if(crossIndex >= 0){
            node = klineNodes.get(crossIndex);
        }

        // The listener hears every change, including a cleared line (-1 and null); the node list
        // itself is sent only while locked and when the caller passes true.
        if (null != klineListener) {
            klineListener.onCrossIndexChanged(crossIndex, node);
            if(mCrossLineLocked && onFling){
                klineListener.onTimeShareDateChanged(klineNodes,crossIndex);
            }
        }

        KLineUtils.logOut(TAG,"mCrossLineIndex = "+crossIndex+" mCrossLineX = "+crossLineX+" mCrossLineY = "+crossLineY);
        invalidate();
    }

    /**
     * Recomputes the visible window from the current offsets. onKLineMove fires when the window
     * changed or the first bar is visible, which lets a listener request older history; its last
     * argument is true while dragging or flinging.
     */
    private void onChartMoved() {
        int oldStartIndex = startIndex;
        int oldEndIndex = endIndex;
        updateContentWidth();
        if (null != klineListener
                && (startIndex == 0 || (oldStartIndex != startIndex || oldEndIndex != endIndex))) {
            klineListener.onKLineMove(null != klineNodes ? klineNodes.size() : 0, startIndex, endIndex, isScrolling || scrollHelper.flinging);
        }

        if (null != klineListener) {
            klineListener.onKlineMove(endIndex, isScrolling || scrollHelper.flinging);
        }
    }

    /**
     * Pixel x of a bar's centre; barWidth/2 lands on the middle pixel because bar widths are kept
     * odd by initView and the 2 px zoom steps.
     */
    private int xOfIndex(int index) {
        return chartRect.left + chartOffsetX + (index - startIndex) * (barWidth + barGap) + barWidth / 2;
    }

    /**
     * Integer division picks the bar whose slot (bar plus trailing gap) contains x; the result is
     * capped at the last bar.
     */
    private int indexAtX(int x) {
        return Math.min(startIndex + (x - chartRect.left - chartOffsetX) / (barWidth + barGap), klineNodes.size() - 1);
    }

    private long timeAtX(int x) {
        return klineNodes.get(indexAtX(x)).time;
    }

    /**
     * Linear search for an exact time match, returning -1 when no bar has that time.
     */
    private int indexOfTime(long time) {
        for (int i = 0; i < klineNodes.size(); i++) {
            if (klineNodes.get(i).time == time) {
                return i;
            }
        }
        return -1;
    }

    private int xOfTime(long time) {
        return xOfIndex(indexOfTime(time));
    }

    //最大和最小元素
    private int extremeLabelLength;
    /**
     * Sizes for the high/low markers: extremeLabelLength is the leader line, leaderLineOffset and
     * tickHalfLength set the arrowhead, and priceLabelTextSize the label text.
     */
    private int leaderLineOffset;
    private int tickHalfLength;
    private int priceLabelTextSize;

    /**
     * Without a cross line (or without data) it marks the visible high and low instead. Otherwise
     * it draws a price box at the line's y, the horizontal and vertical lines, and a date box in
     * the date row.
     */
    private void drawCrossLine(Canvas canvas) {

        if (!mCrossLineMode && !mCrossLineLocked || !EmptyCheckUtil.isNotEmptyCollection(klineNodes)) {

            if (kLineChart != null && klineNodes != null) {
                int lowIdx = kLineChart.getMinIndex();
                int lowY = kLineChart.getCandleMinY(lowIdx);
                drawExtremeLabel(canvas, lowIdx, lowY, klineNodes.get(lowIdx).low);
                int highIdx = kLineChart.getMaxIndex();
                int highY = kLineChart.getCandleMaxY(highIdx);
                drawExtremeLabel(canvas, highIdx, highY, klineNodes.get(highIdx).high);
            }
            return;
        }
        int crossTextWidth;
        int crossRectHeight;
        paint.setPathEffect(null);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);

        // Converts the line's y back to a price through the main chart and formats it with
        // priceBase decimals.
        String y = KLineUtils.reBuildNum(priceBase, kLineChart.getPrice(crossLineY));
        int lineLeft, lineRight, rectLeft, rectRight, rectTop, rectBottom;
        crossTextWidth = (int) KLineUtils.getTextWidth(y, paint) + 2 * innerPadding;
        crossRectHeight = (int) KLineUtils.getTextHeight(paint.getFontMetrics());

        // The box is centred on the line, then moved to keep its full height inside mainRect at
        // the top or bottom edge.
        rectTop = crossLineY - crossRectHeight / 2 - smallPadding;
        rectBottom = rectTop + crossRectHeight + smallPadding * 2;
        if (rectTop < mainRect.top) {
            rectTop = mainRect.top;
            rectBottom = rectTop + crossRectHeight + smallPadding * 2;
        } else if (rectBottom > mainRect.bottom) {
            rectBottom = mainRect.bottom;
            rectTop = rectBottom - crossRectHeight - smallPadding * 2;
        }

        // The price box goes on the side away from the cross line so it never covers the line, and
        // the horizontal line runs from the box to the opposite edge.
        if (crossLineX >  mainRect.centerX()) {
            rectLeft = mainRect.left;
            rectRight = rectLeft + crossTextWidth;

            lineLeft = rectRight;
            lineRight = mainRect.right;

        } else {
            rectLeft = mainRect.right - crossTextWidth;
            rectRight = mainRect.right;

            lineLeft = mainRect.left;
            lineRight = rectLeft;
        }

        if(KLineUtils.getCrossTextColorsBg() != null){
            LinearGradient gradient = new LinearGradient(rectLeft, rectTop, rectRight, rectBottom, KLineUtils.getCrossTextColorsBg(), null, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }else {
            paint.setColor(KLineUtils.getCrossTextColorBg());
        }

        canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, paint);

        paint.setShader(null);
        paint.setColor(KLineUtils.getCrossTextColor());
        KLineUtils.drawText(canvas, paint, y, rectLeft + crossTextWidth / 2,
                rectTop + crossRectHeight / 2 + 2, 48);


        paint.setColor(KLineUtils.getCrossLineColor());
        paint.setStrokeWidth(1.5f);
        //横线
        canvas.drawLine(lineLeft, crossLineY, lineRight, crossLineY, paint);

        //竖线
        canvas.drawLine(crossLineX, mainRect.top, crossLineX, mainRect.bottom, paint);
        // The vertical line is drawn again through the indicator area, skipping the date row where
        // the date box sits.
        canvas.drawLine(crossLineX, timeRect.bottom, crossLineX, volumeRect.bottom, paint);

        // In unlocked time-share mode the box shows a fixed string resource instead of the bar's
        // date, and it is drawn with its own colours as a tappable tag.
        String date = "";
        //日期
        if (crossIndex >= 0) {
            //分时显示时间锁定是时间长按标识
            if (timeShareEnabled && !mCrossLineLocked) {
                date = ResourceUtils.getString(R.string.xf);
            } else {
                date = KLineUtils.formatDateForCrossline(klineType, klineNodes.get(crossIndex).time);
            }
        }

        // The date box is centred on the line and pushed back inside timeRect when it would
        // overflow either end.
        int dateWidth = (int) paint.measureText(date) + 2 * innerPadding;
        int dateLeft = crossLineX - dateWidth / 2;
        if (dateLeft < timeRect.left) {
            dateLeft = timeRect.left;
        } else if (dateLeft + dateWidth > timeRect.right) {
            dateLeft = timeRect.right - dateWidth;
        }

        if(KLineUtils.getCrossTextColorsBg() != null){
            LinearGradient gradient = new LinearGradient(dateLeft, timeRect.top, dateLeft+dateWidth, timeRect.bottom, KLineUtils.getCrossTextColorsBg(), null, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }else {
            paint.setColor(KLineUtils.getCrossTextColorBg());
        }

        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        crossLabelRect.set(dateLeft, timeRect.top, dateLeft + dateWidth, timeRect.bottom);

        //分时显示时间锁定是时间长按标识
        if (timeShareEnabled && !mCrossLineLocked) {
            paint.setColor(KLineUtils.getCheckTimeShareBg());
            canvas.drawRoundRect(crossLabelRect, UiUtil.dp2px(1.5f), UiUtil.dp2px(1.5f), paint);
        } else {
            paint.setColor(KLineUtils.getCrossTextColorBg());
            canvas.drawRect(crossLabelRect, paint);
        }

        paint.setShader(null);

        // 将文字绘制在视图中间
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Offset from the box centre to the text baseline: half the font height minus the descent.
        float tx = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.descent;

        //分时显示时间锁定是时间长按标识
        if (timeShareEnabled && !mCrossLineLocked) {
            paint.setColor(KLineUtils.getCheckTimeTextColor());
        } else {
            paint.setColor(KLineUtils.getCrossTextColor());
        }

        paint.setTextAlign(Paint.Align.CENTER);
        int dateTex = (int) (crossLabelRect.centerY() + tx);
        // 绘制文本
        canvas.drawText(date, crossLabelRect.centerX(), dateTex, paint);
    }

    /**
     * Marks a high or low price with a short arrow and a leader line ending in the price text. The
     * label goes right of the bar when it fits before chartRect.right and left otherwise; the text
     * y moves 2 px inward when it would cross mainRect's top or bottom.
     */
    private void drawExtremeLabel(Canvas canvas, int idx, int y, double priceVal) {
        if (barWidth == minBarWidth) {
            return;
        }

        paint.setTextSize(priceLabelTextSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(KLineUtils.getTextColorLabel());
        paint.setStrokeWidth(1);
        // Same bar-centre formula as xOfIndex, clamped so a marker for a partly visible bar stays
        // inside the plotting area.
        int x = chartRect.left + chartOffsetX + (idx - startIndex) * (barWidth + barGap) + barWidth / 2;

        if (x < chartRect.left) {
            x = chartRect.left ;
        } else if (x > chartRect.right) {
            x = chartRect.right;
        }
        String value = KLineUtils.reBuildNum(priceBase,priceVal);
        int vilWidth = KLineUtils.getTextWidth(value, paint);
        int viewW = extremeLabelLength  + leaderLineOffset + vilWidth;

        Path path = new Path();
        int viewHeight = KLineUtils.getTextHeight(paint.getFontMetrics()) / 2;
        int textY = y;
        // 下方超出区域调整
        if (textY + viewHeight > mainRect.bottom) {
            textY = y - 2;
        }
        // 上方超出区域调整
        else if (textY - viewHeight < mainRect.top) {
            textY = y + 2;
        }
        if (x + viewW < chartRect.right) {

            canvas.drawLine(x, y, x + leaderLineOffset, y - tickHalfLength /2,paint);
            canvas.drawLine(x, y, x + leaderLineOffset, y + tickHalfLength/2, paint);

            canvas.drawLine(x, y, x + extremeLabelLength, y, paint);
            KLineUtils.drawText(canvas, paint, value, x + extremeLabelLength, textY, 16);

        } else {
            canvas.drawPath(path, paint);

            canvas.drawLine(x, y, x - leaderLineOffset, y - tickHalfLength / 2, paint);
            canvas.drawLine(x, y, x - leaderLineOffset, y + tickHalfLength / 2, paint);

            canvas.drawLine(x, y,x - extremeLabelLength, y, paint);
            KLineUtils.drawText(canvas, paint, value, x - extremeLabelLength - vilWidth, textY, 16);
        }
    }


    private boolean isScrolling;
    private boolean isZooming;
    private int lastPinchDistance = -1;
    private boolean layoutReady = false;
    private boolean autoHideCrossLine = false;
    /**
     * Set by each zoom step and cleared on ACTION_DOWN; while set, single-finger moves do not
     * scroll, so lifting one finger after a pinch does not jolt the chart.
     */
    private boolean isZoomRequested = false;//检测双指缩放

    public KLineView(Context context) {
        this(context, null);
    }

    public KLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The inherited drawing view is initialized before initView, which creates the paint and sizes
     * used by layout and drawing.
     */
    public KLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawingView();
        initView();
    }

    private boolean showSubTech = true;

    /**
     * Share of chartHeight for the main chart and the indicator area; setSubTechVisible switches
     * them to 1.0 and 0.0.
     */
    private double mainHeightRatio = 0.77;
    private double subHeightRatio = 0.23;

    /**
     * Number of text rows reserved in chartHeight: main label, date row and indicator label, or
     * two when the indicator area is hidden.
     */
    private int subSectionCount = 3;

    /**
     * Switching visibility changes the height split, so the main chart is rebuilt for its new
     * rects and a new layout pass is requested.
     */
    public void setSubTechVisible(boolean visible) {
        if(showSubTech == visible) return;
        showSubTech = visible;
        if (visible) {
            mainHeightRatio = 0.77;
            subHeightRatio = 0.23;
            subSectionCount = 3;
        } else {
            mainHeightRatio = 1.0;
            subHeightRatio = 0.0;
            subSectionCount = 2;
        }
        requestMainChartRebuild();
        requestLayout();
    }


    /**
     * Reports horizontal scroll in both directions whatever the current position.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }


    /**
     * -1 means no cost price; onDraw skips the dashed cost line in that case.
     */
    private double holdCostPrice = -1;//持仓成本计算

    private boolean showCostLine = false;

    /**
     * Set by tapping the crossline date box in time-share mode; a locked line stays at its screen
     * position and is recomputed after scrolls, flings and data changes, and blocks click and
     * double-click callbacks.
     */
    private boolean mCrossLineLocked = false;
    private boolean timeShareEnabled = false;//分时锁定显示

    private SignalRightResponse signalRight = null;


    /**
     * The detached label views are painted by translating the canvas, vertically centring each
     * label in its text row; nothing is drawn when the indicator area or tech pop is off.
     */
    private void drawTechViews(Canvas canvas) {
        if (!showSubTech) return;
        if (techPopEnabled) {
            canvas.save();
            canvas.translate(innerPadding, (textLineHeight - subTechHeight) / 2.0f);
            getMainTechView().draw(canvas);
            canvas.restore();

            canvas.save();
            canvas.translate(innerPadding, timeRect.bottom + smallPadding + (textLineHeight - subTechHeight) / 2.0f);
            getSubTechView().draw(canvas);
            canvas.restore();
        }
    }



    /**
     * Subscribes to TradeConfig events on the app bus; each event reloads the indicator cycle list
     * and prepends the option-specific entry for US stock options. The Disposable is kept so
     * detach can end the subscription.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.i(TAG, "onAttachedToWindow");
        SingleManager.getRxBus().toObservable(TradeConfig.class).subscribe(new NextObserver<TradeConfig>(){
            @Override
            public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {
                super.onSubscribe(d);
                busSubscription = d;
            }

            @Override
            public void onNext(TradeConfig response) {
                super.onNext(response);
                techNames = Settings2.getInstance().getTechNames();
                //美股期权需要添加此指标
                if(stock!= null && stock.isUSStockOpt()){
                    techNames.add(0,ResourceUtils.getString(R.string.px4));
                }
            }
        });
    }

    private io.reactivex.rxjava3.disposables.Disposable busSubscription;

    /**
     * Disposing here stops bus events from reaching a view that is no longer attached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.i(TAG, "onDetachedFromWindow");
        if (busSubscription != null && !busSubscription.isDisposed()) {
            busSubscription.dispose();
            busSubscription = null;
        }
    }

    /**
     * Called by the framework during drawing after an invalidate, which is how each fling frame is
     * advanced.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        scrollHelper.continueScroll();
    }

    /**
     * Turns a dragged shape point into time and price. The time comes from the bar under x, and
     * offsetRatio keeps the distance from that bar's centre in bar widths (5 px right of a 13 px
     * bar is 0.38), so the point stays on the same part of the bar after zooming.
     */
    @Override
    @NonNull
    public DrawPoint dataConvertMove(@NonNull DrawPoint point, float dx, float dy, boolean isMagnet) {
        DrawPoint result;
        // A moved point keeps its last raw position (-1 means none), so consecutive drags
        // accumulate from where the finger last was.
        if (point.getMoveX() != -1f && point.getMoveY() != -1f) {
            result = new DrawPoint(point.getMoveX() + dx, point.getMoveY() + dy);
        } else {
            result = new DrawPoint(point.getX() + dx, point.getY() + dy);
        }
        result.setTime(timeAtX((int) result.getX()));
        result.setPrice(kLineChart.getPrice((int) result.getY()));
        int timeX = xOfTime(result.getTime());
        float diffX = result.getX() - timeX;
        result.setOffsetRatio(diffX / barWidth);
        DrawManager config = DrawManager.instance;
        float magnetOffsetX = config.getConfig().getMagnet().getRangeX();
        boolean isMagnetX = Math.abs(diffX) < magnetOffsetX;
        result.setMoveX(result.getX());
        result.setMoveY(result.getY());
        Logger.d("KLineView", "dataConvertMove isMagnetX = " + isMagnetX + " isMagnet= " + isMagnet
                + " magnetOffsetX= " + magnetOffsetX + " diffX= " + diffX + " xFromTime= " + timeX
                + " x= " + result.getX());
        // Magnet snapping needs the caller's flag and x within the configured horizontal range;
        // the point then snaps to whichever of high, low, open or close is nearest, provided that
        // price's y is within the vertical range.
        if (isMagnet && isMagnetX) {
            int index = indexAtX((int) result.getX());
            KLineSnapshot node = klineNodes.get(index);
            Logger.d("KLineView", "dataConvertMove moveX = " + SingleManager.getGson().toJson(node));
            // 吸附到最近的开高低收价格
            double magnetPrice = MagnetUtil.nearestPrice(result.getPrice(), node.high, node.low, node.open, node.close);
            float magnetY = kLineChart.getYPositionWithPrice(magnetPrice);
            float magnetOffsetY = config.getConfig().getMagnet().getRangeY();
            if (Math.abs(magnetY - result.getY()) < magnetOffsetY) {
                result.setPrice(magnetPrice);
                result.setY(magnetY);
                // A snapped point sits exactly on the bar centre, hence the zero ratio.
                result.setX((float) timeX);
                result.setOffsetRatio(0f);
            }
        }
        return result;
    }

    @Override
    @NonNull
    public DrawPoint dataConvertValue(@NonNull DrawPoint point, boolean isMagnet) {
        // Same mapping as dataConvertMove without magnet handling, and it fills in the given
        // point.
        point.setTime(timeAtX((int) point.getX()));
        int timeX = xOfTime(point.getTime());
        float diffX = point.getX() - timeX;
        point.setPrice(kLineChart.getPrice((int) point.getY()));
        point.setOffsetRatio(diffX / barWidth);
        return point;
    }

    @Override
    @NonNull
    public DrawPoint dataConvertXY(@NonNull DrawPoint point, boolean isMagnet) {
        // Inverse mapping: time to bar centre plus offsetRatio bar widths, price to y through the
        // main chart, so saved shapes follow scrolling and zooming.
        float timeX = xOfTime(point.getTime());
        float priceY = kLineChart.getYPositionWithPrice(point.getPrice());
        point.setX((float) (timeX + point.getOffsetRatio() * barWidth));
        Logger.d("KLineView", "dataConvertXY  offsetRatio = " + point.getOffsetRatio());
        point.setY(priceY);
        return point;
    }

    @Override
    public void drawShape(@NonNull Canvas canvas) {
        getDrawingView().drawWithCache(canvas, klineType, startIndex, endIndex, barWidth, chartOffsetX);
    }

    public int getTextHeight() {
        return textLineHeight;
    }

    /**
     * Draws the grid (three horizontal and two vertical dividers in the main area), then candles,
     * shapes, the indicator with its max/centre/min labels, tech labels, cost line, borders, the
     * dates at both ends, and finally the cross line on top. With no bars only the grid is drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        KLineUtils.logOut(TAG, "KLineView onDraw start");
        canvas.save();
        paint.setPathEffect(null);
        paint.setColor(KLineUtils.getDividerColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setTextAlign(Paint.Align.LEFT);

        //绘制主图
        //横向线条
        int dividerOffset = KLineUtils.dip2px(1);
        int left = mainRect.left + dividerOffset;
        int right = mainRect.right - dividerOffset;

        float perHeight = 1f * mainRect.height() / (4);
        float yPos = mainRect.top;
        for (int i = 1; i < 4; i++) {
            yPos = yPos + perHeight;
            canvas.drawLine(left, yPos, right, yPos, paint);
        }
        float xPos = mainRect.left;
        int top = mainRect.top + dividerOffset;
        int bottom = mainRect.bottom - dividerOffset;
        float perWith = mainRect.width() * 1f / 3;
        for (int i = 1; i < 3; i++) {
            xPos = xPos + perWith;
            canvas.drawLine(xPos, top, xPos, bottom, paint);
        }

        KLineUtils.logOut(TAG,"mStartIndex = "+startIndex +"  mEndIndex = "+endIndex);

        if (klineNodes == null || klineNodes.isEmpty()) {
            return;
        }

        if (startIndex >= 0 && endIndex >= startIndex) {
            int count = null == klineNodes ? 0 : klineNodes.size();
            // Indexes are clamped to the current list in case it shrank since the last range
            // calculation.
            crossIndex = Math.min(crossIndex, count - 1);
            endIndex = Math.min(endIndex, count - 1);
            endIndex = Math.max(endIndex, 0);

            if (null != kLineChart) {
                Logger.d("KLineView", "draw mKLineChart="+kLineChart);
                kLineChart.draw(canvas, chartOffsetX, startIndex, endIndex, barWidth, barGap, crossIndex, klineType);
                //画K线的时候同步绘制画线
                if (getDrawingView().hasShapes()) {
                    getDrawingView().drawWithCache(canvas, klineType, startIndex, endIndex, barWidth, chartOffsetX);
                    setDrawn(true);
                } else {
                    setDrawn(false);
                }
            }

            //绘制副图
            IndicatorChart subChart = subTechChart;
            if (showSubTech && subChart != null) {
                subChart.draw(canvas, chartOffsetX, startIndex, endIndex, barWidth, barGap, crossIndex, klineType);

                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(textSize);
                paint.setColor(KLineUtils.getTextColorTitle());
                paint.setTypeface(KLineUtils.getTextMediumTypeFace());
                KLineUtils.drawText(canvas, paint, subChart.getMaxValueString(), subRect.left, volumeRect.top - 2, 4);
                KLineUtils.drawText(canvas, paint, subChart.getCenterValueString(), subRect, 16);
                KLineUtils.drawText(canvas, paint, subChart.getMinValueString(), subRect.left, volumeRect.bottom + 2, 8);
                paint.setTypeface(KLineUtils.getTextTypeFace());
            }
        }

        drawTechViews(canvas);

        //绘制持仓数据
        if (holdCostPrice != -1 && showCostLine && kLineChart != null) {
            paint.setColor(KLineUtils.getCostDashLineColor());
            paint.setStrokeWidth(2.5f);
            paint.setPathEffect(KLineUtils.getDashPathEffect());
            float costY = kLineChart.getYPositionWithPrice(holdCostPrice);
            if (costY >= chartRect.top && costY <= chartRect.bottom) {
                canvas.drawLine(chartRect.left, costY, chartRect.right, costY, paint);
            }
        }

        paint.setPathEffect(null);
        paint.setColor(KLineUtils.getDividerColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawRect(mainRect, paint);

        canvas.drawRect(volumeRect, paint);

        paint.setPathEffect(null);
        paint.setColor(KLineUtils.getDividerColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawLine(volumeRect.left, subRect.centerY(), volumeRect.right, subRect.centerY(), paint);

        top = volumeRect.top + dividerOffset;
        bottom = volumeRect.bottom - dividerOffset;

        perWith = volumeRect.width() * 1f / 3;
        xPos = volumeRect.left;
        for (int i = 1; i < 3; i++) {
            xPos = xPos + perWith;
            canvas.drawLine(xPos, top, xPos, bottom, paint);
        }

        //底部日期
        if (startIndex >= 0 && endIndex >= startIndex && klineNodes != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(KLineUtils.getTextColorDefault());
            paint.setTextSize(textSize);
            String start = KLineUtils.formatDate(klineType, klineNodes.get(startIndex).time);
            KLineUtils.drawText(canvas, paint, start, timeRect, 17);
            String end = KLineUtils.formatDate(klineType, klineNodes.get(endIndex).time);
            KLineUtils.drawText(canvas, paint, end, timeRect, 18);

        }
        drawCrossLine(canvas);
        canvas.restore();
        KLineUtils.logOut(TAG, "KLineView onDraw end");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        KLineUtils.logOut(TAG, "onMeasure widthMeasureSpec = " + widthMeasureSpec + "  heightMeasureSpec = " + heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The whole chart is laid out from the measured size on every measure pass.
        layoutChart(width, height);

    }


    /**
     * While scrolling, zooming or showing the cross line, the parent is told not to intercept, so
     * a scrolling container cannot take the gesture; otherwise a finger-up gives the drawing layer
     * a chance to select a shape.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
       if (isScrolling || isZooming || mCrossLineMode) {
           getParent().requestDisallowInterceptTouchEvent(true);
       }else {
           if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
               drawingView.selectOnTap(ev);
           }
       }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        KLineUtils.logOut(TAG, "touchEvent:"  + event.toString());
        // Drawing or selecting shapes takes precedence: the pending long press is dropped and the
        // event is not consumed here.
        if (getDrawingView().isDrawing() || getDrawingView().isSelecting()) {
            removeCallbacks(mLongPressRunnable);
            mPressToCrossLine = false;
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (!isZooming) {
            if(!mCrossLineMode){
                if(kLineChart!=null){
                    scrollHelper.onTouch(event);//长按模式不滚动
                }
            }
        }
        
        if (event.getAction() == 150994943) {
            // 异常的action值按取消处理
            event.setAction(MotionEvent.ACTION_CANCEL);
        }

        // On down, a locked line just leaves cross line mode. In unlocked mode a tap outside the
        // date box (20 px above and below, 30 px to each side) or outside time-share mode hides
        // the line, while a tap on it in time-share mode locks it and ends the gesture as a
        // cancel. Otherwise a new scroll or long press begins.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                isZoomRequested = false;//缩放请求重置
                touchDownX = x;
                touchDownY = y;
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mPressToCrossLine = true;
                removeCallbacks(mAutoHideRunnable);

                if (mCrossLineLocked) {
                    mCrossLineMode = false;
                    scrollDeltaX = 0;
                    isScrolling = false;
                } else if (mCrossLineMode) {
                    float top = crossLabelRect.top - 20 ;
                    float bottom = crossLabelRect.bottom + 20 ;
                    float left = crossLabelRect.left - 30 ;
                    float right = crossLabelRect.right + 30 ;

                    //若触碰点不在十字线日期标签附近,执行下面逻辑
                    if (x > right || x < left || y < top || y > bottom ||!timeShareEnabled) {
                        //关闭 mCrossLineMode
                        mCrossLineMode = false;
                        mPressToCrossLine = false;
                        moveCrossLine(x,y);
                    }else{
                        mCrossLineLocked = true;
                        updateCrossLine(crossLineX,crossLineY,true);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return super.onTouchEvent(event);
                    }
                }else {
                    mPressToCrossLine = true;
                    scrollDeltaX = 0;
                    isScrolling = false;
                }
                // 非该边缘标记的触摸才延迟进入十字线模式
                if (chartRect.contains(x, y) || subRect.contains(x, y)) {
                    // Inside either plot area a long press starts the cross line after 250 ms,
                    // unless the down event's edge flags carry this bit.
                    if ((event.getEdgeFlags() & 0x8000000) == 0) {
                        postDelayed(mLongPressRunnable, 250);
                    }else {
                        mPressToCrossLine = false;
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mCrossLineMode) {
                    //十字线移动
                    moveCrossLine(x, y);
                } else if (isZooming && event.getPointerCount() >= 2) {
                    // 只处理双指缩放
                    float dx = event.getX(0) - event.getX(1);
                    float dy = event.getY(0) - event.getY(1);
                    // Each zoom step waits until the finger distance changes by more than
                    // zoomThreshold from the last step. Example: last 300 px, now 350 px,
                    // threshold 45 px gives zoomOut, widening bars by 2 px.
                    int pinchDistance = (int) Math.sqrt(dx * dx + dy * dy);
                    if (lastPinchDistance > 0) {
                        int oldBarWidth = barWidth;
                        if (pinchDistance - lastPinchDistance > zoomThreshold) {
                            // 双指分开
                            lastPinchDistance = pinchDistance;
                            zoomOut();
                        } else if (lastPinchDistance - pinchDistance > zoomThreshold) {
                            lastPinchDistance = pinchDistance;
                            zoomIn();
                        }
                        if (null != klineListener) {
                            klineListener.onZoomChanged(oldBarWidth, barWidth);
                        }
                    } else {
                        lastPinchDistance = pinchDistance;
                    }
                } else if (null != kLineChart && !isZoomRequested) {
                    //左右滑动K线图
                    if (isZooming) {
                        isZooming = false;
                        lastPinchDistance = -1;
                    }

                    // Dragging left makes dx positive, which raises the offset and brings later
                    // bars into view; scrolling starts only once the finger passes touchSlop.
                    int dx = touchDownX - x;
                    if (!isScrolling) {
                        isScrolling = Math.abs(dx) > touchSlop;
                        if (isScrolling) {
                            mPressToCrossLine = false;
                            ViewParent parent = getParent();
                            if (null != parent) {
                                parent.requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    }
                    if (isScrolling) {
                        scrollDeltaX = dx;
                        onChartMoved();
                        invalidate();
                    }
                }
                if(mPressToCrossLine){
                    // Moving beyond the slop in raw screen coordinates cancels the pending long
                    // press.
                    if(Math.abs(event.getRawX() - mDownRawX) > touchSlop || Math.abs(event.getRawY() - mDownRawY) > touchSlop){
                        mPressToCrossLine = false;
                    }
                }

                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // With autoHideCrossLine the cross line is cleared after 3 s, but not while it is
                // locked in time-share mode.
                if (mCrossLineMode) {
                    if (autoHideCrossLine) {
                        if (!mCrossLineLocked||!timeShareEnabled){
                            //释放十字线
                            postDelayed(mAutoHideRunnable, 3000);
                        }
                    }
                } else if (isZooming) {
                    isZooming = false;
                    lastPinchDistance = -1;
                } else if (isScrolling) {
                    isScrolling = false;
                    // Same commit and clamp as settleFling: the offset stays within [0,
                    // contentWidth - half the chart width].
                    scrollOffset += scrollDeltaX;
                    scrollDeltaX = 0;
                    if (scrollOffset > contentWidth - chartRect.width() / 2) {
                        //最多反向滑动半个屏幕
                        scrollOffset = contentWidth - chartRect.width() / 2;
                    }
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }
                    onChartMoved();
                } else if (mPressToCrossLine && !(Math.abs(event.getRawX() - mDownRawX) > touchSlop)
                        && !(Math.abs(event.getRawY() - mDownRawY) > touchSlop)) {
                    if (mainTechRect.contains(x, y)) {
                        if (null != klineListener) {
                            klineListener.onMainTechClick(this, mainTechRect, x, y);
                        }
                    } else if (subTechRect.contains(x, y)) {
                        if (null != klineListener) {
                            klineListener.onSubTechClick(this, subTechViewRect);
                        }
                    } else if (!techChangeEnabled || chartRect.contains(x, y)) {
                        if (null != klineListener && !mCrossLineLocked) {
                            klineListener.onChartClick();
                        }
                    } else {
                        if (techChangeEnabled && subRect.contains(x, y)) {
                            String newTech = nextTechName(subChartType);
                            if (!subChartType.equals(newTech)) {
                                setTechChartType(newTech);
                                if (null != klineListener) {
                                    klineListener.onTechChange(subChartType);
                                }
                            }
                        }
                    }
                }
                removeCallbacks(mLongPressRunnable);
                mPressToCrossLine =false;

                //分时且开启十字线锁定
                if (mCrossLineLocked) {
                    updateCrossLine(x,y,true);
                } else {
                    invalidate();
                }
                return true;
            }
            // A second finger switches to zooming unless the cross line is showing, and cancels
            // the long press.
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (!mCrossLineMode) {
                    mPressToCrossLine = false;
                    if (null != kLineChart) {
                        isZooming = true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                if (isZooming) {
                    lastPinchDistance = -1;
                }
                break;
            }
        }
        return true;
    }

    /**
     * Finds the name case-insensitively and returns the next one in lower case. The last entry or
     * an unknown name wraps to the first; for example ["MACD","KDJ","RSI"] with "rsi" gives
     * "macd".
     */
    private String nextTechName(String techName) {
        for (int i = 0; i < techNames.size(); i++) {
            if (techName.equalsIgnoreCase(techNames.get(i))) {
                if (i < techNames.size() - 1) {
                    return techNames.get(i + 1).toLowerCase();
                } else {
                    break;
                }
            }
        }
        return techNames.get(0).toLowerCase();
    }

    /**
     * Content width is count*(barWidth+barGap) - barGap; 100 bars of 13 px with 4 px gaps give
     * 1696 px. The first computation (contentWidth 0) jumps to the newest bars, growth adds the
     * extra width to the offset, which keeps the same bars in view when new bars come before them,
     * and shrinking jumps to the right end again.
     */
    private void updateContentWidth() {
        int count = null == klineNodes ? 0 : klineNodes.size();
        int newWidth = count * (barWidth + barGap) - barGap;
        int newContentWidth = chartRect.width();
        if (contentWidth == 0) {
            contentWidth = newWidth;
            if (contentWidth <= newContentWidth) {
                scrollOffset = 0;
            } else {
                scrollOffset = contentWidth - newContentWidth;
            }
        } else {
            if (contentWidth < newWidth) {
                scrollOffset += (newWidth - contentWidth);
            } else if (contentWidth > newWidth) {
                if(newWidth <= newContentWidth){
                    scrollOffset = 0;
                }else {
                    scrollOffset = newWidth - newContentWidth;
                }
            }
            contentWidth = newWidth;
        }
        calculateDisplaySection();
    }

    private void moveCrossLine(int x, int y) {
        updateCrossLine(x, y, false);
    }

    /**
     * Converts the offset to a window. Example: offset 100 with 17 px slots gives startIndex 5 and
     * chartOffsetX -15, and endIndex grows until the next bar would start past chartRect's width
     * or the last bar is reached.
     */
    private void calculateDisplaySection() {
        KLineUtils.logOut(TAG, "calculateDispSection");
        int dataCnt = null == klineNodes ? 0 : klineNodes.size();
        if (dataCnt > 0) {
            int offset = scrollOffset + scrollDeltaX;
            // Content narrower than the chart is drawn from the left edge with no scrolling.
            if (offset < 0 || contentWidth < chartRect.width()) {
                offset = 0;
            } else {
                //最多反向移动半个屏幕
                offset = Math.min(offset, contentWidth - chartRect.width() / 2);
            }

            startIndex = offset / (barWidth + barGap);
            if (startIndex <= 0) {
                startIndex = 0;
            }

            chartOffsetX = -offset + (barWidth + barGap) * startIndex;
            endIndex = startIndex;
            while ((endIndex - startIndex + 1) * (barWidth + barGap) + chartOffsetX < chartRect.width() && endIndex < dataCnt - 1) {
                ++endIndex;
            }
        }

        KLineUtils.logOut(TAG, "calculateDispSection end mStartIndex = " + startIndex
                + "  mEndIndex = " + endIndex + " mChartOffsetX = " + chartOffsetX);

    }

    private Paint paint;
    private int textSize;
    private int axisTextSize;
    private DashPathEffect dashEffect;
    private int innerPadding, smallPadding;
    private int textLineHeight;
    private int subTechHeight;

    /**
     * 相邻两个元素间距barWidth / 3
     */
    private int barWidth, barGap;
    /**
     * Upper bound for zoomOut, forced odd like barWidth so the 2 px zoom steps keep both odd.
     */
    private int maxBarWidth;

    private KLineListener klineListener;

    private KLineCandle kLineChart;

    private IndicatorChart subTechChart;

    private String TAG = "KLineView";

    private boolean mPressToCrossLine = false;
    private float mDownRawX;
    private float mDownRawY;

    /**
     * 0 means not yet computed, which tells updateContentWidth to scroll to the newest bars;
     * several methods reset it to get that effect.
     */
    private int contentWidth;

    /**
     * Stored so each newly built chart gets the same margin as the current one.
     */
    private int topLabelMargin;
    private int subTopLabelMargin;


    /**
     * Converts the dp sizes to pixels. Bar width is made odd (12 px becomes 13) so bars have a
     * centre pixel, and the gap is a third of the starting width; the gap is not changed by
     * zooming.
     */
    private void initView() {
        KLineUtils.logOut(TAG, "KLineView initView");
        KLineUtils.init(getContext());//初始化
        scrollHelper = new GestureScroller();
        axisTextSize = KLineUtils.sp2px(8);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // textSize is still 0 at this point; the paint gets its real size once textSize is
        // computed below.
        paint.setTextSize(textSize);
        paint.setTypeface(KLineUtils.getTextTypeFace());

        int divider = KLineUtils.dip2px(1);
        dashEffect = new DashPathEffect(
                new float[]{divider, divider, 2 * divider, divider, 3 * divider, divider}, 0);

        innerPadding = KLineUtils.dip2px(2);
        smallPadding = KLineUtils.dip2px(1);

        maxBarWidth = KLineUtils.dip2px(16);
        if (maxBarWidth % 2 == 0) ++maxBarWidth; //奇数

        barWidth = KLineUtils.dip2px(4.1f);
        if (barWidth % 2 == 0) ++barWidth;

        barGap = barWidth / 3;

        textLineHeight = KLineUtils.dip2px(18);
        subTechHeight = KLineUtils.dip2px(12.5f);


        minTechWidth = KLineUtils.dip2px(32);

        textSize = KLineUtils.dip2px(10);

        paint.setTextSize(textSize);


        leaderLineOffset = KLineUtils.dip2px(4);
        tickHalfLength = KLineUtils.dip2px(4);
        extremeLabelLength = KLineUtils.dip2px(20);
        priceLabelTextSize = KLineUtils.dip2px(7);

        zoomThreshold = KLineUtils.dip2px(15);

    }

    /**
     * The initial value is replaced by 15dp in pixels in initView.
     */
    private int zoomThreshold = 22;

    /**
     * Narrows bars by 2 px down to minBarWidth; the flag blocks single-finger scrolling for the
     * rest of the gesture.
     */
    private void zoomIn() {
        KLineUtils.logOut(TAG, "zoomIn");
        isZoomRequested = true;
        if (barWidth == 1) {
            return;
        }
        int w = barWidth - 2;
        if(w<minBarWidth){
            w = minBarWidth;
        }
        applyBarWidth(w);
        invalidate();
    }


    /**
     * Widens bars by 2 px up to maxBarWidth.
     */
    private void zoomOut() {
        KLineUtils.logOut(TAG, "zoomOut");
        isZoomRequested = true;
        if (barWidth == maxBarWidth) {
            return;
        }
        int w = barWidth + 2;
        if(w>maxBarWidth){
            w = maxBarWidth;
        }
        applyBarWidth(w);
        invalidate();
    }


    /**
     * Keeps the bar at the viewport centre in place while zooming. Example: width 600, offset
     * 1000, old content 2000 gives centre 1300; with new content 3000 it becomes 1950, so the
     * offset is 1650, clamped to [0, 2400]. Content that fits resets the offset to 0.
     */
    private void applyBarWidth(int newBarWidth) {
        int count = null == klineNodes ? 0 : klineNodes.size();
        int newWidth = count * (newBarWidth + barGap) - barGap;
        int width = chartRect.width();

        if (newWidth <= width) {
            this.scrollOffset = 0;
        } else {
            float mid = this.scrollOffset + width / 2;
            mid = mid * ((float) newWidth / this.contentWidth);
            this.scrollOffset = (int) mid - width / 2;
            if (this.scrollOffset < 0) {
                this.scrollOffset = 0;
            } else if (this.scrollOffset > newWidth - width) {
                this.scrollOffset = newWidth - width;
            }
        }
        this.contentWidth = newWidth;
        this.barWidth = newBarWidth;

        calculateDisplaySection();
    }

    /**
     * 更新加载更多的数据
     */
    public void addKLineData(KLineStream items) {
        // Merges a batch of bars into timeNodeMap on a pool thread and swaps in the result on the
        // main thread. Streams that are not a data source, or carry no bars, are ignored.
        KLineUtils.logOut(TAG, "addKLineData items = " + items);
        if (null == items) return;

        if (!items.isDataSource() || items.getDatas() == null || items.getDatas().size() == 0)
            return;

        this.priceBase = items.getPrice_base();
        KLineUtils.logOut(TAG, "items length = " + items.getDatas().size());

        //加载历史数据
        SingleManager.getThreadPool().execute(() -> {
            // Runs on a worker thread; the map is locked while merging so the history and event
            // tasks cannot interleave with it.
            List<KLineSnapshot> filters = toNodes(items.getDatas());
            List<KLineSnapshot> showNodes = new ArrayList<>();
            KLineSnapshot prevNode = null;
            synchronized (timeNodeMap) {
                // A pushed single bar whose time equals the newest key is an update of the last
                // bar; the old node is kept so the charts can update just that bar.
                if (items.isPushSource()) {
                    if (timeNodeMap.size() > 0 && filters.size() == 1 && filters.get(0).time == timeNodeMap.lastKey()) {
                        prevNode = timeNodeMap.lastEntry().getValue();
                    }
                }
                for (KLineSnapshot node : filters) {
                    // A replaced bar keeps the events and signal already attached to the bar of
                    // the same time, so reloading prices does not drop them.
                    KLineSnapshot matchNode = timeNodeMap.get(node.time);
                    if (null != matchNode) {
                        node.eventsBean = matchNode.eventsBean;
                        node.signal = matchNode.signal;
                    }
                    timeNodeMap.put(node.time, node);
                }
                showNodes.addAll(timeNodeMap.values());
            }

            if (showNodes.size() == 0) {
                return;
            }

            // The cheap last-bar path needs both charts to exist; otherwise both charts are built
            // here, off the main thread, and only the swap is posted.
            KLineSnapshot realPrevNode = prevNode;
            if (null != realPrevNode && null != kLineChart && null != subTechChart) {
                post(() -> updateLastNode(showNodes, realPrevNode));
            } else {
                KLineCandle newCandle = createMainChart(mainChartType, showNodes, chartRect, mainTechRect);
                IndicatorChart newVolume= createSubChart(subChartType, showNodes, subRect, subTechRect);
                post(() -> applyLoadedData(showNodes, newCandle, newVolume));
            }
        });
    }

    /**
     * Chooses the main chart class from the type key and builds it by reflection through one
     * shared seven-argument constructor signature; unknown keys give a plain KLineCandle. The
     * current display flags and listener are copied onto the new chart, and a SignalIndicatorChart
     * also receives the signal-right data.
     */
    private KLineCandle createMainChart(String techType, List<KLineSnapshot> nodes, Rect rect, Rect techRect) {
        if (nodes == null) {
            return null;
        }
        Class<?> chartClass;
        switch (techType) {
            case "zaldavex_channel":
                chartClass = SignalIndicatorChart.class;
                break;
            case "ma":
                chartClass = KLineMaChart.class;
                break;
            case "ema":
                chartClass = EmaChart.class;
                break;
            case "sar":
                chartClass = DotIndicatorChart.class;
                break;
            case "boll":
                chartClass = BollChart.class;
                break;
            default:
                chartClass = KLineCandle.class;
                break;
        }
        KLineCandle chart;
        try {
            Constructor<?> constructor = chartClass.getDeclaredConstructor(Stock.class, List.class, Rect.class,
                    Rect.class, int.class, int.class, int.class);
            constructor.setAccessible(true);
            chart = (KLineCandle) constructor.newInstance(stock, nodes, rect, techRect, textSize, axisTextSize, priceBase);
        } catch (Exception e) {
            // Any failure falls back to KLineMaChart on the view's own rects, not the rects passed in.
            Logger.d("KLineView", "bulidKLineCandleChart;Exception=" + e + ";" + e.getCause());
            chart = new KLineMaChart(stock, nodes, chartRect, mainTechRect, textSize, axisTextSize, priceBase);
        }
        chart.setTopLabelMargin(topLabelMargin);
        chart.setShowPriceLine(showPriceLine);
        chart.setShowOrderTrade(showOrderTrade);
        chart.setShowCompanyAct(showCompanyAct);
        chart.setKLineShape(klineShape);
        chart.setShowAboutIcon(showAboutIcon);
        chart.setAdjustType(showAdjustType);
        chart.setKlineChatListener(chatListener);
        if (chart instanceof SignalIndicatorChart) {
            ((SignalIndicatorChart) chart).setHasSignalRight(signalRight);
        }
        Logger.d("KLineView", "bulidKLineCandleChart;techType=" + techType + ";chart=" + chart);
        return chart;
    }

    /**
     * Same reflective construction for the indicator chart; an empty type returns null, and
     * "volume" or any unknown key gives VolumeChart.
     */
    private IndicatorChart createSubChart(String techType, List<KLineSnapshot> nodes, Rect rect, Rect techRect) {
        if (nodes == null || TextUtils.isEmpty(techType)) {
            return null;
        }
        Class<?> chartClass;
        switch (techType) {
            case "macd":
                chartClass = MacdChart.class;
                break;
            case "kdj":
                chartClass = KdjChart.class;
                break;
            case "rsi":
                chartClass = RsiChart.class;
                break;
            case "arbr":
                chartClass = ArbrChart.class;
                break;
            case "dma":
                chartClass = DmaChart.class;
                break;
            case "emv":
                chartClass = EmvChart.class;
                break;
            case "wr":
                chartClass = WilliamsRChart.class;
                break;
            case "cr":
                chartClass = CrMovingAverageChart.class;
                break;
            case "mavol":
                chartClass = VolumeMaChart.class;
                break;
            case "iv":
                chartClass = IvChart.class;
                break;
            case "volume":
            default:
                chartClass = VolumeChart.class;
                break;
        }
        IndicatorChart chart;
        try {
            Constructor<?> constructor = chartClass.getDeclaredConstructor(Stock.class, List.class, Rect.class,
                    Rect.class, int.class, int.class, int.class);
            constructor.setAccessible(true);
            chart = (BaseIndicatorChart) constructor.newInstance(stock, nodes, rect, techRect, textSize, axisTextSize, priceBase);
        } catch (Exception e) {
            // The fallback uses the view's own indicator rects rather than the ones passed in.
            chart = new VolumeChart(stock, nodes, subRect, subTechRect, textSize, axisTextSize, priceBase);
        }
        chart.setTopLabelMargin(subTopLabelMargin);
        chart.setShowAboutIcon(showAboutIcon);
        return chart;
    }

    /**
     * Replaces the list and lets both existing charts recompute only around the changed last bar
     * instead of rebuilding.
     */
    private void updateLastNode(List items, KLineSnapshot node) {
        if (null != kLineChart && null != subTechChart) {
            dataChanged = isSizeChanged(klineNodes, items);
            klineNodes = items;
            kLineChart.updateLastNode(klineNodes, node);

            subTechChart.updateLastNode(klineNodes, node);
            refreshRunnable.run();
        }
    }

    /**
     * Clearing contentWidth when the content did not fill the chart makes the next update jump to
     * the newest bars. Near the left end (startIndex below 20) the listener is told again so it
     * can load more history.
     */
    private void applyLoadedData(List items, KLineCandle newCandle, IndicatorChart newVolume) {
        if (contentWidth < chartRect.width()) {
            contentWidth = 0;
        }
        dataChanged = isSizeChanged(klineNodes, items);
        klineNodes = items;
        kLineChart = newCandle;
        subTechChart = newVolume;
        refreshRunnable.run();
        if (startIndex < 20) {
            if (null != klineListener) {
                klineListener.onKLineMove(null != klineNodes ? klineNodes.size() : 0, startIndex, endIndex, isScrolling || scrollHelper.flinging);
            }
        }
    }

    /**
     * A null list on either side counts as a size change.
     */
    private boolean isSizeChanged(List items, List items1) {
        return null == items || null == items1 || items.size() != items1.size();
    }

    private List<KLineSnapshot> toNodes(List<KLineData> datas) {
        List<KLineSnapshot> kLineSnapshots = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            KLineSnapshot kLineSnapshot = new KLineSnapshot(datas.get(i));
            kLineSnapshots.add(kLineSnapshot);
        }
        return kLineSnapshots;
    }

    /**
     * 历史信号
     */
    public void onHistorySignals(List<HistorySignalResponse.SignalBean> response) {
        // Attaches history signals to bars on a worker thread; each signal's date times 1000000000
        // is used as the map key, and signals matching no bar are skipped.
        if (response == null || response.isEmpty()) {
            return;
        }
        SingleManager.getThreadPool().execute(() -> {
            List<KLineSnapshot> showNodes = new ArrayList<>();
            synchronized (timeNodeMap) {
                // Iterates a copy, so the caller's list can change while this runs.
                for (HistorySignalResponse.SignalBean signal : new ArrayList<>(response)) {
                    KLineSnapshot node = timeNodeMap.get(signal.getDate() * 1000000000L);
                    if (node == null) {
                        continue;
                    }
                    node.signal = signal;
                }
                showNodes.addAll(timeNodeMap.values());

                if (showNodes.isEmpty()) {
                    return;
                }

                // An existing main chart is updated in place; otherwise one is built here and
                // installed on the main thread.
                if (null != kLineChart) {
                    post(() -> refreshNodes(showNodes));
                } else {
                    KLineCandle newCandle = createMainChart(mainChartType, showNodes, chartRect, mainTechRect);
                    post(() -> applyKlineData(showNodes, newCandle));
                }
            }
        });
    }

    /**
     * Attaches quote events to bars whose time equals the event's latest time, then refreshes the
     * main chart the same way as onHistorySignals.
     */
    public void onQuoteEvents(QuoteEventsResponse response) {
        if (response == null || response.getListBeans() == null || response.getListBeans().isEmpty()) {
            return;
        }
        SingleManager.getThreadPool().execute(() -> {
            List<KLineSnapshot> showNodes = new ArrayList<>();
            synchronized (timeNodeMap) {
                for (QuoteEventsResponse.ListBean listItem : response.getListBeans()) {
                    KLineSnapshot node = timeNodeMap.get(listItem.getLatestTime());
                    if (node != null) {
                        node.eventsBean = listItem;
                    }
                }
                showNodes.addAll(timeNodeMap.values());

                if (showNodes.isEmpty()) {
                    return;
                }

                if (null != kLineChart) {
                    post(() -> setNodesAndRefresh(showNodes));
                } else {
                    KLineCandle newCandle = createMainChart(mainChartType, showNodes, chartRect, mainTechRect);
                    post(() -> applyNewData(showNodes, newCandle));
                }
            }
        });
    }

    /**
     * Ignores a value equal to the previous non-null one; otherwise applies it to the current main
     * chart, or builds one from the current bars and installs it with the value.
     */
    public void setHasSignalRight(SignalRightResponse signalRight) {
        SignalRightResponse last = this.signalRight;
        if ((last != null && last.equals(signalRight))) {
            return;
        }
        this.signalRight = signalRight;
        SingleManager.getThreadPool().execute(() -> {
            synchronized (timeNodeMap) {
                if (null != kLineChart) {
                    post(() -> applySignalRight(signalRight));
                } else {
                    KLineCandle newCandle = createMainChart(mainChartType, klineNodes, chartRect, mainTechRect);
                    post(() -> setMainChartWithSignal(newCandle, signalRight));
                }
            }
        });
    }

    /**
     * Only a SignalIndicatorChart uses this data; other chart types are just redrawn.
     */
    private void applySignalRight(SignalRightResponse signalRight) {
        KLineCandle chart = this.kLineChart;
        if (null == chart) {
            return;
        }
        if (chart instanceof SignalIndicatorChart) {
            ((SignalIndicatorChart) chart).setHasSignalRight(signalRight);
        }
        invalidate();
    }

    private void setMainChartWithSignal(KLineCandle newCandle, SignalRightResponse signalRight) {
        kLineChart = newCandle;

        if (newCandle instanceof SignalIndicatorChart) {
            ((SignalIndicatorChart) newCandle).setHasSignalRight(signalRight);
        }

        invalidate();
    }

    /**
     * Swaps in only the main chart; the indicator chart stays as it is.
     */
    private void applyNewData(List items, KLineCandle newCandle) {
        if (contentWidth < chartRect.width()) {
            contentWidth = 0;
        }
        dataChanged = isSizeChanged(klineNodes, items);
        klineNodes = items;
        kLineChart = newCandle;
        refreshRunnable.run();
    }

    private void applyKlineData(List items, KLineCandle newCandle) {
        if (contentWidth < chartRect.width()) {
            contentWidth = 0;
        }
        dataChanged = isSizeChanged(klineNodes, items);
        klineNodes = items;
        kLineChart = newCandle;
        refreshRunnable.run();
    }

    /**
     * Keeps the main chart object and gives it the new list, then recomputes the window.
     */
    private void setNodesAndRefresh(List items) {
        if (null == kLineChart) return;
        dataChanged = isSizeChanged(klineNodes, items);
        klineNodes = items;

        kLineChart.updateKlNode(items);
        refreshRunnable.run();
    }

    private void refreshNodes(List items) {
        if (null == kLineChart) return;
        dataChanged = isSizeChanged(klineNodes, items);
        klineNodes = items;
        kLineChart.updateKlNode(items);
        refreshRunnable.run();
    }

    /**
     * Drops all bars, charts, scroll state and the cross line, so the next addKLineData builds
     * fresh charts and opens at the newest bars.
     */
    public void reset() {
        synchronized (timeNodeMap) {
            timeNodeMap.clear();
        }
        klineNodes = null;
        stock = null;
        kLineChart = null;
        subTechChart = null;
        scrollOffset = 0;
        startIndex = -1;
        endIndex = -1;
        chartOffsetX = 0;
        crossIndex = -1;
        mCrossLineMode = false;
        contentWidth = 0;
        lastPinchDistance = -1;
    }

    /**
     * Resets priceBase to 2 until a stream supplies one, passes the stock to existing charts,
     * reloads the indicator cycle list and loads saved shapes for this instrument. The stock is
     * dereferenced at the end, so it must not be null.
     */
    public void setStock(Stock stock) {
        this.stock = stock;
        this.priceBase = 2;
        if (null != kLineChart) {
            kLineChart.setStock(stock);
        }
        if (null != subTechChart) {
            subTechChart.setStock(stock);
        }


        techNames = Settings2.getInstance().getTechNames();
        //美股期权需要添加此指标
        if(this.stock!= null && this.stock.isUSStockOpt()){
            techNames.add(0,ResourceUtils.getString(R.string.px4));
        }

        loadShapes(stock.getCode(),stock.getMarket(),stock.isUSStock());
    }


    /**
     * Builds off the main thread; the result is installed only if klineNodes is still the same
     * list, otherwise the build repeats with the newer list.
     */
    private void requestMainChartRebuild() {
        SingleManager.getThreadPool().execute(this::rebuildMainChart);
    }

    private void rebuildMainChart() {
        List<KLineSnapshot> items = klineNodes;
        KLineCandle newCandle = createMainChart(mainChartType, items, chartRect, mainTechRect);
        post(() -> applyRebuiltChart(items, newCandle));
    }

    private void applyRebuiltChart(List items, KLineCandle newCandle) {
        if (items == klineNodes) {
            this.kLineChart = newCandle;
            invalidate();
        } else {
            requestMainChartRebuild();
        }
    }

    /**
     * Same build-and-check cycle as requestMainChartRebuild, for the indicator chart.
     */
    private void scheduleSubChartBuild() {
        SingleManager.getThreadPool().execute(this::buildSubChart);
    }

    private void buildSubChart() {
        List<KLineSnapshot> items = klineNodes;
        IndicatorChart newChart = createSubChart(subChartType, items, subRect, subTechRect);
        post(() -> applySubChart(items, newChart));
    }

    private void applySubChart(List items, IndicatorChart newChart) {
        if (items == klineNodes) {
            this.subTechChart = newChart;
            invalidate();
        } else {
            scheduleSubChartBuild();
        }
    }

    /**
     * True while the cross line follows the finger; cleared by tapping, auto-hide, reset,
     * clearData and exitCrossLineMode.
     */
    private boolean mCrossLineMode = false;

    /**
     * Order used by nextTechName to cycle indicators; filled by setStock and by TradeConfig bus
     * events.
     */
    private List<String> techNames;//指标切换列表

    /**
     * With the mode cleared, moveCrossLine hides the line and notifies the listener, unless the
     * line is locked.
     */
    private final Runnable mAutoHideRunnable = new Runnable() {
        @Override
        public void run() {
            mCrossLineMode = false;
            moveCrossLine(touchDownX,touchDownY);
        }
    };


    /**
     * Retries every 100 ms until layout is done and it is on the main thread, then recomputes the
     * window and redraws, or recomputes a locked line when the bar count changed.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!layoutReady || Thread.currentThread() != Looper.getMainLooper().getThread()) {
                postDelayed(this, 100);
            } else {
                updateContentWidth();
                if (dataChanged && mCrossLineLocked) {
                    updateCrossLine(crossLineX, crossLineY,true);
                } else {
                    postInvalidate();
                }
            }
        }
    };

    /**
     * Fires 250 ms after a down; it does nothing if the finger has moved, a scroll or zoom began,
     * or no data or main chart is loaded.
     */
    private final Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (isZooming || isScrolling) return;
            if (null != klineNodes && null != kLineChart && mPressToCrossLine) {
                mPressToCrossLine = false;
                mCrossLineMode = true;
                moveCrossLine(touchDownX, touchDownY);
            }
        }
    };

    /**
     * Compares against the view's measured width, not chartRect.
     */
    public boolean isCrossOnRightHalf() {
        return crossLineX >= getMeasuredWidth() / 2;
    }

    /**
     * Redraws only when the value changes and the view is shown; a hidden view picks it up on its
     * next draw.
     */
    public void setHoldCostPrice(double cost){
        if (holdCostPrice != cost) {
            holdCostPrice = cost;
            if (isShown()) {
                refreshRunnable.run();
            }
        }
    }

    public boolean isCrossLineShowing() {
        return mCrossLineMode && crossIndex != -1;
    }

    /**
     * Updates the label text and its width first, then rebuilds the indicator chart if the type
     * changed; an empty type hides the indicator area.
     */
    public void setTechChartType(String techType) {
        if (techPopEnabled && !getSubTechText().getText().toString().equalsIgnoreCase(techType)) {
            getSubTechText().setText(techType.toUpperCase());
            layoutSubTech(getWidth(), getHeight());
        }

        if (this.subChartType.equalsIgnoreCase(techType)) return;
        this.subChartType = techType.toLowerCase();
        scheduleSubChartBuild();
        setSubTechVisible(!TextUtils.isEmpty(subChartType));
    }

    /**
     * A name equal to the string resource is mapped to "zaldavex_channel", which createMainChart
     * turns into a SignalIndicatorChart; other names are stored in lower case and trigger a
     * rebuild.
     */
    public void setKLineChartType(String chartType) {
        if (techPopEnabled && !getMainTechText().getText().toString().equalsIgnoreCase(chartType)) {
            getMainTechText().setText(chartType.toUpperCase());
            layoutMainTech(getWidth(), getHeight());
        }
        if (this.mainChartType.equalsIgnoreCase(chartType)) {
            return;
        }
        if(ResourceUtils.getString(R.string.vdb).equalsIgnoreCase(chartType)){
            chartType="zaldavex_channel";
        }
        this.mainChartType = chartType.toLowerCase();
        Logger.d("KLineView", "setKLineChartType=" + chartType);
        requestMainChartRebuild();
    }

    /**
     * Passed straight to the existing main chart and kept for charts built later.
     */
    public void setKLineShape(int shape) {
        if (klineShape == shape) {
            return;
        }
        klineShape = shape;
        if (null != kLineChart) {
            kLineChart.setKLineShape(shape);
        }
    }

    private int klineShape = 0;

    private void layoutTechViews(int width, int height) {
        layoutMainTech(width, height);
        layoutSubTech(width, height);
    }

    /**
     * Clears both flags; updateCrossLine then hides the line and reports index -1 with a null
     * node.
     */
    public void exitCrossLineMode() {
        mCrossLineLocked = false;
        mCrossLineMode = false;
        updateCrossLine(crossLineX, crossLineY, false);
    }
    /**
     * True when the first visible bar is within 20 of the oldest loaded bar.
     */
    public boolean isNearStart() {
        return startIndex <= 20;
    }

    /**
     * Redraws only when shapes exist or were drawn last time, so an empty shape layer causes no
     * redraw.
     */
    @Override
    public void invalidateBg() {
        if (getDrawingView().hasShapes() || isDrawn()) {
            postInvalidate();
        }
    }

    /**
     * Kept for later charts and handed to the current main chart at once.
     */
    public void setKlineChatListener(KLineCalcListener listener) {
        this.chatListener = listener;
        if (null != kLineChart) {
            kLineChart.setKlineChatListener(listener);
        }

    }
    public void setTechChartChangeEnable(boolean enable) {
        techChangeEnabled = enable;
    }

    /**
     * Tech pop decides the label widths, so labels are laid out again and both charts rebuilt.
     */
    public void setTechChartPopEnable(boolean enable) {
        if (this.techPopEnabled != enable) {
            techPopEnabled = enable;
            layoutTechViews(getWidth(), getHeight());
            requestMainChartRebuild();
            scheduleSubChartBuild();
        }
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        if (enabled) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null); //硬件加速
        } else {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setOnKLineListener(KLineListener listener) {
        klineListener = listener;
    }

    /**
     * Applies to the current main chart; the indicator chart gets the flag when it is next built.
     */
    public void setShowAboutIcon(boolean isShowIcon) {
        if (showAboutIcon != isShowIcon) {
            showAboutIcon = isShowIcon;
            IndicatorChart mainChart = kLineChart;

            if(mainChart != null){
                mainChart.setShowAboutIcon(isShowIcon);
            }
        }
    }
    /**
     * Used by the next layoutChart pass; nothing is laid out again here.
     */
    public void setTextHeight(int textHeight) {
        this.textLineHeight = textHeight;
    }

    public void setShowAdjustType(boolean isAdjust) {
        if (showAdjustType != isAdjust) {
            showAdjustType = isAdjust;
            IndicatorChart mainChart = kLineChart;
            if (mainChart != null) {
                mainChart.setAdjustType(isAdjust);
            }
        }
    }

    /**
     * Stored only; the dashed line shows on the next draw.
     */
    public void setShowCostLine(boolean showCostLine) {
        if (this.showCostLine != showCostLine) {
            this.showCostLine = showCostLine;
        }
    }

    public void setTopLabelMargin(int topLabelMargin) {
        setTopLabelMargins(topLabelMargin, topLabelMargin);
    }

    /**
     * Each margin is applied to its live chart only when it changes.
     */
    public void setTopLabelMargins(int mainTopLabelMargin, int subTopLabelMargin) {
        if (this.topLabelMargin != mainTopLabelMargin) {
            this.topLabelMargin = mainTopLabelMargin;
            IndicatorChart mainChart = kLineChart;
            if (mainChart != null) {
                mainChart.setTopLabelMargin(mainTopLabelMargin);
            }
        }
        if (this.subTopLabelMargin != subTopLabelMargin) {
            this.subTopLabelMargin = subTopLabelMargin;
            IndicatorChart subChart = subTechChart;
            if (subChart != null) {
                subChart.setTopLabelMargin(subTopLabelMargin);
            }
        }
    }

    public void setShowCompanyAct(boolean showCompanyAction) {
        if (showCompanyAct != showCompanyAction) {
            showCompanyAct = showCompanyAction;
            KLineCandle mainChart = kLineChart;
            if (mainChart != null) {
                mainChart.setShowCompanyAct(showCompanyAction);
            }
        }
    }

    public void setShowPriceLine(boolean showPrice) {
        if (showPriceLine != showPrice) {
            showPriceLine = showPrice;
            KLineCandle mainChart = kLineChart;
            if (mainChart != null) {
                mainChart.setShowPriceLine(showPrice);
            }
        }
    }

    public void setShowOrderTrade(boolean showOrderTrade) {
        if (this.showOrderTrade != showOrderTrade) {
            this.showOrderTrade = showOrderTrade;
            KLineCandle mainChart = kLineChart;
            if (mainChart != null) {
                mainChart.setShowOrderTrade(showOrderTrade);
            }
        }
    }

    /**
     * These flags are kept so every chart built later gets the same display options.
     */
    private boolean showOrderTrade = false;
    private boolean showPriceLine = false;

    private boolean showAdjustType = false;

    private boolean showCompanyAct = false;

    private boolean showAboutIcon = false;




    /**
     * Unlike reset, keeps the charts, stock and scroll position and clears only the bars and cross
     * line.
     */
    public void clearData() {
        synchronized (timeNodeMap) {
            timeNodeMap.clear();
        }
        crossIndex = -1;
        mCrossLineMode = false;
        klineNodes = null;
    }

    public void setAutoHideCrossLine(boolean autoHideCrossLine) {
        this.autoHideCrossLine = autoHideCrossLine;
    }

    /**
     * Moves the cross line one bar toward the requested index. Example with 13 px bars and 4 px
     * gaps: a line at 590 with chartRect.right 594 would go to 607, so the chart scrolls 17 px
     * instead and the line stays put. At the first or last bar it is pinned to the chart edge.
     */
    public void setCrossIndex(Integer crossIndex) {
        if (crossIndex > this.crossIndex) {
            int newCrossLineX = crossLineX + barGap + barWidth;
            if (newCrossLineX <= chartRect.right) {
                crossLineX = newCrossLineX;
            } else {
                scrollOffset += newCrossLineX - crossLineX;
                if (null != klineNodes && crossIndex == klineNodes.size() - 1) {
                    crossLineX = chartRect.right;
                }
                onChartMoved();
            }
        } else if (crossIndex < this.crossIndex) {
            int newCrossLineX = crossLineX - barGap - barWidth;
            if (newCrossLineX >= chartRect.left) {
                crossLineX = newCrossLineX;
            } else {
                scrollOffset += newCrossLineX - crossLineX;
                if (crossIndex == 0) {
                    crossLineX = chartRect.left;
                }
                onChartMoved();
            }
        }
        updateCrossLine(crossLineX, crossLineY, false);
    }

    private KLineCalcListener chatListener;

    /**
     * Time-share mode changes the date box text and colours and enables locking by tapping that
     * box.
     */
    public void setTimeShareEnable(boolean isTimeShare) {
        this.timeShareEnabled = isTimeShare;
    }

}
