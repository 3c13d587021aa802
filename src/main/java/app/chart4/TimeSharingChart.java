/*
 * Draws an intraday price chart into a rectangle of a View: a price line, a gradient fill under
 * it, an optional average-price line, a dashed last-price line, a last-point dot and B/S/T order
 * markers. Stream and event data arrive through the load methods, which return Single tasks that
 * run on a shared thread pool, merge the data into a TimeSharingCache and rebuild the vertical
 * scale while holding the object's lock. onDraw takes the same lock, so drawing never sees a
 * half-applied update. Prices are kept as offsets from prevClose (minDelta..maxDelta) and mapped
 * to pixels by pixelsPerUnit, which recalcScale, onRangeChanged and updateRefRange rewrite and
 * adjustScaleForMarker may shrink so the top order marker fits. updateBounds sets the horizontal
 * step and must run whenever the rectangle changes.
 */
package app.chart4;

import kline.KLineUtils;

import app.tasks.TaskFutures;

import app.util.UiUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.Single;

import chart.TimeSharingCache;

import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.conduct.http.api.response.QuoteEventsResponse;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.TimeSharingProStream;
import com.yx.quote.domainmodel.stream.TimeSharingStream;

import java.util.List;

import com.fentalor.stock.cryptos.TimeSharingUtil;
import timesharing.TimeSharingNode;

public class TimeSharingChart {

    protected Rect rect;
    protected Paint paint;
    /**
     * Vertical pixels per unit of price; with a 400 px rect and a range of -0.5..0.5 it is 400. It
     * is set to 0 at the start of recalcScale until a range is found.
     */
    protected double pixelsPerUnit;
    protected float chartWidth;
    /**
     * Horizontal distance between consecutive nodes in a single-day row; updateBounds sets it to
     * chartWidth / (trade-time node count - 1).
     */
    protected float xStep  = 1f;
    protected int periodType;
    /**
     * Candidate delta range computed by updateRefRange from the reference high and low;
     * onRangeChanged applies it only where it widens maxDelta or minDelta.
     */
    protected volatile double newMax;
    protected volatile  double newMin;
    /**
     * Upper and lower bounds of the visible range as offsets from prevClose, not absolute prices;
     * getMaxPrice and getMinPrice add prevClose back.
     */
    protected volatile double maxDelta = 0d;
    protected volatile double minDelta = 0d;
    protected volatile double prevClose = 0d; // prevClose as center
    private float dotRadius = UiUtil.dp2px(3f);
    /**
     * Used as a decimal exponent when the range is flat: with 2 the fallback range is -0.02..0.02
     * around prevClose. It is overwritten by setStock and by each stream's price base.
     */
    protected int priceBase = 2;
    /**
     * 1 selects the symmetric range around prevClose (isDiffMode); 0 keeps the observed high and
     * low as they are.
     */
    protected int priceMode = 1;
    /**
     * Becomes true after the first recalcScale that reaches its end and is never reset;
     * hasValidData reads it.
     */
    private boolean scaleReady = false;
    protected float orderCornerRadius = UiUtil.dp2px(1f);
    protected float orderMarkerWidth = UiUtil.dp2px(9f);
    protected float orderMarkerHeight = UiUtil.dp2px(10f);
    protected float orderStemLength = UiUtil.dp2px(7f);
    protected Rect labelRect = new Rect();

    protected CornerPathEffect pathEffect;
    protected int textSize;
    protected Paint.FontMetrics fontMetrics;

    protected Stock stock;
    protected TimeSharingCache dataModel;
    protected View view;
    protected Context context;
    protected boolean showOrderMarks;
    protected boolean showLastPriceLine;
    /**
     * The node with order events and the highest price, found by recalcScale; adjustScaleForMarker
     * uses it to keep that node's marker inside the chart.
     */
    protected volatile TimeSharingNode orderNode = null;
    protected boolean showAvgLine = true;
    /**
     * Reference high and low as absolute prices; when nonzero they seed the range in recalcScale,
     * so it covers them even if no node reaches them.
     */
    protected volatile  double refHigh, refLow;

