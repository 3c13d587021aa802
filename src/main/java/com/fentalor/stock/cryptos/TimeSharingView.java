package com.fentalor.stock.cryptos;

import kline.ChartUtil;
import service.GetServiceRequest;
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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.zaldavex.draw.DrawPoint;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.conduct.http.api.response.QuoteEventsResponseV2;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.QuoteData;
import com.yx.quote.domainmodel.stream.TimeSharingProStream;
import com.yx.quote.domainmodel.stream.TimeSharingStream;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Extends BaseDrawView, whose drawing view holds user shapes; the dataConvert methods at the end
 * supply the coordinate mapping that view uses, and onTouchEvent yields to it while it is in
 * drawing mode or has a selected shape.
 */
public class TimeSharingView extends BaseDrawView {
    protected static final String TAG = "TimeSharingView";
    /**
     * Delay in milliseconds, 3000, before mHideCrossRunnable hides the crosshair after the finger
     * lifts; used only when mAutoHideCrossLine is set.
     */
    public static final int CROSS_DELAY_TIME = 3 * 1000;
    /**
     * Icons drawn on the time strip at the end of the first trade section and at the start of the
     * last one, only in the single-day layout for the section counts checked in drawTimeSection.
     */
    private final Bitmap mUsPreBitmap;
    private final Bitmap mUsPostBitmap;
    /**
     * True from ACTION_DOWN until the finger moves past mTouchSlop, the crosshair turns on, or the
     * touch ends; mCrossRunnable does nothing once it is false.
     */
    protected boolean mIsPointDown;
    private Stock mStock;
    private QuoteInfo mQuoteInfo;
    /**
     * Chart type taken from pushed data; passed into the chart constructors and used to look up
     * trade-time sections and to pick the shading branches in drawTimeSection.
     */
    private int mType;
    /**
     * Number of days shown; five or more selects TimeSharingFiveDayChart in rebuildChart.
     */
    private int mDays;
    /**
     * Area inside the padding, less a 0.5dp strip on the right and top for the border; set in
     * onMeasure and split up by initRect.
     */
    private Rect mDisplayRect = new Rect();

    // 分时图
    private TimeSharingChart mTSChart;

    /**
     * Outer price-chart area including margins. Grid, section dividers, shading and crosshair
     * boxes use it, while the chart itself plots inside mTsChartRect.
     */
    private Rect mTsChartOutRect = new Rect();
    private Rect mTsChartRect = new Rect();
    /**
     * Strip between the two charts that holds the time labels, the trade-section icons and the
     * crosshair time box.
     */
    private Rect mTimeTextRect = new Rect();

    // 分时均量图
    private TimeSharingTechChart mTechChart;

    /**
     * Outer and inner rectangles of the lower chart, laid out by initRect below the time strip.
     */
    private Rect mTechChartOutRect = new Rect();
    private Rect mTechChartRect = new Rect();

    /**
     * Price range and previous close from the last quote. They seed every new chart in
     * rebuildChart, and zero means no value.
     */
    private double mHighestPrice;
    private double mLowestPrice;
    private double mPClosePrice;
    /**
     * Value from getPrice_base of the latest push. It is passed as the first argument of
     * ChartUtil.reBuildNum when price labels are formatted, the slot that gets 2 for percentage
     * text.
     */
    private int mPriceBase = 2;

    /**
     * Movement limit, in raw screen pixels, that separates a tap or held press from a drag.
     */
    private int mTouchSlop = 10;
    /**
     * Press position in view coordinates; the crosshair is placed here when the delayed runnable
     * fires.
     */
    private float mPointDownX;
    private float mPointDownY;
    /**
     * Same press in raw screen coordinates, compared with later raw positions for the slop test.
     */
    private float mPointDownRawX;
    private float mPointDownRawY;

    // 记录十字线索引及坐标
    private boolean mIsSupportCrossLine = true;
    /**
     * True while the crosshair is on. The touch handlers, dispatchTouchEvent and both runnables
     * change behaviour on it.
     */
    private boolean mIsCrossLineEnable;
    private boolean mAutoHideCrossLine = false;
    /**
     * Slot of the crosshair node within day mCrossLineDayIndex. -1 means no crosshair:
     * drawCrossLine then draws nothing, and the value is still passed to both charts in onDraw.
     */
    private int mCrossLineIndex = -1;
    private int mCrossLineDayIndex = 0;
    private float mCrossLineX;
    private float mCrossLineY;
    /**
     * Outer radius of the crosshair dots; an inner dot 2px smaller is drawn on top of each.
     */
    private float mCrossDotRadius = UiUtil.dp2px(3);

    private int mChartMarginX = ChartUtil.dip2px(2);
    private int mChartMarginY = ChartUtil.dip2px(2);
    private int mFontSize = ChartUtil.sp2px(11);
    /**
     * mTopLabelMargin goes to the price chart and offsets the axis and time labels;
     * mBottomLabelMargin becomes the lower chart's top label margin.
     */
    private int mTopLabelMargin;
    private int mBottomLabelMargin;

    // 是否显示成交量标签
    private boolean mVolumeLabel = true;

    /**
     * One Paint shared by every draw step, so each step sets its own color, style, width and
     * shader and resets the path effect or shader where it changed them.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 持仓价格
    private double mCostPrice = -1;
    /**
     * Only read during drawing; drawCostLine needs this flag, a cost price other than -1 and a
     * built chart.
     */
    private boolean mIsShowCostLine;
    private boolean mIsShowPriceLine;
    private boolean mIsShowOrderTrade;
    /**
     * A quarter of the height left after the time strip and the margins; the price chart gets
     * three of these cells in initRect.
     */
    private int mCellHeight;
    /**
     * The avg switch is handed to each new chart; the previous-close switch is read by
     * drawBackgroundLine.
     */
    private boolean mAvgLineEnable = true;
    private boolean mPCloseLineEnable = true;