    public TimeSharingChart(View v, Stock stock, int periodType,  Rect rectWake,
                      double prevClose, double refHigh, double refLow, boolean showAvgLine) {
        this.view = v;
        this.context = v.getContext();
        this.prevClose = prevClose;
        // For periodType 4, 5, 6, 7 and 71 the reference high and low passed in are ignored and
        // stay 0, matching updateRefRange, which never stores them for those periods.
        if (periodType != 4 && periodType != 5
                && periodType != 6 && periodType != 7 && periodType != 71) {
            this.refHigh = refHigh;
            this.refLow = refLow;
        }
        this.showAvgLine = showAvgLine;
        setStockType(stock);
        // periodType must be set before setStock, because createDataModel builds the cache from
        // it.
        this.periodType = periodType;
        setStock(stock);
        // setStock only builds a cache when the stock differs from the current one, which starts
        // null, so a null stock reaches this fallback.
        if (dataModel == null)
            dataModel = createDataModel(stock);
        pathEffect = new CornerPathEffect(KLineUtils.dip2px(2f));
        textSize = KLineUtils.dip2px(10f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        fontMetrics = paint.getFontMetrics();

        // Runs last because it needs the data model for the node count and computes the first
        // scale.
        updateBounds(rectWake);
    }

    private float getAvgY(TimeSharingNode node) {
        return priceToY(node.avgPrice);
    }

    /**
     * Stocks for which isHKStock, isUSStock or isUSStockOpt is true use mode 0, a range from the
     * observed high and low. All others, including a null stock, use the symmetric mode 1.
     */
    private void setStockType(Stock stock) {
        if (stock != null
                && (stock.isHKStock()
                || stock.isUSStock() || stock.isUSStockOpt())) {
            setChartType(0);
        } else {
            setChartType(1);
        }
    }

    /**
     * When the order marker of the highest order node would reach above the top of the chart,
     * shrink the vertical scale so the label and its stem stay inside the chart viewport.
     */
    private void adjustScaleForMarker() {
        if (orderNode == null || dataModel.nodes.length == 0) {
            return;
        }
        if (orderNode.eventsBean == null
                || orderNode.eventsBean.getOrderEvent() == null
                || orderNode.eventsBean.getOrderEvent().getContent() == null
                || !showOrderMarks) {
            return;
        }
        QuoteEventsResponse.ContentBean content = orderNode.eventsBean.getOrderEvent().getContent();
        List<QuoteEventsResponse.OrderBean> bought = content.getBoughtBeans();
        List<QuoteEventsResponse.OrderBean> sold = content.getSoldBeans();
        if ((bought == null || bought.isEmpty())
                && (sold == null || sold.isEmpty())) {
            return;
        }
        // The marker's top sits orderStemLength plus orderMarkerHeight above the node's price y.
        // Example: rect.top 100, height 400 and markerTop 90 give an overflow of -10, so
        // pixelsPerUnit becomes 390 / range. Because priceToY measures up from rect.bottom, every
        // point drops proportionally and the top of the range moves down by 10 px. The current
        // pixelsPerUnit is used, so this must run after it has been set.
        float markerTop = getPriceY(orderNode) - orderMarkerHeight - orderStemLength;
        int overflowPixels = (int) (markerTop - rect.top);
        if (overflowPixels < 0) {
            pixelsPerUnit = (rect.height() + overflowPixels) / (maxDelta - minDelta);
        }
    }

    /**
     * Emits false without touching the chart when the response has no list entries. Otherwise it
     * merges the events into the cache and recomputes the scale under the object's lock, which
     * also picks the new orderNode, then emits true.
     */
    private void addOrderData(QuoteEventsResponse eventsResponse, SingleEmitter resultCallback) throws Throwable {
        if (eventsResponse == null || eventsResponse.getListBeans() == null || eventsResponse.getListBeans().isEmpty()) {
            resultCallback.onSuccess(false);
            return;
        }
        Logger.info("TimeSharingChart","addOrderData size = " + eventsResponse.getListBeans().size());
        synchronized (this) {
            Logger.info("TimeSharingChart","real run addOrderData size = " + eventsResponse.getListBeans().size());
            if (dataModel != null) {
                dataModel.applyEvents(eventsResponse);
            }
            recalcScale();
        }
        resultCallback.onSuccess(true);
    }

    /**
     * Converts a screen y into percent change from prevClose, where h is the height above
     * rect.bottom clamped to 0..height. For example, with range -0.5..0.5, prevClose 10, height
     * 400 and h 300, the delta is 0.25 and the result 2.5.
     */
    public double getChangePercentAt(float offset) {
        float h = rect.bottom - offset;
        if (h > rect.height()) {
            h = rect.height();
        } else if (h < 0) {
            h = 0f;
        }
        return getDeltaForY(h, rect.height()) / getPrevClose() * 100d;
    }

    private float getPriceY(TimeSharingNode node) {
        return priceToY(node.price);
    }

    /**
     * Count of trade-time nodes for the current periodType, as given by the cache.
     */
    public int getNodeCount() {
        return dataModel.loadTradeTimeNodes(periodType);
    }

    public float getDotRadius() {
        return chartWidth;
    }

    public double getMinPrice() {
        return getPrevClose() + getMinDelta();
    }

    /**
     * Rejects a null stream or one with zero days by emitting false. priceBase is taken from the
     * stream before the lock, so the flat-range fallback in recalcScale uses the stream's
     * precision.
     */
    private void addProStreamData(TimeSharingProStream StreamList, SingleEmitter resultCallback) throws Throwable {
        if (StreamList == null || StreamList.getDataOfDays() == 0) {
            resultCallback.onSuccess(false);
            return;
        }
        Logger.info("TimeSharingChart", "addData size = " + StreamList.getDataOfDays());
        priceBase = StreamList.getPrice_base();
        synchronized (this) {
            Logger.info("TimeSharingChart", "real run addData size = " + StreamList.getDataOfDays());
            if (dataModel != null) {
                dataModel.updateFromProStream(StreamList);
            }
            recalcScale();
        }
        resultCallback.onSuccess(true);
    }
    /**
     * Follows the same sequence as addProStreamData for the plain stream. A null data list emits
     * false, while an empty list is still merged and emits true.
     */
    private void addStreamData(TimeSharingStream StreamList, SingleEmitter resultCallback) throws Throwable {
        if (StreamList == null || StreamList.getDatas() == null) {
            resultCallback.onSuccess(false);
            return;
        }
        Logger.info("TimeSharingChart", "addData size = " + StreamList.getDatas().size());
        priceBase = StreamList.getPrice_base();
        synchronized (this) {
            Logger.info("TimeSharingChart", "real run addData size = " + StreamList.getDatas().size());
            if (dataModel != null) {
                dataModel.updateFromStream(StreamList);
            }
            recalcScale();
        }
        resultCallback.onSuccess(true);
    }

    public void onDraw(Canvas canvas, int k0, int end, float w) {
        KLineUtils.logOut("TimeSharingChart","TimeSharingChart onDraw start");
        if (rect.right == 0) {
            //尚未初始化完成时，触发了onDraw
            return;
        }
        // Holds the same lock as the load tasks, so the node arrays and the scale are read
        // consistently while drawing.
        synchronized (this) {
            if (dataModel == null || !dataModel.hasData) {
                return;
            }
            drawTimeSharingLine(canvas);
        }
        KLineUtils.logOut("TimeSharingChart","TimeSharingChart onDraw end");
    }

    /**
     * Nothing runs until the Single is subscribed. The merge then runs on the shared thread pool,
     * and an exception thrown while merging is delivered as the Single's error.
     */
    public Single<Boolean> loadOrderEvents(QuoteEventsResponse eventsResponse) {
        return Single.<Boolean>create(resultCallback -> addOrderData(eventsResponse, resultCallback))
                .subscribeOn(TaskFutures.fromExecutor(
                        SingleManager.getThreadPool().getExecutor()));
    }

    /**
     * Only the first row of nodes is drawn, starting at rect.left with the uniform xStep; the
     * five-day subclass overrides this to draw every row.
     */
    protected void drawTimeSharingLine(Canvas canvas) {
        if (dataModel != null && dataModel.nodes != null) {
            drawCurveDefault(canvas, dataModel.nodes[0], rect.left, 2.5f, UiUtil.dp2px(1f));
        }
    }

    protected synchronized void recalcScale() {
        // Zeroing first means an early return leaves an empty range with pixelsPerUnit 0, so
        // nothing is scaled until data exists.
        maxDelta = 0;
        minDelta = 0;
        pixelsPerUnit = 0;
        if (dataModel == null) {
            return;
        }
        if (dataModel.nodes == null || !dataModel.hasData) {
            return;
        }
        Double tempMax = null;
        Double tempMin = null;
        Double prevClose = null;
        // A nonzero reference high or low seeds the extremes, so the range always covers it.
        if (refHigh != 0) {
            tempMax = refHigh;
        }
        if (refLow != 0) {
            tempMin = refLow;
        }
        // Cleared before the scan so a node from replaced data is not kept as the marker node.
        orderNode = null;
        boolean isAvgLineAvailable = TimeSharingUtil.isAvgLineAvailable(stock);
        for (TimeSharingNode[] row : dataModel.nodes) {
            for (TimeSharingNode node : row) {
                if (node == null) {
                    continue;
                }
                // The first non-null node supplies prevClose, and when its preClose is zero its
                // price is used instead. This local shadows the field, which is only overwritten
                // if some node was found.
                if (prevClose == null) {
                    prevClose = node.preClose;
                    if (KLineUtils.doubleEqualsZero(prevClose)) {
                        prevClose = node.price;
                    }
                }
                if (node.eventsBean != null) {
                    // The >= comparison means that among equal prices the later node wins.
                    if (orderNode == null || Double.compare(node.price, orderNode.price) >= 0) {
                        orderNode = node;
                    }
                }
                if (tempMax == null) {
                    tempMax = node.price;
                } else {
                    tempMax = Math.max(node.price, tempMax);
                }
                if (tempMin == null) {
                    tempMin = node.price;
                } else {
                    tempMin = Math.min(node.price, tempMin);
                }
                // When the stock has an average line, its average price also widens the range so
                // that line is not cut off.
                if (isAvgLineAvailable) {
                    tempMax = Math.max(node.avgPrice, tempMax);
                    tempMin = Math.min(node.avgPrice, tempMin);
                }
            }
        }
        if (prevClose != null) {
            this.prevClose = prevClose;
        }
        if (tempMax != null && tempMin != null) {
            // Example with prevClose 10, high 10.3 and low 9.8: diff mode gives -0.3..0.3,
            // otherwise the range is -0.2..0.3.
            if (isDiffMode()) {
                maxDelta = Math.max(Math.abs(tempMax - this.prevClose), Math.abs(tempMin - this.prevClose));
                minDelta = -maxDelta;
            } else {
                maxDelta = tempMax - this.prevClose;
                minDelta = tempMin - this.prevClose;
            }
        }
        // A flat or empty range, below 0.00001, would make the division below blow up. It is
        // replaced by ±2·10^-priceBase, for example ±0.02 for priceBase 2.
        if (maxDelta - minDelta < 0.00001d) {
            maxDelta = 2 * Math.pow(10d, -priceBase);
            minDelta = -maxDelta;
        }
        pixelsPerUnit = rect.height() / (maxDelta - minDelta);
        scaleReady = true;
        // Runs last because it needs the final range and pixelsPerUnit.
        adjustScaleForMarker();
    }

    //核心绘制过程
    protected void drawCurve(Canvas canvas, TimeSharingNode[] row, float startX, float pathWidth, float lineWidth, float spacing) {
        // Draws one row starting at startX with a fixed spacing per slot; a null row or zero
        // spacing draws nothing.
        if (row != null && spacing!= 0) {
            Path path = null;
            // path2 follows the same points as path but is later closed down to rect.bottom to
            // form the filled area under the line.
            Path path2 = null;
            Path avgLinePath = null;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            paint.setShader(null);
            int count = 0;
            float left = startX;
            float lastLeft = left;
            TimeSharingNode lastNode = null;
            /************************** 核心绘制 start ***********************/
            for (int i = 0; i < row.length; i++) {
                TimeSharingNode node = row[i];
                // A null node still advances x by one slot, so gaps in the data keep their time
                // position and the line spans across them.
                if (node == null) {
                    left += spacing;
                    continue;
                }
                count++;
                // Markers are drawn inside the loop, before the clip below, so rect does not cut
                // them off.
                drawOrderMarker(canvas, node, left, getPriceY(node));
                if (path == null) {
                    path = new Path();
                    path2 = new Path();
                    path.moveTo(left, getPriceY(node));

                    path2.moveTo(left, getPriceY(node));
                } else {
                    path.lineTo(left, getPriceY(node));
                    path2.lineTo(left, getPriceY(node));
                }

                if (avgLinePath == null) {
                    avgLinePath = new Path();
                    avgLinePath.moveTo(left, getAvgY(node));
                } else {
                    avgLinePath.lineTo(left, getAvgY(node));
                }
                lastLeft = left;
                lastNode = node;
                left += spacing;
            }
            /************************** 核心绘制 end ***********************/
            if (count == 1) {
                if (lastNode != null) {
                    left = startX + spacing;
                    path.lineTo(left, getPriceY(lastNode));
                    path2.lineTo(left, getPriceY(lastNode));
                    avgLinePath.lineTo(left, getAvgY(lastNode));
                }
            }

            TimeSharingNode diagram = dataModel.getLastNode() ;
            int borderTime;
            if (diagram != null) {
                // startX equals rect.left only for the first row, so in multi-row charts the
                // full-width dashed last-price line is drawn once. It uses the cache's last node,
                // not this row's.
                if (startX == rect.left && this.showLastPriceLine) {
                    paint.setColor(KLineUtils.getPriceDashLineColor());
                    paint.setPathEffect(KLineUtils.getDashPathEffect());
                    paint.setStrokeWidth(2.5f);
                    float y = getPriceY(diagram);
                    canvas.drawLine(rect.left, y, rect.right, y, paint);
                    paint.setPathEffect(null);
                }
            }

            if (lastNode != null) {
                // single-day chart: mark the last price with a dot while its time is before the market's border time
                if (dataModel.nodes.length == 1) {
                    String time_t = String.valueOf(lastNode.time);
                    float y = getPriceY(lastNode);
                    // isStmStock and isGemStock are checked before isHSStock, so they get 1530
                    // even when isHSStock is also true. The periodType fallbacks apply only when
                    // no stock flag or grey_flag matches.
                    if (stock.isStmStock() || stock.isGemStock()) {
                        borderTime = 1530;
                    } else if (stock.isHSStock()) {
                        borderTime = 1500;
                    } else if (stock.getGrey_flag() == 1) {
                        borderTime = 1830;
                    } else if (stock.getGrey_flag() == 2) {
                        borderTime = 1630;
                    } else {
                        if (periodType == 4) {
                            borderTime = 930;
                        } else if (periodType == 5 || periodType == 7) {
                            borderTime = 2000;
                        } else if (periodType == 6 || periodType == 71) {
                            borderTime = 1700;
                        } else {
                            borderTime = 1600;
                        }
                    }
                    // The last four digits of the node's time are compared as a number. For
                    // example, a time ending in 1425 on an isHSStock chart is below 1500, so the
                    // dot is drawn. The time must have at least four digits for the substring.
                    if (Integer.parseInt(time_t.substring(time_t.length() - 4)) < borderTime) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(TimeSharingUtil.getPriceLineColor());
                        canvas.drawCircle(lastLeft, y, dotRadius, paint);
                    }
                }
            }
            // The clip confines the fill, the price line and the average line to rect; restore
            // removes it for later drawing.
            canvas.save();
            canvas.clipRect(rect);
            if (path2 != null) {
                // The fill polygon is closed by dropping from the last point to rect.bottom and
                // running back to startX.
                path2.lineTo(lastLeft, rect.bottom);
                path2.lineTo(startX, rect.bottom);
                path2.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(pathWidth);
                if (TimeSharingUtil.getPriceLineShadowColors() != null) {
                    // The gradient runs vertically between y = rect.height() and y = 0 with mirror
                    // tiling; when no colour array is available, a single solid colour is used.
                    Shader mShader = new LinearGradient(0, rect.height(), 0, 0,
                            TimeSharingUtil.getPriceLineShadowColors(), null, Shader.TileMode.MIRROR);
                    paint.setShader(mShader);
                } else {
                    paint.setColor(TimeSharingUtil.getPriceLineShadowColor());
                }
                canvas.drawPath(path2, paint);
            }
            // Cleared so the price line and the average line use plain colours, not the fill
            // gradient.
            paint.setShader(null);
            // The line is drawn after the fill so it sits on top of it.
            if (path != null) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(pathWidth);
                paint.setColor(TimeSharingUtil.getPriceLineColor());
                canvas.drawPath(path, paint);
            }
            // draw average price line
            if (showAvgLine
                    && TimeSharingUtil.isAvgLineAvailable(stock)
                    && avgLinePath != null) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(pathWidth);
                paint.setColor(TimeSharingUtil.getAvgLineColor());
                canvas.drawPath(avgLinePath, paint);
            }
            canvas.restore();
        }

    }

    private void drawOrderMarker(Canvas canvas, TimeSharingNode node, float centerX, float stemTopY) {
        if (dataModel.nodes.length == 0) {
            return;
        }
        if (node.eventsBean == null || node.eventsBean.getOrderEvent() == null
                || node.eventsBean.getOrderEvent().getContent() == null) {
            return;
        }
        if (!showOrderMarks) {
            return;
        }
        QuoteEventsResponse.ContentBean content = node.eventsBean.getOrderEvent().getContent();
        List<QuoteEventsResponse.OrderBean> bought = content.getBoughtBeans();
        List<QuoteEventsResponse.OrderBean> sold = content.getSoldBeans();
        if ((bought == null || bought.isEmpty())
                && (sold == null || sold.isEmpty())) {
            return;
        }
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        String label = "";
        // Only buy orders give "B" in the buy colour, only sell orders give "S", and both give
        // "T".
        if (sold == null || sold.isEmpty()) {
            paint.setColor(KLineUtils.getOrderBuyColor());
            label = "B";
        } else if (bought == null || bought.isEmpty()) {
            paint.setColor(KLineUtils.getOrderSellColor());
            label = "S";
        } else {
            paint.setColor(KLineUtils.getOrderDoubleColor());
            label = "T";
        }
        if (TextUtils.isEmpty(label)) {
            return;
        }
        // The box is orderMarkerWidth wide and centred on centerX. Its bottom is orderStemLength
        // above the price point and its top a further orderMarkerHeight up, and the int casts
        // truncate to whole pixels.
        labelRect.left = (int) (centerX - orderMarkerWidth / 2f);
        labelRect.bottom = (int) (stemTopY - orderStemLength);
        labelRect.top = (int) (labelRect.bottom - orderMarkerHeight);
        labelRect.right = (int) (labelRect.left + orderMarkerWidth);

        canvas.drawRoundRect(labelRect.left, labelRect.top, labelRect.right, labelRect.bottom,
                orderCornerRadius, orderCornerRadius, paint);
        // The stem is a dashed line from the price point up to the bottom of the box.
        paint.setPathEffect(KLineUtils.getOrderDashPathEffect());
        canvas.drawLine(centerX, stemTopY, centerX, stemTopY - orderStemLength, paint);
        paint.setPathEffect(null);

        paint.setColor(Color.WHITE);
        // This changes the shared paint's text size for all later text drawn with it.
        paint.setTextSize(UiUtil.spToPx(8f));
        // The bottom is raised 2 px before the label is drawn in the box with top gravity.
        labelRect.bottom -= 2;
        KLineUtils.drawText(canvas, paint, label, labelRect, Gravity.TOP);
    }

    public double getDeltaForY(float h, float height) {
        // Linear mapping: h 0 gives minDelta and h equal to height gives maxDelta. For example,
        // range -0.5..0.5 with h 100 of 400 gives -0.25; a height of 0 returns 0.
        return height == 0 ? 0 : getMinDelta() + (getMaxDelta() - getMinDelta()) * h / height;
    }


    public void updateBounds(Rect bounds) {
        this.rect = bounds;
        // The single-day chart uses the full width; for example, width 240 with 241 trade-time
        // nodes gives an xStep of 1.
        chartWidth = rect.width();
        xStep = chartWidth / (dataModel.loadTradeTimeNodes(periodType) - 1);
        // The scale depends on the rect height, so it is rebuilt for the new bounds.
        recalcScale();
    }

    public synchronized void onRangeChanged(double maxD, double minD) {
        // Only widens the range: for example, maxDelta 0.3, minDelta -0.3, newMax 0.4 and newMin
        // -0.2 give -0.3..0.4. Nothing happens when updateRefRange returns false, which it always
        // does for periodType 4, 5, 6, 7 and 71.
        if (updateRefRange(maxD, minD)) {
            if (newMax > maxDelta || newMin < minDelta) {
                if (newMax > maxDelta) {
                    maxDelta = newMax;
                }
                if (newMin < minDelta) {
                    minDelta = newMin;
                }
                if (maxDelta - minDelta < 0.00001d) {
                    maxDelta = 2 * Math.pow(10d, -priceBase);
                    minDelta = -maxDelta;
                }
                pixelsPerUnit = rect.height() / (maxDelta - minDelta);
                adjustScaleForMarker();
                // postInvalidate schedules a redraw and may be called from a non-UI thread.
                view.postInvalidate();
            }
        }
    }

    protected TimeSharingCache createDataModel(Stock stock) {
        return new TimeSharingCache(stock, periodType);
    }

    public Single<Boolean> loadStream(TimeSharingStream timeSharingStream) {
        return Single.<Boolean>create(resultCallback -> addStreamData(timeSharingStream, resultCallback))
                .subscribeOn(TaskFutures.fromExecutor(
                        SingleManager.getThreadPool().getExecutor()));
    }

    public void setStock(Stock stock) {
        // Compared by reference. A new stock replaces the cache, dropping all loaded nodes, and
        // resets priceBase, but the scale is not recomputed here.
        if (this.stock != stock) {
            this.stock = stock;
            priceBase = TimeSharingUtil.getPriceBaseWithStock(stock);
            dataModel = createDataModel(stock);
        }
    }

    public int indexAt(float x) {
        // Maps x to a column of width chartWidth: the int cast truncates, and an x within 0.1 px
        // past a column boundary goes to the previous column. With chartWidth 100, x - rect.left
        // of 250 gives 2 and of 200 gives 1. The result is clamped to 0..nodes.length - 1, so a
        // single-row chart always yields 0.
        int n = (int) ((x - rect.left) / chartWidth);
        if ((x - rect.left) - chartWidth * n < 0.1) {
            n -= 1;
        }
        if (n >= dataModel.nodes.length) {
            n = dataModel.nodes.length - 1;
        } else if (n < 0) {
            n = 0;
        }
        return n;
    }

    public double getPrevClose() {
        return prevClose;
    }

    public void setShowLastPriceLine(boolean showLastPriceLine) {
        // Only stores the flag; no redraw is requested, so it takes effect at the next draw.
        if (this.showLastPriceLine != showLastPriceLine) {
            this.showLastPriceLine = showLastPriceLine;
        }
    }

    public float getSpacing(int position) {
        // Every position gets the same xStep here; the five-day chart overrides this with per-day
        // spacing.
        return getStep();
    }

    public float getStep() {
        return xStep;
    }

    public void setChartType(int active) {
        priceMode = active;
    }

    public double getPriceAt(float offset) {
        // Uses the same clamping as getChangePercentAt but returns an absolute price.
        float h = rect.bottom - offset;
        if (h > rect.height()) h = rect.height();
        else if (h < 0) h = 0f;
        return getPriceFromOffset(h, rect.height());
    }

    public boolean isDiffMode() {
        return priceMode == 1;
    }

    public float priceToY(double price) {
        // Example: rect.bottom 500, pixelsPerUnit 400, prevClose 10 and minDelta -0.5 map price
        // 10.25 to 500 - 400 × 0.75 = 200. Prices below prevClose + minDelta land below
        // rect.bottom.
        return (float) (rect.bottom - pixelsPerUnit * (price - prevClose - minDelta));
    }

    public void setShowAvgLine(boolean checked) {
        showAvgLine = checked;
    }

    public double getMaxDelta() {
        return maxDelta;
    }

    public float getPrevCloseY() {
        return priceToY(getPrevClose());
    }

    public double getPriceFromOffset(float h, float height) {
        return height == 0 ? 0 : getPrevClose() + getDeltaForY(h, height);
    }


    public boolean updateRefRange(double rh, double rl) {
        // For these periods the reference values are ignored. When the condition holds, the
        // current deltas are copied into newMax and newMin and the scale is rebuilt and redrawn.
        // False is returned, so onRangeChanged changes nothing further.
        if (periodType == 4 || periodType == 5
                || periodType == 6 || periodType == 7 || periodType == 71) {
            if ((hasValidData() && newMax != maxDelta) || newMin != minDelta) {
                newMax = maxDelta;
                newMin = minDelta;
                if (maxDelta - minDelta < 0.00001d) {
                    maxDelta = 2 * Math.pow(10d, -priceBase);
                    minDelta = -maxDelta;
                }
                pixelsPerUnit = rect.height() / (maxDelta - minDelta);
                adjustScaleForMarker();
                view.postInvalidate();
            }
            return false;
        }
        // Stored even when false is returned, so the next recalcScale seeds its range with them.
        this.refHigh = rh;
        this.refLow = rl;
        if (!hasValidData() || refHigh == 0.0 || refLow == 0.0)
            return false;
        // Uses the same formulas as recalcScale: for example, prevClose 10, refHigh 10.4 and
        // refLow 9.9 give ±0.4 in diff mode, otherwise -0.1..0.4.
        if (this.isDiffMode()) {
            this.newMax = Math.max(Math.abs(refHigh - prevClose), Math.abs(refLow - prevClose));
            this.newMin = -this.newMax;
        } else {
            this.newMax = refHigh - prevClose;
            this.newMin = refLow - prevClose;
        }
        return true;
    }

    public String getPercentString(float h, float height) {
        // A zero prevClose returns "0.00%" instead of dividing by it.
        if (getPrevClose() == 0) {
            return "0.00%";
        } else {
            double delta = getDeltaForY(h, height);
            double percent =  (delta/ getPrevClose()) * 100;
            return KLineUtils.reBuildNum(2, percent) + "%";
        }
    }

    public double getMaxPrice() {
        return getPrevClose() + getMaxDelta();
    }

    public Single<Boolean> loadProStream(TimeSharingProStream timeSharingProStream) {
        return Single.<Boolean>create(resultCallback -> addProStreamData(timeSharingProStream, resultCallback))
                .subscribeOn(TaskFutures.fromExecutor(
                        SingleManager.getThreadPool().getExecutor()));
    }

    public double getMinDelta() {
        return minDelta;
    }

    protected void drawCurveDefault(Canvas canvas, TimeSharingNode[] row, float left, float pathWidth, float lineWidth) {
        drawCurve(canvas, row, left, pathWidth, lineWidth, xStep);
    }

    public void setShowOrderEvents(boolean showOrderMarks) {
        // Only stores the flag. adjustScaleForMarker reads it at the next scale rebuild, and
        // markers appear or vanish at the next draw.
        if (this.showOrderMarks == showOrderMarks) {
            return;
        }
        this.showOrderMarks = showOrderMarks;
    }

    public TimeSharingCache getDataModel() {
        return dataModel;
    }

    public boolean hasValidData() {
        // True for a single-row cache, or once recalcScale has completed at least once.
        return dataModel.nodes.length == 1 || scaleReady;
    }
}