    // 监听器
    private GestureDetector mGestureDetector;
    /**
     * Receives crosshair changes, single taps and double taps; may be null.
     */
    private OnTimeSharingListener mOnTimeSharingListener;
    /**
     * Runs 225 ms after ACTION_DOWN. If the finger is still down and has stayed within the slop,
     * it turns the crosshair on; otherwise it returns without change.
     */
    private Runnable mCrossRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsPointDown) {
                return;
            }
            mIsPointDown = false;
            mIsCrossLineEnable = true;
            // Uses the press position rather than the current finger position, which is within the
            // slop of it.
            refreshCrossLine(mPointDownX, mPointDownY);
        }
    };

    /**
     * Posted 3 s after a lift when auto-hide is on, and removed by the next ACTION_DOWN. Turning
     * the flag off before refreshCrossLine makes that call reset the index and coordinates to -1.
     */
    private Runnable mHideCrossRunnable = new Runnable() {
        @Override
        public void run() {
            mIsCrossLineEnable = false;
            refreshCrossLine(mPointDownX, mPointDownY);
        }
    };

    public TimeSharingView(Context context) {
        this(context, null);
    }

    public TimeSharingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeSharingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TimeSharingUtil.init(context);

        initDrawingView();

        // Long clicks are disabled; held presses are handled by mCrossRunnable in onTouchEvent
        // instead.
        setLongClickable(false);
        // The detector only handles double taps, and the listener's return value decides whether
        // the tap is consumed; a main-looper Handler is given for the detector's messages.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mOnTimeSharingListener != null) {
                    return mOnTimeSharingListener.onChartDoubleClick();
                }
                return super.onDoubleTap(e);
            }
        }, new Handler(Looper.getMainLooper()));
        // Both icons are converted to bitmaps once here and drawn in drawTimeSection.
        mUsPreBitmap = ImageUtils.drawableToBitmap(ResourceUtils.getDrawable(context, R.drawable.ic_us_pre));
        mUsPostBitmap = ImageUtils.drawableToBitmap(ResourceUtils.getDrawable(context, R.drawable.ic_us_post));
    }

    /**
     * A null quote or null quote data zeroes all three prices and keeps the previous mQuoteInfo. A
     * zero previous close zeroes high and low. Otherwise a zero high or low leaves the earlier
     * value in place.
     */
    public void updateQuote(QuoteInfo quote) {
        if (quote == null || quote.getQuote_data() == null) {
            mPClosePrice = mHighestPrice = mLowestPrice = 0d;
        } else {
            mQuoteInfo = quote;
            QuoteData data = mQuoteInfo.getQuote_data();
            mPClosePrice = data.getPclose();
            if (!ChartUtil.doubleEqualsZero(mPClosePrice)) {
                if (!ChartUtil.doubleEqualsZero(data.getHigh())) {
                    mHighestPrice = data.getHigh();
                }

                if (!ChartUtil.doubleEqualsZero(data.getLow())) {
                    mLowestPrice = data.getLow();
                }
            } else {
                mHighestPrice = mLowestPrice = 0d;
            }
        }

        // Only an existing chart is updated; a chart built later receives these values through
        // rebuildChart.
        if (mTSChart != null) {
            mTSChart.updateFixMaxPrice(mHighestPrice, mLowestPrice);
        }
    }

    public void clearData() {
        // Resets only the previous close and the high; the low and both charts stay as they are.
        mPClosePrice = mHighestPrice = 0d;
    }

    public void clear() {
        // Drops both charts and zeroes the prices; nothing draws chart content until rebuildChart
        // or addData creates a chart again.
        mTechChart = null;
        mTSChart = null;

        postInvalidate();

        mHighestPrice = mLowestPrice = mPClosePrice = 0;
    }

    /**
     * 设置硬件加速
     */
    public void setHardwareAccelerationEnabled(boolean enabled) {
        // Switches the view between a hardware layer and a software layer.
        if (enabled) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * 刷新背景
     */
    @Override
    public void invalidateBg() {
        // Redraws when the drawing view holds shapes or the last onDraw drew some, so shapes that
        // were just removed still get erased on the next pass.
        if (getDrawingView().hasShapes() || (isDrawn())) {
            postInvalidate();
        }
    }

    public void setTopLabelMargin(int top) {
        // Uses one value for both the price-chart and the lower-chart margin.
        setTopLabelMargin(top, top);
    }

    public void setTopLabelMargin(int top, int bottom) {
        // Each margin is stored and pushed only when it changes; rebuildChart applies the stored
        // values to new charts.
        if (mTopLabelMargin != top) {
            mTopLabelMargin = top;

            if (mTSChart != null) {
                mTSChart.setTopLabelMargin(top);
            }
        }

        if (mBottomLabelMargin != bottom) {
            mBottomLabelMargin = bottom;

            if (mTechChart != null) {
                mTechChart.setTopLabelMargin(bottom);
            }
        }
    }

    public void setVolumeLabel(boolean showVolumeLabel) {
        // Read only when rebuildChart creates the lower chart, so the change applies from the next
        // rebuild.
        mVolumeLabel = showVolumeLabel;
    }

    public void setPCloseLineEnable(boolean enable) {
        mPCloseLineEnable = enable;

        // invalidate must run on the UI thread, unlike the postInvalidate calls used elsewhere.
        invalidate();
    }

    public void setAvgLineEnable(boolean enable) {
        mAvgLineEnable = enable;

        if (mTSChart != null) {
            mTSChart.setAvgLineEnable(enable);
        }

        invalidate();
    }

    public void setSupportCrossLine(boolean supportCrossLine) {
        // When false, isCrossLineShowing reports false and ACTION_DOWN no longer posts the
        // crosshair runnable.
        mIsSupportCrossLine = supportCrossLine;
    }

    public void setAutoHideCrossLine(boolean autoHideCrossLine) {
        mAutoHideCrossLine = autoHideCrossLine;
    }

    public boolean isCrossLineXBeyondCenter() {
        // True when the crosshair x is in the right half of the measured width, e.g. x of 300 or
        // more on a 600px-wide view.
        return mCrossLineX >= getMeasuredWidth() / 2.0d;
    }

    public int getDays() {
        return mDays;
    }

    public void setDays(int days) {
        // The same count returns early. A new count rebuilds from scratch: the crosshair is reset
        // and both charts are dropped before rebuildChart picks the one-day or five-day chart.
        if (mDays == days) {
            return;
        }
        mDays = days;
        mCrossLineIndex = -1;
        mCrossLineDayIndex = 0;
        mTSChart = null;
        mTechChart = null;

        rebuildChart();

        postInvalidate();
    }

    public void setShowCostLine(boolean showCostLine) {
        // Stores the flag only; the change shows on the next redraw.
        if (mIsShowCostLine != showCostLine) {
            mIsShowCostLine = showCostLine;
        }
    }

    public void setShowPriceLine(boolean isShowPriceLine) {
        // Stored for new charts and pushed to the current price chart.
        if (mIsShowPriceLine != isShowPriceLine) {
            mIsShowPriceLine = isShowPriceLine;
            if (mTSChart != null) {
                mTSChart.setShowPriceLine(isShowPriceLine);
            }
        }
    }

    public void setShowOrderTrade(boolean isShowOrderTrade) {
        if (mIsShowOrderTrade != isShowOrderTrade) {
            mIsShowOrderTrade = isShowOrderTrade;
            if (mTSChart != null) {
                mTSChart.setShowOrderTrade(isShowOrderTrade);
            }
        }
    }

    public void setHoldCostPrice(double costPrice) {
        // A value of -1 hides the line. A redraw is posted only while the view is shown; otherwise
        // the value is used on the next draw.
        if (mCostPrice != costPrice) {
            mCostPrice = costPrice;
            if (isShown()) {
                postInvalidate();
            }
        }
    }

    public void setTimeSharingListener(OnTimeSharingListener listener) {
        mOnTimeSharingListener = listener;
    }

    public QuoteInfo getQuoteInfo() {
        return mQuoteInfo;
    }

    public void setStock(Stock stock) {
        // The same object is a no-op. Switching between two stocks with different ids clears and
        // rebuilds the charts. A first stock, a null, or a stock with the same id only replaces
        // the reference, and the chart is then built lazily by addData.
        if (mStock == stock) {
            return;
        }

        if (mStock != null && stock != null && !mStock.equalsId(stock)) {
            mStock = stock;
            // 触发清除任务
            clear();

            rebuildChart();
        } else {
            mStock = stock;
        }
        // updateStockInfo receives the code, market and isUSStock flag of whichever stock is now
        // set.
        if (mStock != null) {
            updateStockInfo(mStock.getCode(), mStock.getMarket(), mStock.isUSStock());
        }
    }

    public int getTradeTimeNodeCountOfDay() {
        // Returns 0 until a chart exists.
        if (mTSChart != null) {
            return mTSChart.getTradeTimeNodeCountOfDay();
        }
        return 0;
    }

    public void rebuildChart() {
        // Without a stock no chart is built, so addData drops its data.
        if (mStock == null) {
            return;
        }
        // Five or more days builds the five-day variant. Both variants get the current type, inner
        // rectangle, prices and avg-line switch.
        if (mDays >= 5) {
            mTSChart = new TimeSharingFiveDayChart(this, mStock, mType, mTsChartRect, mPClosePrice, mHighestPrice, mLowestPrice, mAvgLineEnable);
        } else {
            mTSChart = new TimeSharingChart(this, mStock, mType, mTsChartRect, mPClosePrice, mHighestPrice, mLowestPrice, mAvgLineEnable);
        }
        // Display options set before this rebuild are copied onto the new chart so they carry
        // over.
        mTSChart.setShowPriceLine(mIsShowPriceLine);
        mTSChart.setShowOrderTrade(mIsShowOrderTrade);
        mTSChart.setTopLabelMargin(mTopLabelMargin);

        if (mTSChart != null) {
            // The lower chart reads the same TimeSharing object and the price chart's day and node
            // widths, so the two charts line up column by column.
            mTechChart = new TimeSharingVolumeChart(mTechChartRect, mTSChart.getTimeSharing(), mTSChart.getDayWidth(), mTSChart.getNodeWidth(), mVolumeLabel);
            mTechChart.setTopLabelMargin(mBottomLabelMargin);
        }
        // updateKLineType receives 101 for the multi-day layout and 100 for a single day.
        if (mDays >= 5) {
            updateKLineType(101);
        } else {
            updateKLineType(100);
        }
    }

    public void addData(TimeSharingProStream pushData) {
        mPriceBase = pushData.getPrice_base();
        int type = TimeSharingUtil.getTimeSharingType(pushData);
        // Only request-sourced data may change the type; a new type rebuilds the chart with it.
        if (pushData.isRequestSource() && mType != type) {
            mType = type;
            rebuildChart();
        }

        // Builds a chart on the first push; if there is still no stock, the push is dropped.
        if (mTSChart == null) {
            rebuildChart();
        }

        if (mTSChart == null) {
            return;
        }

        // On success the lower chart is refreshed from the shared TimeSharing and a redraw is
        // posted; postInvalidate may be called from any thread. Errors are only logged.
        mTSChart.addData(pushData).lvs(b -> b).dle(b -> {
            if (mTechChart != null) {
                mTechChart.updateData(mTSChart.getTimeSharing());
            }

            postInvalidate();
        }, e -> Logger.error(TAG, e));
    }

    public void addData(TimeSharingStream pushData) {
        mPriceBase = pushData.getPrice_base();
        // Same flow as the other addData, but the type is read directly from the stream.
        if (pushData.isRequestSource() && mType != pushData.getType()) {
            mType = pushData.getType();
            rebuildChart();
        }

        if (mTSChart == null) {
            rebuildChart();
        }

        if (mTSChart == null) {
            return;
        }

        mTSChart.addData(pushData).lvs(b -> b).dle(b -> {
            if (mTechChart != null) {
                mTechChart.updateData(mTSChart.getTimeSharing());
            }

            postInvalidate();
        }, e -> Logger.error(getClass().getSimpleName(), e));
    }

    public void addOrder(QuoteEventsResponseV2 dataBean) {
        // Ignores null or empty event lists and does nothing before a chart exists; on success a
        // redraw is posted and errors are logged.
        if (dataBean == null || dataBean.getListBeans() == null || dataBean.getListBeans().isEmpty()) {
            return;
        }

        if (mTSChart == null) {
            return;
        }

        mTSChart.addOrderData(dataBean).dp(b -> postInvalidate(), e -> Logger.error(TAG, e));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.info(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info(TAG, "onDetachedFromWindow");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Sizes come from the spec sizes minus padding, not from the measured size set by super.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        mDisplayRect.left = getPaddingLeft();
        mDisplayRect.right = getPaddingLeft() + width - UiUtil.dp2px(0.5f); // 0.5dp用于显示右边框
        mDisplayRect.top = getPaddingTop() + UiUtil.dp2px(0.5f); // 0.5dp用于显示上边框
        mDisplayRect.bottom = getPaddingTop() + height;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The rectangles depend on mDisplayRect from onMeasure, so they are rebuilt after every
        // size change.
        initRect();
    }

    protected void initRect() {
        final int chartDisplayHeight = mDisplayRect.height() - ChartUtil.dip2px(18); // 底部留白，显示时间

        // Worked example at 3x density: a 400px display height less 54px (18dp) leaves 346. With
        // mChartMarginY at 6px, mCellHeight = (346 - 12) / 4 = 83 by integer division, and the
        // price chart is 249px tall.
        mCellHeight = (chartDisplayHeight - mChartMarginY * 2) / 4;
        int chartHeight = mCellHeight * 3;

        // 设置Top Rect
        mTsChartOutRect.top = mDisplayRect.top;
        // The outer price area is three cells plus one vertical margin, e.g. 249 + 6 = 255px below
        // mDisplayRect.top.
        mTsChartOutRect.bottom = mDisplayRect.top + chartHeight + mChartMarginY;
        mTsChartOutRect.left = mDisplayRect.left;
        mTsChartOutRect.right = mDisplayRect.right;

        // The inner rect gets the top margin and both horizontal margins but shares the outer
        // bottom edge.
        mTsChartRect.top = mTsChartOutRect.top + mChartMarginY;
        mTsChartRect.bottom = mTsChartOutRect.bottom;
        mTsChartRect.left = mTsChartOutRect.left + mChartMarginX;
        mTsChartRect.right = mTsChartOutRect.right - mChartMarginX;

        // 设置Bottom Rect
        mTimeTextRect.top = mTsChartOutRect.bottom;
        // The time strip is 18dp high, the same amount reserved at the start of initRect.
        mTimeTextRect.bottom = mTimeTextRect.top + ChartUtil.dip2px(18);
        mTimeTextRect.left = mTsChartRect.left;
        mTimeTextRect.right = mTsChartRect.right;

        // The lower chart takes whatever height is left; in the example that is 400 - 255 - 54 =
        // 91px.
        mTechChartOutRect.top = mTimeTextRect.bottom;
        mTechChartOutRect.bottom = mDisplayRect.bottom;
        mTechChartOutRect.left = mTsChartOutRect.left;
        mTechChartOutRect.right = mTsChartOutRect.right;

        mTechChartRect.top = mTechChartOutRect.top + mChartMarginY;
        // The inner bottom sits one pixel above the outer bottom.
        mTechChartRect.bottom = mTechChartOutRect.bottom - 1;
        mTechChartRect.left = mTsChartRect.left;
        mTechChartRect.right = mTsChartRect.right;

        // Existing charts get the new rectangles; the lower chart also gets the price chart's
        // updated day and node widths.
        if (mTSChart != null) {
            mTSChart.setDisplayRect(mTsChartRect);

            if (mTechChart != null) {
                mTechChart.setDisplayRect(mTechChartRect, mTSChart.getDayWidth(), mTSChart.getNodeWidth());
            }
        }

        // 设置绘图区域
        updateDisplayRect(mTsChartRect);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Layer order is background lines, both charts, axis labels, time section, user shapes,
        // crosshair, cost line; later layers paint over earlier ones.
        super.onDraw(canvas);

        // 绘制背景底纹
        drawBackgroundLine(canvas);

        // 绘制分时图
        if (mTSChart != null) {
            mTSChart.onDraw(canvas, mCrossLineDayIndex, mCrossLineIndex, mCrossLineX);
        }
        // 绘制分时成交量图
        if (mTechChart != null) {
            mTechChart.onDraw(canvas, mCrossLineDayIndex, mCrossLineIndex, mCrossLineX);
        }

        // 绘制涨跌幅等信息
        drawLimitPriceInfo(canvas);

        // 绘制时间分割线和时间坐标
        drawTimeSection(canvas);

        // Shapes are drawn only while a chart exists, and the drawn flag records the outcome for
        // invalidateBg.
        if (mTSChart != null && getDrawingView().hasShapes()) {
            getDrawingView().drawShapes(canvas);
            setDrawn(true);
        } else {
            setDrawn(false);
        }

        // 绘制十字线
        drawCrossLine(canvas);

        //成本线
        drawCostLine(canvas);
    }

    /**
     * Draws one divider along the bottom of the inner chart rect and, when enabled, a dashed
     * previous-close line.
     */
    private void drawBackgroundLine(Canvas canvas) {
        mPaint.setColor(ChartUtil.getDividerColor());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);

        int shrinkValue = ChartUtil.dip2px(1);
        // Lines are inset 1dp at each end from the outer rect.
        int left = mTsChartOutRect.left + shrinkValue;
        int right = mTsChartOutRect.right - shrinkValue;

        // 画分割线
        int division = 4;
        // Spacing of five horizontal grid positions, top + i * yPadding for i = 0..4. Here it is
        // only used to test whether the previous-close y sits on one of them.
        float yPadding = mTsChartRect.height() / (float) division;
        float y = mTsChartRect.top + mTsChartRect.height();
        ChartUtil.drawLineWithPath(canvas, mPaint, left, y, right, y);

        // 绘制PClosePrice线，在图表范围外或与分割线重合时不绘制
        if (mTSChart != null && !mTSChart.isHSTimeSharing() && mPCloseLineEnable) {
            // The line is skipped when yPos is on or outside the inner rect's top or bottom, or
            // exactly equal to a grid position. For example, with top 10, height 200 and yPadding
            // 50, a yPos of 110 matches i = 2 and is skipped.
            float yPos = mTSChart.getYPositionPClosePrice();
            int i = 0;
            boolean in = false;
            if (yPos <= mTsChartRect.top || yPos >= mTsChartRect.bottom) {
                in = true;
            }
            while (i <= division) {
                if (!in) {
                    if (yPos == mTsChartRect.top + i * yPadding) {
                        in = true;
                    }
                    i++;
                } else {
                    break;
                }
            }
            if (!in) {
                // Also skipped when isFXStock() is true. The line is dashed 8 on and 8 off at
                // 2.5px.
                if (!mStock.isFXStock()) {
                    mPaint.setColor(TimeSharingUtil.getPricePCloseLineColor());
                    mPaint.setPathEffect(new DashPathEffect(new float[]{8, 8, 8, 8}, 0));
                    mPaint.setStrokeWidth(2.5f);
                    ChartUtil.drawLineWithPath(canvas, mPaint, left, yPos, right, yPos);
                }
            }
        }

        // Clears the dash so later steps using the shared paint draw solid lines.
        mPaint.setPathEffect(null);
    }

    private void drawCostLine(Canvas canvas) {
        // -1 marks no cost price.
        if (mCostPrice != -1 && mIsShowCostLine && mTSChart != null) {
            mPaint.setColor(ChartUtil.getCostDashLineColor());
            mPaint.setStrokeWidth(2.5f);
            mPaint.setPathEffect(ChartUtil.getDashPathEffect());
            float y = mTSChart.getYPositionWithPrice(mCostPrice);
            // Prices that map outside the inner chart's vertical range draw nothing.
            if (y >= mTsChartRect.top && y <= mTsChartRect.bottom) {
                canvas.drawLine(mTsChartRect.left, y, mTsChartRect.right, y, mPaint);
            }
            mPaint.setPathEffect(null);
        }
    }

    /**
     * Draws day or section dividers, trade-section shading and time labels around the time strip.
     * Five-day data takes the first branch; everything else uses the stock's sections for mType.
     */
    protected void drawTimeSection(Canvas canvas) {
        if (mTSChart == null) {
            return;
        }
        TimeSharing ts = mTSChart.getTimeSharing();
        if (ts instanceof TimeSharingFiveDay) {
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(ChartUtil.getDividerColor());
            mPaint.setStrokeWidth(1f);

            // The first divider is one pixel right of the first day boundary. Four dividers
            // separate five day columns, and each is drawn across both the price and the lower
            // outer rects.
            float x = mTsChartRect.left + mTSChart.getDayWidth() + 1;
            for (int i = 0; i < 4; i++) {
                ChartUtil.drawLineWithPath(canvas, mPaint, x, mTsChartOutRect.top, x, mTsChartOutRect.bottom);
                ChartUtil.drawLineWithPath(canvas, mPaint, x, mTechChartOutRect.top, x, mTechChartOutRect.bottom);
                x += mTSChart.getDayWidth();
            }

            mPaint.setTextSize(mFontSize);
            mPaint.setStyle(Paint.Style.FILL);

            // 5日美股交易时段状态
            if (mType == 7) {
                // For each day, shades how much of the first and the last trade section the latest
                // node has reached, and adds dashed boundaries once a section is complete.
                for (int day = 0; day < ts.mNodes.length; day++) {
                    int nodeCount = ts.getTimeNodeCount(mType, day);
                    int[][] times = ts.getTradeTimeSections(day);
                    float startX = mTimeTextRect.left + day * mTSChart.getDayWidth();

                    int startTime = times[0][0];
                    // Section times are HHmm integers converted to minutes of the day, e.g. 930
                    // becomes 9 * 60 + 30 = 570.
                    int startTimeMinute = startTime / 100 * 60 + startTime % 100;

                    // HHmm of the day's last node, taken from the last four digits of mTime. With
                    // no node it stays -1, which converts to -1 minutes and gives zero-length
                    // shading.
                    int lastTime = -1;
                    TimeSharingNode node = ts.getLastTimeSharingNode(day);
                    if (node != null) {
                        lastTime = (int) (node.mTime % 10000);
                    }
                    int lastTimeMinute = lastTime / 100 * 60 + lastTime % 100;

                    int endTime1 = times[0][1];
                    int endTimeMinute1 = endTime1 / 100 * 60 + endTime1 % 100;
                    // Minutes of the first section reached, counting both ends: 0 before it
                    // starts, up to the last node while inside it, the whole section after it.
                    // E.g. a section of 570..600 with the last node at 580 gives 11.
                    int preLen = lastTimeMinute < startTimeMinute ? 0
                            : endTimeMinute1 > lastTimeMinute ? lastTimeMinute - startTimeMinute + 1 : endTimeMinute1 - startTimeMinute + 1;
                    // Each minute takes dayWidth / nodeCount pixels of the day's column, and the
                    // shade starts at the column's left edge.
                    float usStartX = startX + (preLen * mTSChart.getDayWidth()) / nodeCount;

                    mPaint.setColor(TimeSharingUtil.getUsLightColor());
                    mPaint.setPathEffect(null);
                    canvas.drawRect(startX, mTsChartOutRect.top, usStartX, mTsChartOutRect.bottom, mPaint);
                    // The dashed boundary appears only once the last node is at or past the end of
                    // the section.
                    if (lastTimeMinute >= endTimeMinute1) {
                        // 盘中美股交易时间不绘制图表竖线
                        mPaint.setColor(TimeSharingUtil.getUsDashLineColor());
                        mPaint.setPathEffect(ChartUtil.getDashPathEffect());
                        canvas.drawLine(usStartX, mTsChartOutRect.top, usStartX, mTsChartOutRect.bottom, mPaint);
                    }

                    // The last section is anchored at the day's right edge: its full length sets
                    // where the shade starts, and postLen sets how far the shade reaches.
                    int startTime2 = times[times.length - 1][0];
                    int startTimeMinute2 = startTime2 / 100 * 60 + startTime2 % 100;

                    int endTime2 = times[times.length - 1][1];
                    int endTimeMinute2 = endTime2 / 100 * 60 + endTime2 % 100;
                    // Same clamping as preLen, applied to the last section: 0 before its start, up
                    // to the last node while before its end, its full length after.
                    int postLen = lastTimeMinute < startTimeMinute2 ? 0
                            : lastTimeMinute < endTimeMinute2 ? lastTimeMinute - startTimeMinute2 + 1 : endTimeMinute2 - startTimeMinute2 + 1;

                    float usStartX2 = startX + mTSChart.getDayWidth() - ((endTimeMinute2 - startTimeMinute2 + 1) * mTSChart.getDayWidth()) / nodeCount;
                    float usEndX2 = usStartX2 + (postLen * mTSChart.getDayWidth()) / nodeCount;

                    mPaint.setPathEffect(null);
                    mPaint.setColor(TimeSharingUtil.getUsLightColor());
                    canvas.drawRect(usStartX2, mTsChartOutRect.top, usEndX2, mTsChartOutRect.bottom, mPaint);

                    if (lastTimeMinute >= endTimeMinute2) {
                        // 盘中美股交易时间不绘制图表竖线
                        mPaint.setColor(TimeSharingUtil.getUsDashLineColor());
                        mPaint.setPathEffect(ChartUtil.getDashPathEffect());
                        canvas.drawLine(usStartX2, mTsChartOutRect.top, usStartX2, mTsChartOutRect.bottom, mPaint);
                    }
                }
            }

            // One date label per day, taken from the first non-null node; day 0 is shifted by
            // mTopLabelMargin and uses a different placement argument.
            mPaint.setColor(ChartUtil.getTextColorDefault());
            mPaint.setPathEffect(null);
            // Today's date in the default time zone, formatted MM-dd for comparison with the node
            // labels.
            String currentDate = new SimpleDateFormat("MM-dd").format(new Date(System.currentTimeMillis()));
            float itemWidth = mTimeTextRect.left;
            for (int day = 0; day < ts.mNodes.length; day++) {
                for (int i = 0; i < ts.mNodes[day].length; i++) {
                    TimeSharingNode tsNode = ts.mNodes[day][i];
                    if (tsNode == null) {
                        continue;
                    }
                    String mmDD = TimeSharingUtil.getTimeMMDDStr(tsNode.mTime);
                    boolean isYesterday = day == 0;
                    int rect = isYesterday ? mTopLabelMargin : 0;
                    ChartUtil.drawText(canvas, mPaint, mmDD, (int) (itemWidth + rect), mTimeTextRect.centerY(), isYesterday ? 16 : 48);
                    // Reaching today's label ends the whole method, so later days get no label. A
                    // day with no node gets no label but still advances itemWidth.
                    if (mmDD.equals(currentDate)) {
                        return;
                    }
                    break;
                }
                itemWidth += mTSChart.getDayWidth();
            }
        } else {
            // Single-day layout: the sections come from the stock and type, and nodeCount is the
            // number of slots across the width.
            int[][] untilTimes = TimeSharingUtil.getTradeTimeSections(mStock, mType);
            int nodeCount = ts.getTimeNodeCount(mType);

            mPaint.setTextSize(mFontSize);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(ChartUtil.getTextColorDefault()); // 字符串的颜色
            // 绘制开盘时间
            ChartUtil.drawText(canvas, mPaint, TimeSharingUtil.getTimeHHmmStr(untilTimes[0][0]), mTimeTextRect, mTopLabelMargin, 17);
            ChartUtil.drawText(canvas, mPaint, TimeSharingUtil.getTimeHHmmStr(untilTimes[untilTimes.length - 1][1]), mTimeTextRect, -mTopLabelMargin, 18);
            // Shading, icons and a middle label are drawn only for type 7 with four sections or
            // type 71 with three; this branch always returns before the two-section code below.
            if ((mType == 7 && untilTimes.length == 4) || (mType == 71 && untilTimes.length == 3)) { // 美股交易时段状态
                mPaint.setStyle(Paint.Style.FILL);

                int startTime = untilTimes[0][0];
                int startTimeMinute = startTime / 100 * 60 + startTime % 100;

                TimeSharingNode lastNode = ts.getLastTimeSharingNode();
                int lastTime = -1;
                if (lastNode != null) {
                    lastTime = (int) (lastNode.mTime % 10000);
                }
                int lastTimeMinute = lastTime / 100 * 60 + lastTime % 100;

                int endTime1 = untilTimes[0][1];
                int endTimeMinute1 = endTime1 / 100 * 60 + endTime1 % 100;
                int preLen = lastTimeMinute < startTimeMinute ? 0
                        : endTimeMinute1 > lastTimeMinute ? lastTimeMinute - startTimeMinute + 1 : endTimeMinute1 - startTimeMinute + 1;
                // Integer pixel math: preLen minutes are scaled to the time strip width, e.g.
                // width 900, nodeCount 390 and preLen 130 give 300px.
                int usStartX = mTimeTextRect.left + (preLen * mTimeTextRect.width()) / nodeCount;

                mPaint.setColor(TimeSharingUtil.getUsLightColor());
                mPaint.setPathEffect(null);
                canvas.drawRect(mTimeTextRect.left, mTsChartOutRect.top, usStartX, mTsChartOutRect.bottom, mPaint);

                // The pre icon is centred on the x where the first section ends at its full
                // length, whether or not the data has reached it.
                int usStartX1 = mTimeTextRect.left + ((endTimeMinute1 - startTimeMinute + 1) * mTimeTextRect.width()) / nodeCount;
                canvas.drawBitmap(mUsPreBitmap, usStartX1 - (mUsPreBitmap.getWidth() / 2f), mTimeTextRect.top + (mTimeTextRect.height() / 2f) - (mUsPreBitmap.getHeight() / 2f), null);

                if (lastTimeMinute >= endTimeMinute1) {
                    // 盘中美股交易时间不绘制图表竖线
                    mPaint.setColor(TimeSharingUtil.getUsDashLineColor());
                    mPaint.setPathEffect(ChartUtil.getDashPathEffect());
                    canvas.drawLine(usStartX, mTsChartOutRect.top, usStartX, mTsChartOutRect.bottom, mPaint);
                }

                int startTime2 = untilTimes[untilTimes.length - 1][0];
                int startTimeMinute2 = startTime2 / 100 * 60 + startTime2 % 100;

                int endTime2 = untilTimes[untilTimes.length - 1][1];
                int endTimeMinute2 = endTime2 / 100 * 60 + endTime2 % 100;
                int postLen = lastTimeMinute < startTimeMinute2 ? 0
                        : lastTimeMinute < endTimeMinute2 ? lastTimeMinute - startTimeMinute2 + 1 : endTimeMinute2 - startTimeMinute2 + 1;

                // The last section's shade starts its full length back from the right edge and
                // grows rightward by postLen.
                int usStartX2 = mTimeTextRect.right - ((endTimeMinute2 - startTimeMinute2 + 1) * mTimeTextRect.width()) / nodeCount;
                int usEndX2 = usStartX2 + (postLen * mTimeTextRect.width()) / nodeCount;

                mPaint.setPathEffect(null);
                mPaint.setColor(TimeSharingUtil.getUsLightColor());
                canvas.drawRect(usStartX2, mTsChartOutRect.top, usEndX2, mTsChartOutRect.bottom, mPaint);

                // The post icon is centred on the start of the last section.
                canvas.drawBitmap(mUsPostBitmap, usStartX2 - (mUsPostBitmap.getWidth() / 2f), mTimeTextRect.top + (mTimeTextRect.height() / 2f) - (mUsPostBitmap.getHeight() / 2f), null);

                if (lastTimeMinute >= endTimeMinute2) {
                    // 盘中美股交易时间不绘制图表竖线
                    mPaint.setColor(TimeSharingUtil.getUsDashLineColor());
                    mPaint.setPathEffect(ChartUtil.getDashPathEffect());
                    canvas.drawLine(usStartX2, mTsChartOutRect.top, usStartX2, mTsChartOutRect.bottom, mPaint);
                }

                if (untilTimes.length == 3) {
                    // 三个交易时段时不绘制中间文字与分割线
                    return;
                }

                // With four sections, the middle label and divider sit at the end of section 1,
                // measured from the start of section 0.
                int startTime1 = untilTimes[0][0];
                int startTimeMinute1 = startTime1 / 100 * 60 + startTime1 % 100;

                int endTime = untilTimes[1][1];
                int endTimeMinute = endTime / 100 * 60 + endTime % 100;

                int usStartX1_1 = mTimeTextRect.left + (((endTimeMinute - startTimeMinute1 + 1) * mTimeTextRect.width()) / nodeCount);

                mPaint.setColor(ChartUtil.getTextColorDefault());
                mPaint.setPathEffect(null);
                // One time is shown when section 1 ends where section 2 starts; otherwise both are
                // shown as end/start.
                if (untilTimes[1][1] == untilTimes[2][1 - 1]) {
                    ChartUtil.drawText(canvas, mPaint, TimeSharingUtil.getTimeHHmmStr(untilTimes[1][1]),
                            usStartX1_1, mTimeTextRect.centerY(), 48);
                } else {
                    ChartUtil.drawText(canvas, mPaint, TimeSharingUtil.getTimeHHmmStr(untilTimes[1][1]) + "/" + TimeSharingUtil.getTimeHHmmStr(untilTimes[2][1 - 1]),
                            usStartX1_1, mTimeTextRect.centerY(), 48);
                }

                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(ChartUtil.getDividerColor());
                mPaint.setStrokeWidth(1);

                // The divider is placed using the outer rect width, while the label above is
                // placed using the time strip width, so the two x values can differ slightly.
                int usStartX_1 = mTsChartOutRect.left + (mTsChartOutRect.width() * (endTimeMinute - startTimeMinute1 + 1)) / nodeCount;

                ChartUtil.drawLineWithPath(canvas, mPaint, usStartX_1, mTsChartOutRect.top,
                        usStartX_1, mTsChartOutRect.bottom);
                ChartUtil.drawLineWithPath(canvas, mPaint, usStartX_1, mTechChartOutRect.top,
                        usStartX_1, mTechChartOutRect.bottom);
                return;
            }

            // Apart from the cases above, only two-section layouts get a middle label.
            if (untilTimes.length != 2) {
                return;
            }

            int startTime1 = untilTimes[0][0];
            int startTimeMinute1 = startTime1 / 100 * 60 + startTime1 % 100;

            int endTime = untilTimes[0][1];
            int endTimeMinute = endTime / 100 * 60 + endTime % 100;

            // Slots in the first section, counting both ends; type 8 uses a fixed 719 instead.
            int numberCount = endTimeMinute - startTimeMinute1 + 1;
            if (mType == 8) {
                numberCount = 60 * 12 - 1;
            }
            int usStartX_1 = mTimeTextRect.left + ((numberCount * mTimeTextRect.width()) / nodeCount);
            // Same single or end/start label as in the four-section case, placed at the end of the
            // first section.
            if (untilTimes[0][1] == untilTimes[1][1 - 1]) {
                ChartUtil.drawText(canvas, mPaint, TimeSharingUtil.getTimeHHmmStr(untilTimes[0][1]),
                        usStartX_1, mTimeTextRect.centerY(), 48);
            } else {
                ChartUtil.drawText(canvas, mPaint, TimeSharingUtil.getTimeHHmmStr(untilTimes[0][1]) + "/" + TimeSharingUtil.getTimeHHmmStr(untilTimes[1][1 - 1]),
                        usStartX_1, mTimeTextRect.centerY(), 48);
            }

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(ChartUtil.getDividerColor());
            mPaint.setStrokeWidth(1);
            int halfCount = numberCount / 2;
            float usHalfX = mTsChartOutRect.left + ((halfCount * mTsChartOutRect.width()) / ts.getTimeNodeCount(mType));
            float usStartX_2 = mTsChartOutRect.left + ((numberCount * mTsChartOutRect.width()) / ts.getTimeNodeCount(mType));
            int startTime2 = untilTimes[1][0];
            int startTimeMinute2 = startTime2 / 100 * 60 + startTime2 % 100;

            int endTime2 = untilTimes[1][1];
            int endTimeMinute2 = endTime2 / 100 * 60 + endTime2 % 100;

            int numberCount2 = (endTimeMinute2 - startTimeMinute2 + 1) / 2;

            float usStartX_3 = mTsChartOutRect.left + (((numberCount + numberCount2) * mTsChartOutRect.width()) / ts.getTimeNodeCount(mType));
        }
    }

    /**
     * Draws five percentage labels and five price labels at the quarter levels of the inner chart,
     * but only once the TimeSharing reports data.
     */
    private void drawLimitPriceInfo(Canvas canvas) {
        // 绘制涨跌幅度百分比
        if (mTSChart == null) {
            return;
        }

        mPaint.setTextSize(mFontSize);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ResourceUtils.getColor(R.color.dark_third_text_color));
        boolean isHasData = mTSChart.getTimeSharing().mIsHaveData;
        if (isHasData) {
            // Percentages at fractions 4/4 down to 0/4 of the range, offset by the negated top
            // margin.
            ChartUtil.drawText(canvas, mPaint, mTSChart.getPercentRise(4, 4), mTsChartRect, -mTopLabelMargin, 6);
            ChartUtil.drawText(canvas, mPaint, mTSChart.getPercentRise(3, 4), mTsChartRect, -mTopLabelMargin, 262);

            ChartUtil.drawText(canvas, mPaint, mTSChart.getPercentRise(2, 4), mTsChartRect, -mTopLabelMargin, 18);

            ChartUtil.drawText(canvas, mPaint, mTSChart.getPercentRise(1, 4), mTsChartRect, -mTopLabelMargin, 266);
            ChartUtil.drawText(canvas, mPaint, mTSChart.getPercentRise(0, 4), mTsChartRect, -mTopLabelMargin, 10);
        }

        // 绘制涨跌价格说明
        boolean isHasLimitPriceData = mTSChart.getTimeSharing().mIsHaveData;
        if (!isHasLimitPriceData) {
            return;
        }

        // Prices at the highest, 3/4, 1/2, 1/4 and lowest levels, formatted with mPriceBase and
        // offset by the positive top margin.
        ChartUtil.drawText(canvas, mPaint, ChartUtil.reBuildNum(mPriceBase, mTSChart.getHighestPrice()), mTsChartRect, mTopLabelMargin, 5);
        ChartUtil.drawText(canvas, mPaint, ChartUtil.reBuildNum(mPriceBase, mTSChart.getFractionPrice(3, 4)), mTsChartRect, mTopLabelMargin, 260);
        ChartUtil.drawText(canvas, mPaint, ChartUtil.reBuildNum(mPriceBase, mTSChart.getFractionPrice(1, 2)), mTsChartRect, mTopLabelMargin, 17);
        ChartUtil.drawText(canvas, mPaint, ChartUtil.reBuildNum(mPriceBase, mTSChart.getFractionPrice(1, 4)), mTsChartRect, mTopLabelMargin, 264);
        ChartUtil.drawText(canvas, mPaint, ChartUtil.reBuildNum(mPriceBase, mTSChart.getLowestPrice()), mTsChartRect, mTopLabelMargin, 9);
    }

    /**
     * Draws the crosshair: a price box and an optional percentage box at the touch height, the
     * line between them, a vertical line, a time box on the time strip, and dots on the selected
     * node's price and avg.
     */
    private void drawCrossLine(Canvas canvas) {
        if (mTSChart == null) {
            return;
        }

        TimeSharing ts = mTSChart.getTimeSharing();
        // 画字符串说明
        if (mCrossLineIndex >= 0) {
            // refreshCrossLine only leaves a non-negative index on a slot that was non-null when
            // it ran.
            TimeSharingNode node = ts.mNodes[mCrossLineDayIndex][mCrossLineIndex];
            if (node != null) {
                mPaint.setPathEffect(null);
                mPaint.setStyle(Paint.Style.FILL);

                // 绘制该点的价格（y轴）
                mPaint.setTextSize(mFontSize);
                int h = ChartUtil.getTextHeight(mPaint.getFontMetrics());
                // The label shows the price at the touch height, not the node's price; the dots
                // below mark the node's own price and avg.
                double price = mTSChart.getPriceWithYPosition(mCrossLineY);
                String priceText = ChartUtil.reBuildNum(mPriceBase, price);
                int priceTextWidth = ChartUtil.getTextWidth(priceText, mPaint) + mChartMarginX * 2;

                String riseText = null;
                int riseTextWidth = 0;

                // The percentage box needs a non-zero previous close.
                if (!ChartUtil.doubleEqualsZero(mTSChart.getPClosePrice())) {
                    riseText = ChartUtil.reBuildNum(2, mTSChart.getRiseWithYPosition(mCrossLineY)) + "%";
                    riseTextWidth = ChartUtil.getTextWidth(riseText, mPaint) + mChartMarginX * 2;
                }

                // The box is the text height plus a margin on each side, centred on the touch y
                // and pushed back inside the outer rect. E.g. with h 30, margin 6, y 10 and outer
                // top 0: top = 10 - 15 - 6 = -11, clamped to 0, and bottom becomes 42.
                int top = (int) mCrossLineY - h / 2 - mChartMarginY;
                int bottom = top + h + mChartMarginY * 2;
                if (top < mTsChartOutRect.top) {
                    top = mTsChartOutRect.top;
                    bottom = top + h + mChartMarginY * 2;
                } else if (bottom > mTsChartOutRect.bottom) {
                    bottom = mTsChartOutRect.bottom;
                    top = bottom - h - mChartMarginY * 2;
                }

                int right = mTsChartOutRect.left + priceTextWidth;
                int lineRight = mTsChartOutRect.right;

                // A gradient is used when ChartUtil supplies a color array, otherwise a solid
                // color. The shader is cleared right after, so the text gets a plain color.
                if (ChartUtil.getCrossTextColorsBg() != null) {
                    LinearGradient lg = new LinearGradient(mTsChartOutRect.left, top, right, bottom, ChartUtil.getCrossTextColorsBg(), null, Shader.TileMode.CLAMP);
                    mPaint.setShader(lg);
                } else {
                    mPaint.setColor(ChartUtil.getCrossTextColorBg());
                }

                canvas.drawRoundRect(mTsChartOutRect.left, top, right, bottom, UiUtil.dp2px(2), UiUtil.dp2px(2), mPaint);

                mPaint.setShader(null);
                mPaint.setColor(ChartUtil.getCrossTextColor());
                // 绘制该点value文本
                ChartUtil.drawText(canvas, mPaint, priceText, mTsChartRect.left, top + h / 2 + 2, 16);

                if (riseText != null) {
                    // The horizontal line then stops at the percentage box's left edge instead of
                    // the chart edge.
                    lineRight = mTsChartOutRect.right - riseTextWidth;

                    if (ChartUtil.getCrossTextColorsBg() != null) {
                        LinearGradient lg = new LinearGradient(lineRight, top, mTsChartOutRect.right, bottom, ChartUtil.getCrossTextColorsBg(), null, Shader.TileMode.CLAMP);
                        mPaint.setShader(lg);
                    } else {
                        mPaint.setColor(ChartUtil.getCrossTextColorBg());
                    }

                    canvas.drawRoundRect(lineRight, top, mTsChartOutRect.right, bottom, UiUtil.dp2px(2), UiUtil.dp2px(2), mPaint);

                    mPaint.setShader(null);
                    mPaint.setColor(ChartUtil.getCrossTextColor());
                    // 绘制该点value文本
                    ChartUtil.drawText(canvas, mPaint, riseText, mTsChartRect.right, top + h / 2 + 2, 18);
                }
                // 绘制十字交叉线
                mPaint.setColor(ChartUtil.getCrossLineColor());
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setStrokeWidth(1.2f);
                // 水平线
                canvas.drawLine(right, mCrossLineY, lineRight, mCrossLineY, mPaint);
                // 垂直线
                canvas.drawLine(mCrossLineX, mTsChartOutRect.top, mCrossLineX, mTsChartOutRect.bottom, mPaint);
                // The vertical line skips the time strip, where the time box goes, and continues
                // through the lower chart.
                canvas.drawLine(mCrossLineX, mTimeTextRect.bottom, mCrossLineX, mTechChartOutRect.bottom, mPaint);

                // 绘制该点的时间（x轴）
                String time = DateUtils2.formatTime12(ts.mNodes[mCrossLineDayIndex][mCrossLineIndex].mTime, R.string.format_MM_DD_HH_MM);
                int timeTextWidth = (int) mPaint.measureText(time) + mChartMarginX * 2;

                // The time box is centred on the crosshair x and shifted to stay inside the time
                // strip.
                int left = (int) (mCrossLineX - timeTextWidth / 2);
                if (left < mTimeTextRect.left) {
                    left = mTimeTextRect.left;
                }
                if (left + timeTextWidth > mTimeTextRect.right) {
                    left = mTimeTextRect.right - timeTextWidth;
                }

                if (ChartUtil.getCrossTextColorsBg() != null) {
                    LinearGradient lg = new LinearGradient(left, mTimeTextRect.top, left + timeTextWidth, mTimeTextRect.bottom, ChartUtil.getCrossTextColorsBg(), null,
                            Shader.TileMode.CLAMP);
                    mPaint.setShader(lg);
                } else {
                    mPaint.setColor(ChartUtil.getCrossTextColorBg());
                }

                mPaint.setTextSize(mFontSize);

                canvas.drawRoundRect(left, mTimeTextRect.top, left + timeTextWidth, mTimeTextRect.bottom, UiUtil.dp2px(2), UiUtil.dp2px(2), mPaint);

                mPaint.setShader(null);
                mPaint.setColor(ChartUtil.getCrossTextColor());
                // 绘制该点时间文本
                ChartUtil.drawText(canvas, mPaint, time, left + timeTextWidth / 2, mTimeTextRect.centerY(), 48);

                // 圆点坐标
                float y = mTSChart.getYPositionWithPrice(node.mPrice);
                // Each dot is a colored disc with a smaller disc in the text color on top.
                mPaint.setColor(TimeSharingUtil.getPriceLineColor());
                canvas.drawCircle(mCrossLineX, y, mCrossDotRadius, mPaint);
                mPaint.setColor(ChartUtil.getCrossTextColor());
                canvas.drawCircle(mCrossLineX, y, mCrossDotRadius - 2, mPaint);

                y = mTSChart.getYPositionWithPrice(node.mAvg);
                mPaint.setColor(TimeSharingUtil.getAvgLineColor());
                canvas.drawCircle(mCrossLineX, y, mCrossDotRadius, mPaint);
                mPaint.setColor(ChartUtil.getCrossTextColor());
                canvas.drawCircle(mCrossLineX, y, mCrossDotRadius - 2, mPaint);

            }
        }
    }

    @Override
    public void drawShape(@NonNull Canvas canvas) {
        getDrawingView().drawShapes(canvas);
    }


    /**
     * Index across all days, measured from the inner left edge; e.g. node width 2 and x = left +
     * 101 give 50. Returns -1 without a chart.
     */
    private int getIndexFromX(int x) {
        if (mTSChart != null) {
            return (int) ((x - mTsChartRect.left) / mTSChart.getNodeWidth());
        }
        return -1;
    }

    private TimeSharingNode getNodeFromIndex(int totalIndex) {

        // Splits a global index into day and slot, using mNodeTimes.length - 1 slots per day; e.g.
        // a length of 391 gives 390, so index 400 maps to day 1, slot 10. Needs a built chart.
        int length = mTSChart.getTimeSharing().mNodeTimes.length - 1;

        int day = totalIndex / length;
        int index = totalIndex % length;

        return mTSChart.getTimeSharing().mNodes[day][index];

    }


    private float getXFromIndex(int day, int index) {
        if (mTSChart == null) {
            return -1;
        }
        // Left edge of the day's column plus the slot offset; returns -1 without a chart.
        return mTsChartRect.left + (day * mTSChart.getDayWidth()) + index * mTSChart.getNodeWidth();
    }

    /**
     * Returns the x of the first slot whose time equals the given one, using node times or times
     * built for empty slots; -1 if nothing matches or there is no chart.
     */
    private float getXFromTime(long time) {
        if (mTSChart == null) {
            return -1;
        }

        int xPoint = -1;
        long timeNode = 0;
        int length = mTSChart.getTimeSharing().mNodeTimes.length;
        TimeSharingNode[][] nodes = mTSChart.getTimeSharing().mNodes;
        for (int day = 0; day < nodes.length; day++) {
            for (int i = 0; i < nodes[day].length; i++) {
                TimeSharingNode node = nodes[day][i];
                if (node == null) {
                    // An empty slot gets a time built from the date part of the day's first node
                    // plus the scheduled HHmm for that slot. Empty slots are skipped when the day
                    // has no first node.
                    if (nodes[day][0] == null) {
                        continue;
                    }
                    timeNode = nodes[day][0].mTime / 10000 * 10000 + mTSChart.getTimeSharing().mNodeTimes[i % length];
                } else {
                    timeNode = node.mTime;
                }
                if (time == timeNode) {
                    xPoint = i;
                    break;
                }
            }
            // timeNode still holds the last compared time, so this holds only when the inner loop
            // broke on a match.
            if (time == timeNode) {
                return getXFromIndex(day, xPoint);
            }

        }
        return -1;
    }

    private float getYFromPrice(double price) {
        if (mTSChart != null) {
            return mTSChart.getYPositionWithPrice(price);
        }
        return -1;
    }

    /**
     * Maps x to a node time: the chart gives the day, and x within that day gives the slot. An
     * existing node returns its own time; otherwise a time is built from the date part of the
     * day's first node and the slot's scheduled HHmm.
     */
    private long getTimeFromX(int x) {
        if (mTSChart == null) {
            return -1;
        }
        int totalIndex = getIndexFromX(x);

        int day = mTSChart.getDayIndexWidhXPosition(x);
        int index = (int) (((x - (day * mTSChart.getDayWidth() + mTsChartRect.left)) / mTSChart.getNodeWidth()));
        Logger.debug(TAG, "getTimeFromX:X= " + x + " totalIndex= " + totalIndex + " dayIndex= " + day + " length= " + mTSChart.getTimeSharing().mNodeTimes.length + " index= " + index);
        TimeSharingNode[] nodes = mTSChart.getTimeSharing().mNodes[day];
        // An x beyond the day's slots or an empty slot falls through to the built time.
        if (nodes.length > index) {
            TimeSharingNode node = nodes[index];
            if (node != null) {
                return node.mTime;
            }
        }
        return nodes[0].mTime / 10000 * 10000 + mTSChart.getTimeSharing().mNodeTimes[index];

    }

    /**
     * Moves the crosshair to the nearest node at or before x and clamps y into the inner chart. If
     * the crosshair is off, it resets index and coordinates to -1. Either way it notifies the
     * listener and redraws.
     */
    private void refreshCrossLine(float x, float y) {
        if (mTSChart == null) {
            return;
        }

        int crossLineIndex = -1;
        float crossLineX = -1;
        float crossLineY = -1;
        TimeSharing ts = mTSChart.getTimeSharing();
        TimeSharingNode[] nodes = null;
        mCrossLineDayIndex = mTSChart.getDayIndexWidhXPosition(x);
        // Steps back over days whose first slot is empty, so a touch past the loaded days lands on
        // the last day with data.
        while ((mCrossLineDayIndex > 0 && ts.mNodes[mCrossLineDayIndex][0] == null)) {
            mCrossLineDayIndex--;
        }
        if (mCrossLineDayIndex < 0) {
            mIsCrossLineEnable = false;
        }
        if (mIsCrossLineEnable) {
            nodes = ts.mNodes[mCrossLineDayIndex];

            float left = mTsChartRect.left + mCrossLineDayIndex * mTSChart.getDayWidth();
            float right = left + mTSChart.getDayWidth();
            // Slot within the day; e.g. left 10, node width 2 and x 57 give (57 - 10) / 2 = 23.
            crossLineIndex = (int) ((x - left) / mTSChart.getNodeWidth());
            ChartUtil.logOut(TAG, "left = " + left + " right = " + right + " x = " + x + " mNodeWidth = " + mTSChart.getNodeWidth()
                    + " mCrossLineIndex = " + crossLineIndex);
            if (crossLineIndex >= nodes.length) {
                crossLineIndex = nodes.length - 1;
            } else if (crossLineIndex < 0) {
                crossLineIndex = 0;
            }

            // 根据index找到距离最近的有效点
            while (crossLineIndex >= 0 && nodes[crossLineIndex] == null) {
                crossLineIndex--;
            }

            // If every slot up to the clamped one is empty, the index ends at -1; x is then
            // clamped to the day's left edge and drawCrossLine draws nothing.
            crossLineX = left + crossLineIndex * mTSChart.getNodeWidth();

            if (crossLineX < left) {
                crossLineX = left;
            } else if (crossLineX > right) {
                crossLineX = right;
            }

            crossLineY = y;

            if (y < mTsChartRect.top) {
                crossLineY = mTsChartRect.top;
            } else if (y > mTsChartRect.bottom) {
                crossLineY = mTsChartRect.bottom;
            }
        }

        mCrossLineIndex = crossLineIndex;
        mCrossLineX = crossLineX;
        mCrossLineY = crossLineY;

        if (mOnTimeSharingListener != null) {
            // The listener gets the selected node, or null when the crosshair is off or no slot
            // was found.
            mOnTimeSharingListener.onCrossLineChange(nodes != null && mCrossLineIndex >= 0 ? nodes[mCrossLineIndex] : null);
        }

        ChartUtil.logOut(TAG, "mCrossLineIndex = " + mCrossLineIndex + " mCrossLineX = " + mCrossLineX + " mCrossLineY = " + mCrossLineY);

        invalidate();
    }

    /**
     * 判定十字线是否显示
     */
    public boolean isCrossLineShowing() {
        // Both the support switch and the current state must be on.
        return mIsSupportCrossLine && mIsCrossLineEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the drawing view is drawing or has a selected shape, pending crosshair activation
        // is cancelled and the event is left unhandled here.
        if (getDrawingView().isDrawingMode() || getDrawingView().isShapeSelected()) {
            removeCallbacks(mCrossRunnable);
            mIsPointDown = false;
            return false;
        }
        ChartUtil.logOut(TAG, "onTouchEvent：" + event.toString());

        float x = event.getX();
        float y = event.getY();

        // Double taps are handled first; when onDoubleTap returns true, no other handling happens.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                ChartUtil.logOut(TAG, "ACTION_DOWN");

                mPointDownX = x;
                mPointDownY = y;
                mPointDownRawX = event.getRawX();
                mPointDownRawY = event.getRawY();
                mIsPointDown = true;
                // A new press cancels a pending auto-hide. If the crosshair is already on, this
                // press turns it off, and clearing mIsPointDown keeps the press from becoming a
                // click or re-enabling the crosshair.
                removeCallbacks(mHideCrossRunnable);
                if (mIsCrossLineEnable) {
                    mIsCrossLineEnable = false;
                    mIsPointDown = false;

                    refreshCrossLine(x, y);
                }

                if (mIsSupportCrossLine && (event.getEdgeFlags() & 0x8000000) == 0) {
                    // The crosshair turns on only if the finger stays down within the slop for 225
                    // ms.
                    postDelayed(mCrossRunnable, 225);
                }
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                ChartUtil.logOut(TAG, "ACTION_MOVE");

                // While the crosshair is on, moves drag it and the event is consumed here.
                if (mIsCrossLineEnable) {
                    refreshCrossLine(x, y);

                    super.onTouchEvent(event);

                    return true;
                }

                // Moving past the slop on either axis turns the pending runnable into a no-op and
                // rules out a click.
                if (mIsPointDown && (Math.abs(event.getRawX() - mPointDownRawX) > mTouchSlop || Math.abs(event.getRawY() - mPointDownRawY) > mTouchSlop)) {
                    mIsPointDown = false;
                }
            }
            break;

            case MotionEvent.ACTION_UP:
            case 150994943:
            case MotionEvent.ACTION_CANCEL: {
                ChartUtil.logOut(TAG, "ACTION_UP");

                // With the crosshair on, lifting leaves it visible and may schedule the hide;
                // otherwise a press that stayed within the slop counts as a click.
                if (mIsCrossLineEnable) {
                    if (mAutoHideCrossLine) {
                        postDelayed(mHideCrossRunnable, CROSS_DELAY_TIME);
                    }
                } else if (mIsPointDown && !(Math.abs(event.getRawX() - mPointDownRawX) > mTouchSlop) && !(Math.abs(event.getRawY() - mPointDownRawY) > mTouchSlop)) {
                    if (mOnTimeSharingListener != null) {
                        mOnTimeSharingListener.onChartClick();
                    }
                }

                // Cancels any pending activation, so a quick tap never turns the crosshair on.
                removeCallbacks(mCrossRunnable);
                mIsPointDown = false;
                invalidate();
            }
            break;
        }

        // Events that reach this point are passed to super and reported as consumed.
        super.onTouchEvent(event);

        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the crosshair is on, the parent is asked not to intercept, so drags move the
        // crosshair instead of scrolling; otherwise ACTION_UP is also passed to the drawing view.
        if (mIsCrossLineEnable) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            drawingView.onTouchUp(event);
        }
        return super.dispatchTouchEvent(event);
    }

    private void setPaintColor(float openPos, float closePos) {
        // Picks the rise, fall or flat color from the sign of the chart's fraction rise between
        // the two positions.
        double diff = mTSChart.getFractionRisePrice(openPos, closePos);

        if (diff > 0) {
            mPaint.setColor(ChartUtil.getRiseColor());
        } else if (diff < 0) {
            mPaint.setColor(ChartUtil.getFallColor());
        } else {
            mPaint.setColor(ChartUtil.getFlatColor());
        }
    }

    /**
     * Fills in the time and price for a screen point; the passed object is modified and returned.
     */
    @NonNull
    @Override
    public DrawPoint dataConvertValue(@NonNull DrawPoint drawPoint, boolean isMagnet) {
        long millisecond = getTimeFromX((int) drawPoint.getX());
        // Node times are multiplied by 10000 here and divided by 10000 in dataConvertXY, so the
        // two conversions stay inverse; -1 stays -1.
        if (millisecond != -1) {
            millisecond = millisecond * 10000;
        }

        double priceY = -1d;
        if (mTSChart != null) {
            priceY = mTSChart.getPriceWithYPosition(drawPoint.getY());
        }
        DrawPoint drawPoint1 = drawPoint;
        drawPoint1.setPrice(priceY);
        drawPoint1.setTime(millisecond);
        return drawPoint1;
    }

    /**
     * Inverse of dataConvertValue: the stored time divided by 10000 finds the slot x, and the
     * price maps to y. Either is -1 when it cannot be found or there is no chart.
     */
    @NonNull
    @Override
    public DrawPoint dataConvertXY(@NonNull DrawPoint drawPoint, boolean isMagnet) {
        float x = getXFromTime(drawPoint.getTime() / 10000);
        drawPoint.setX(x);

        float y;
        if (mTSChart != null) {
            y = mTSChart.getYPositionWithPrice(drawPoint.getPrice());

        } else {
            y = -1f;
        }
        drawPoint.setY(y);

        Logger.debug(TAG, "dataConvertXY: X = " + drawPoint.getX() + " Y= " + drawPoint.getY() +
                " time = " + drawPoint.getTime() + " price = " + drawPoint.getPrice());

        return drawPoint;
    }

    /**
     * Moves a point by a drag delta and fills in its time and price, snapping it onto the price
     * line near a node when magnet mode is on.
     */
    @NonNull
    @Override
    public DrawPoint dataConvertMove(@NonNull DrawPoint drawPoint, float disX, float disY, boolean isMagnet) {
        Logger.debug(TAG, "dataConvertMove moveX = " + drawPoint.getMoveX() + "  moveY = " + drawPoint.getMoveY() +
                " X = " + drawPoint.getX() + "  Y = " + drawPoint.getY() + "  disX= " + disX);

        DrawPoint drawPoint1;
        // In magnet mode the move starts from the unsnapped position stored in moveX/moveY, so an
        // earlier snap does not pull the drag off the finger's path.
        if (isMagnet && drawPoint.getMoveX() != -1f && drawPoint.getMoveY() != -1f) {
            drawPoint1 = new DrawPoint(drawPoint.getMoveX() + disX, drawPoint.getMoveY() + disY);
        } else {
            drawPoint1 = new DrawPoint(drawPoint.getX() + disX, drawPoint.getY() + disY);
        }

        long timeStampCinvert = getTimeFromX((int) drawPoint1.getX());
        if (timeStampCinvert != -1) {
            timeStampCinvert = timeStampCinvert * 10000;
        }
        drawPoint1.setTime(timeStampCinvert);

        double price = -1;
        if (mTSChart != null) {
            price = mTSChart.getPriceWithYPosition(drawPoint1.getY());
        }
        drawPoint1.setPrice(price);
        float pointX = getXFromTime(drawPoint1.getTime() / 10000);
        // Horizontal distance from the point to the x of the slot its time maps to; snapping is
        // considered only when this is under the configured magnet X.
        float ydOffset = drawPoint1.getX() - pointX;
        GetServiceRequest.MagnetConfig magnetConfig = GetServiceRequest.magnet;
        float magnetX = magnetConfig.getSettings().getMagnet().getMagnetX();
        boolean isXNearTime = false;
        if (Math.abs(ydOffset) < magnetX) {
            isXNearTime = true;
        }

        // Records the unsnapped position before any snap, for use by the next move.
        drawPoint1.setMoveX(drawPoint1.getX());
        drawPoint1.setMoveY(drawPoint1.getY());
        Logger.debug(TAG, "dataConvertMove Magnet = " + isMagnet + "  " + isXNearTime + "   " + ydOffset);
        if (isMagnet && isXNearTime) {
            int index = getIndexFromX((int) drawPoint1.getX());
            // Node at the global index under x. A snap happens only when the point is within
            // magnet Y of the node's price y, and it then takes the node's price and position.
            TimeSharingNode timeSharingNode = getNodeFromIndex(index);
            if (timeSharingNode != null) {
                Logger.debug(TAG, "dataConvertMove Magnet = " + SingleManager.getGson().aqg(timeSharingNode));
                float pointY = getYFromPrice(timeSharingNode.mPrice);
                float yOffset = magnetConfig.getSettings().getMagnet().getMagnetY();
                if (Math.abs(pointY - drawPoint1.getY()) < yOffset) {
                    drawPoint1.setPrice(timeSharingNode.mPrice);
                    drawPoint1.setY(pointY);
                    drawPoint1.setX(pointX);
                }
            }
        }
        return drawPoint1;
    }

    // 监听器，监听十字线变化
    public interface OnTimeSharingListener {
        /**
         * Called from refreshCrossLine with the selected node, or with null when the crosshair is
         * hidden.
         */
        void onCrossLineChange(TimeSharingNode node);

        /**
         * Called on a lift that stayed within the touch slop while the crosshair was off.
         */
        void onChartClick();

        /**
         * The return value is returned from the gesture detector's double-tap handler; true ends
         * onTouchEvent for that event.
         */
        boolean onChartDoubleClick();

    }

}
