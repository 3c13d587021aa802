/*
 * Draws the main price pane of a K-line chart: a candle, US bar or hollow candle per data point,
 * or a single close-price line when bars are at minimum width. Trade icons and company-event dots
 * go on each bar, followed by five Y-axis price labels and an optional dashed latest-price line.
 * onIndexChanged must run before draw, because it scans the visible index range for the high and
 * low and derives maxValue, minValue and scale. That scan also reserves top space for a trade icon
 * on the highest bar and reports the range to the listener. Subclasses such as the MA chart reuse
 * this mapping through the public price/Y conversion helpers.
 */
package app.chart2;

import app.util.UiUtil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;

import com.cni.sec.hk.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.conduct.http.api.response.QuoteEventsResponse;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import app.quote.kline.KLineSnapshot;
import kline.KLineUtils;
import app.quote.kline.KLineView;
import com.fentalor.stock.cryptos.TimeSharingUtil;
import indicator.IndicatorData;

public class KLineCandle extends IndicatorChart {
    /**
     * Uses the runtime subclass name, so draw logs identify the concrete chart.
     */
    protected final String logTag = getClass().getSimpleName();

    protected boolean showCompanyAct;//公司行为
    protected int visibleMinIndex;//可视区域内最小价格的索引
    protected int visibleMaxIndex;//可视区域内最大价格的索引
    protected int minIndex;//所有区域内最小价格的索引
    protected int maxIndex;//所有区域内最大价格的索引
    protected boolean showPriceLine;//是否显示现价线
    protected boolean showOrderTrade;//是否显示订单成交标记
    protected int klineShape;//蜡烛样式

    /**
     * Optional; receives the computed range and pane height after each onIndexChanged and
     * setDispRect.
     */
    protected KLineView.KLineCalcListener chartListener;

    protected float lineWidth = UiUtil.dp2px(1);
    protected float iconSize2 = UiUtil.dp2px(14);//图片宽度
    protected float iconBottomOffset = UiUtil.dp2px(14);//图片高度
    protected float iconMargin = UiUtil.dp2px(5);//图片距离蜡烛顶部距离
    /**
     * Radius of the company-event dot, which is placed so that it touches dispRect.bottom.
     */
    protected float dotRadius = UiUtil.dp2px(3);

    private int reportColor = ResourceUtils.getColor(R.color.r2);//财报日颜色
    private int dividendColor = ResourceUtils.getColor(R.color.r1);//派息日颜色
    private int bothColor = ResourceUtils.getColor(R.color.ut);//财报日与派息日同时存在的颜色

    /**
     * Icons are built lazily on first use, scaled to a 14dp square and kept for the life of the
     * chart.
     */
    private Bitmap sellIcon;
    private Bitmap buyIcon;
    private Bitmap doubleIcon;

    protected Rect scratchRect = new Rect();

    public KLineCandle(Stock stock, List<KLineSnapshot> nodes, Rect dispRect, Rect chartRect, int cycle, int periodFlag, int textHeight) {
        super(stock, nodes, dispRect, chartRect, cycle, periodFlag, textHeight);
    }

    /**
     * Applies the range with no reserved pixels; onIndexChanged calls this first and may reapply
     * with an offset afterwards.
     */
    protected void setPriceRange(double high, double low) {
        applyPriceRange(high, low, 0);
    }

    @Override
    protected IndicatorData getNodeHelper() {
        // The plain candle chart has no indicator series; KLineMaChart returns its MA data here.
        return null;
    }

    public void setKlineChatListener(KLineView.KLineCalcListener listener) {
        this.chartListener = listener;
    }

    /**
     * 将单根K线的K线价格映射dispRect的Y坐标
     */
    protected void drawCandle(Canvas canvas, KLineSnapshot node, int start, int stop, int width, double ratio) {
        // Clears any dash effect left over from the price line, so wicks and outlines draw solid.
        textPaint.setPathEffect(null);
        // Maps price to pixels with higher prices giving smaller y; e.g. stop 500, minValue 100,
        // ratio 10, high 112 gives y_high = 500 - 120 = 380.
        int y_high = stop - (int) ((node.high - minValue) * ratio);
        int y_low = stop - (int) ((node.low - minValue) * ratio);
        int y_open = stop - (int) ((node.open - minValue) * ratio);
        int y_close = stop - (int) ((node.close - minValue) * ratio);

        //绘制交易标记
        int barMinY = Math.min(y_high, Math.min(y_open, y_close));
        int barMaxY = Math.max(y_low, Math.max(y_open, y_close));
        drawOrderMarker(canvas, node, start, barMinY, barMaxY, width);
        //绘制公司事件标记（财报日、派息日）
        drawCompanyMarker(canvas, node, start, width);

        //绘制蜡烛/美国蜡烛/线样式；获取对应颜色
        if (klineShape == 1) {
            // y_open > y_close means the close is above the open (a rising bar), which shape 1
            // draws hollow; falling bars stay filled.
            if (y_open > y_close) {
                textPaint.setStyle(Paint.Style.STROKE);
            } else {
                textPaint.setStyle(Paint.Style.FILL);
            }
        } else {
            textPaint.setStyle(Paint.Style.FILL);
        }
        // The colour is set only after the markers, because both marker methods overwrite the
        // paint's colour and style.
        textPaint.setColor(KLineUtils.getCandleColor(node));

        //绘制蜡烛头，尺寸不够忽略
        if (width > 1) {
            if (klineShape == 2) {//美国蜡烛
                drawUsCandle(canvas, start, width, y_high, y_low, y_open, y_close);
            } else {//绘制蜡烛实体/绘制蜡烛/线实体
                drawQuoteCandle(canvas, width, start, y_open, y_close);
                //绘制蜡烛上影线
                if (y_high < Math.min(y_open, y_close)) {
                    canvas.drawLine(start + width / 2f, Math.min(y_open, y_close), start + width / 2f, y_high, textPaint);
                }
                //绘制蜡烛下影线
                if (y_low > Math.max(y_open, y_close)) {
                    canvas.drawLine(start + width / 2f, Math.max(y_open, y_close), start + width / 2f, y_low, textPaint);
                }
            }
        }
    }

    private void drawUsCandle(Canvas canvas, int start, int width, int y_high, int y_low, int y_open, int y_close) {
        // A US bar has no body: a full high-to-low line, a left tick at the open and a right tick
        // at the close.
        float centerX = start + width / 2f;
        //绘制美国蜡烛影线
        canvas.drawLine(centerX, y_high, centerX, y_low, textPaint);
        //绘制开盘线
        canvas.drawLine(start, y_open, centerX, y_open, textPaint);
        //绘制收盘线
        canvas.drawLine(centerX, y_close, start + width, y_close, textPaint);
    }

    private void drawQuoteCandle(Canvas canvas, int width, int start, int y_open, int y_close) {
        // Equal open and close are drawn as a horizontal line instead of an empty zero-height
        // rectangle.
        if (y_open == y_close) {
            //开盘=收盘线
            canvas.drawLine(start, y_open, start + width, y_close, textPaint);
        } else {
            //绘制蜡烛/线实体
            canvas.drawRect(start, Math.min(y_open, y_close), start + width, Math.max(y_open, y_close), textPaint);
        }
    }

    private void drawCompanyMarker(Canvas canvas, KLineSnapshot node, int start, int width) {
        // A dot is drawn only when at least one of report or dividend is present and the setting
        // is on; both events get their own colour, otherwise the colour of the single event.
        if (node.eventsBean == null || (!node.eventsBean.hasFinancialReport() && !node.eventsBean.hasDividend())) {
            return;
        }
        if (!showCompanyAct) {
            return;
        }
        textPaint.setPathEffect(null);
        textPaint.setStyle(Paint.Style.FILL);
        if (node.eventsBean.hasFinancialReport() && node.eventsBean.hasDividend()) {
            textPaint.setColor(bothColor);
        } else if (node.eventsBean.hasFinancialReport()) {
            textPaint.setColor(reportColor);
        } else {
            textPaint.setColor(dividendColor);
        }
        // Centred on the bar, with its lowest point on dispRect.bottom.
        canvas.drawCircle(start + width / 2f, dispRect.bottom - dotRadius, dotRadius, textPaint);
    }

    /**
     * 交易标志
     */
    private void drawOrderMarker(Canvas canvas, KLineSnapshot node, int start, int barMinY, int barMaxY, int width) {
        // Nothing is drawn when the order content is missing, the setting is off, or both the
        // bought and sold lists are null or empty.
        if (node.eventsBean == null || node.eventsBean.getOrderEvent() == null || node.eventsBean.getOrderEvent().getContent() == null) {
            return;
        }
        if (!showOrderTrade) {
            return;
        }
        QuoteEventsResponse.ContentBean contentBean = node.eventsBean.getOrderEvent().getContent();
        List<QuoteEventsResponse.OrderBean> boughtBeans = contentBean.getBoughtBeans();
        List<QuoteEventsResponse.OrderBean> soldBeans = contentBean.getSoldBeans();
        if ((boughtBeans == null || boughtBeans.isEmpty()) && (soldBeans == null || soldBeans.isEmpty())) {
            return;
        }
        //设置绘制样式
        textPaint.setPathEffect(null);
        textPaint.setStyle(Paint.Style.FILL);

        Bitmap bitmap = null;
        String tx = "";
        // No sells gives "B", no buys gives "S", and both give "T"; the letter then selects one of
        // the three cached icons.
        if (soldBeans == null || soldBeans.isEmpty()) {//只有买
            textPaint.setColor(KLineUtils.getOrderBuyColor());
            tx = "B";//买入标志B
        } else {
            if (boughtBeans == null || boughtBeans.isEmpty()) {//只有卖
                textPaint.setColor(KLineUtils.getOrderSellColor());
                tx = "S";//卖出标志S
            } else {//同时有买有卖
                textPaint.setColor(KLineUtils.getOrderDoubleColor());
                tx = "T";//买卖标志T
            }
        }
        if (!TextUtils.isEmpty(tx)) {
            if ("T".equalsIgnoreCase(tx)) {
                if (doubleIcon == null) {
                    // Decoded once, scaled to 14dp, cached, and the unscaled source recycled; if
                    // decoding returns null, no icon is drawn for this bar.
                    Bitmap drawableBitmap = UiUtil.drawableToBitmap(R.drawable.pxo);
                    if (drawableBitmap != null) {
                        doubleIcon = Bitmap.createScaledBitmap(drawableBitmap, UiUtil.dp2px(14), UiUtil.dp2px(14), true);
                        drawableBitmap.recycle();
                    }
                }
                bitmap = doubleIcon;
            }
            if ("B".equalsIgnoreCase(tx)) {
                if (buyIcon == null) {
                    Bitmap drawableBitmap = UiUtil.drawableToBitmap(R.drawable.pxt);
                    if (drawableBitmap != null) {
                        buyIcon = Bitmap.createScaledBitmap(drawableBitmap, UiUtil.dp2px(14), UiUtil.dp2px(14), true);
                        drawableBitmap.recycle();
                    }
                }
                bitmap = buyIcon;
            }
            if ("S".equalsIgnoreCase(tx)) {
                if (sellIcon == null) {
                    Bitmap drawableBitmap = UiUtil.drawableToBitmap(R.drawable.pzd);
                    if (drawableBitmap != null) {
                        sellIcon = Bitmap.createScaledBitmap(drawableBitmap, UiUtil.dp2px(14), UiUtil.dp2px(14), true);
                        drawableBitmap.recycle();
                    }
                }
                bitmap = sellIcon;
            }
            if (bitmap != null) {
                // Centres the icon on the bar and places its top iconMargin + iconBottomOffset
                // above barMinY, so the 14dp icon ends iconMargin above the bar's highest point.
                int left = (int) (start + width / 2f - iconSize2 / 2f);
                int data1 = (int) (barMinY - iconMargin - iconBottomOffset);
                canvas.drawBitmap(bitmap, left, data1, textPaint);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, int originX, int start, int stop, int width, int itemGap, int hoverIndex, int indicatorType) {
        super.draw(canvas, originX, start, stop, width, itemGap, hoverIndex, indicatorType);

        KLineUtils.logOut(logTag, "KLineChartCandle draw start" + " startIndex = " + start + " endIndex = " + stop + " mMaxValue = " + maxValue + " mMinValue = " + minValue);

        // The clip keeps bars and the line inside dispRect; the matching restore comes at the end
        // of draw.
        canvas.save();
        canvas.clipRect(dispRect);
        int left = dispRect.left + originX;
        int itemCount = 0;
        KLineSnapshot lastNode = null;
        Path path = null;
        // At the minimum bar width the pane switches from candles to a close-price line.
        if (width == KLineView.minBarWidth) {
            for (int i = start; i <= stop; i++) {
                itemCount++;
                KLineSnapshot item = getNode(i);
                lastNode = item;
                if (item != null) {
                    int y = dispRect.bottom - (int) ((lastNode.close - minValue) * scale);
                    if (path == null) {
                        path = new Path();
                        path.moveTo(left, y);
                    } else {
                        path.lineTo(left, y);
                    }
                    // A width of 0 centres the icon on the point's x, and the single close y
                    // serves as both bar top and bottom.
                    drawOrderMarker(canvas, lastNode, left, y, y, 0);
                    drawCompanyMarker(canvas, item, left, 0);
                }
                // x advances even for null nodes, so positions stay aligned with their indices.
                left += width + itemGap;
            }
            // With only one point, the path is extended to the next slot so it draws a visible
            // horizontal segment.
            if (itemCount == 1) {
                if (lastNode != null) {
                    int y = dispRect.bottom - (int) ((lastNode.close - minValue) * scale);
                    path.lineTo(left, y);
                }
            }
            if (path != null) {
                textPaint.setStyle(Paint.Style.STROKE);
                textPaint.setStrokeWidth(1.6f);
                textPaint.setAntiAlias(true);
                textPaint.setColor(TimeSharingUtil.getPriceLineColor());
                canvas.drawPath(path, textPaint);
            }
        } else {
            // Stroke width for wicks, US ticks and hollow outlines.
            textPaint.setStrokeWidth(1.6f);

            for (int i = start; i <= stop; i++) {
                KLineSnapshot item = getNode(i);
                drawCandle(canvas, item, left, dispRect.bottom, width, scale);
                left += width + itemGap;
            }
        }
        //Y轴文字
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(fontSize);
        textPaint.setColor(KLineUtils.getTextColorTitle());

        // Labels are spaced evenly: with max 120 and min 100 they read 120, 115, 110, 105 and 100
        // at the positions given by the flag arguments.
        KLineUtils.drawText(canvas, textPaint, KLineUtils.reBuildNum(precision, maxValue), dispRect, 4);
        //上四分位线
        KLineUtils.drawText(canvas, textPaint, KLineUtils.reBuildNum(precision, (maxValue * 3 + minValue) / 4), dispRect, 260);
        //中线
        KLineUtils.drawText(canvas, textPaint, KLineUtils.reBuildNum(precision, (maxValue + minValue) / 2), dispRect, 16);
        //下四分位线
        KLineUtils.drawText(canvas, textPaint, KLineUtils.reBuildNum(precision, (maxValue + minValue * 3) / 4), dispRect, 264);
        KLineUtils.drawText(canvas, textPaint, KLineUtils.reBuildNum(precision, minValue), dispRect, 8);

        //现价线
        KLineSnapshot node = nodes.get(nodes.size() - 1);
        if (node != null && showPriceLine) {
            textPaint.setColor(KLineUtils.getPriceDashLineColor());
            textPaint.setStrokeWidth(2.5f);
            textPaint.setPathEffect(KLineUtils.getDashPathEffect());
            float y = dispRect.bottom - (int) ((node.close - minValue) * scale);
            canvas.drawLine(dispRect.left, y, dispRect.right, y, textPaint);
            // Resets the dash so later drawing with this paint is solid.
            textPaint.setPathEffect(null);
        }
        canvas.restore();
        KLineUtils.logOut(logTag, "KLineChartCandle draw end");
    }

    /**
     * 获得下影线的起始高度
     */
    public final int getCandleBottomY(int index) {
        // Returns the lower of open and close, i.e. the body bottom, one pixel above where
        // drawCandle maps it; e.g. bottom 500, minValue 100, scale 10, open 103, close 105 gives
        // 500 - 30 - 1 = 469.
        KLineSnapshot node = getNode(index);
        double tmpPrice = Double.compare(node.close, node.open) > 0 ? node.open : node.close;
        int y_other = (int) ((tmpPrice - minValue) * scale);
        return dispRect.bottom - y_other - 1;
    }

    /**
     * 获得上影线的顶端高度
     */
    public final int getCandleMaxY(int index) {
        // Same mapping as drawCandle's y_high, minus one extra pixel.
        KLineSnapshot node = getNode(index);
        int y_small = (int) ((node.high - minValue) * scale);
        return dispRect.bottom - y_small - 1;
    }

    /**
     * 获得下影线的低端高度
     */
    public final int getCandleMinY(int index) {
        // Same mapping as drawCandle's y_low, minus one extra pixel.
        KLineSnapshot node = getNode(index);
        int y_big = (int) ((node.low - minValue) * scale);
        return dispRect.bottom - y_big - 1;
    }

    /**
     * 获得上影线的起始高度
     */
    public final int getCandleTopY(int index) {
        KLineSnapshot node = getNode(index);
        // Picks the higher of open and close, i.e. the body top.
        double tmpPrice = Double.compare(node.close, node.open) > 0 ? node.close : node.open;
        int y_other = (int) ((tmpPrice - minValue) * scale);
        return dispRect.bottom - y_other - 1;
    }
    /**
     * 获得最高点的索引
     */
    public final int getMaxIndex() {
        return maxIndex;
    }
    /**
     * 获得最低点的索引
     */
    public final int getMinIndex() {
        return minIndex;
    }

    /**
     * 根据可用y坐标(包括Top)计算对应的价格
     */
    public final double getPrice(int y) {
        // Inverse of getYPositionWithPrice: with bottom 500, minValue 100 and scale 10, y 400
        // gives 110.
        return (dispRect.bottom - y) / scale + minValue;
    }

    /**
     * 获得对应价格的Y轴坐标
     */
    public float getYPositionWithPrice(double value) {
        // Truncates to int before subtracting, matching drawCandle's rounding so lines line up
        // with candles.
        int y = (int) ((value - minValue) * scale);
        return dispRect.bottom - y;
    }

    @Override
    public void setDispRect(Rect dispRect) {
        super.setDispRect(dispRect);
        // The listener gets the new pane height, as it also does after each range calculation.
        if (chartListener != null) {
            chartListener.onSizeChanged(this.dispRect.height());
        }
    }

    public void setKLineShape(int shape) {
        // Only stores the shape; drawCandle reads it on the next draw.
        if (klineShape != shape) {
            this.klineShape = shape;
        }
    }

    public void setShowCompanyAct(boolean showCompanyAct) {
        this.showCompanyAct = showCompanyAct;
    }

    public void setShowOrderTrade(boolean showOrderTrade) {
        if (this.showOrderTrade != showOrderTrade) {
            this.showOrderTrade = showOrderTrade;
        }
    }

    @Override
    protected IndicatorChart.TopTextItem[] getTopTextItems(int width, int indexSize, int indicatorType) {
        return null;
    }

    public void setShowPriceLine(boolean showPriceLine) {
        if (this.showPriceLine != showPriceLine) {
            this.showPriceLine = showPriceLine;
        }
    }

    public void updateKlNode(List<KLineSnapshot> newNodes) {
        if (newNodes != null) {
            // A new list is accepted only when none is set yet or its size matches the current
            // one; lists of another size are ignored. Acceptance also sets dirty.
            if (this.nodes == null || newNodes.size() == this.nodes.size()) {//首次添加&长度相同
                this.nodes = newNodes;
                dirty = true;
            }
        }
    }

    @Override
    protected void onIndexChanged(int startIndex, int endIndex) {
        super.onIndexChanged(startIndex, endIndex);

        this.lastIndex = startIndex;
        this.lastSize = endIndex;

        int start = startIndex;
        int stop = endIndex;

        // These locals shadow the maxValue/minValue fields; the fields change only through
        // setPriceRange/applyPriceRange below.
        double maxValue = 0.0;
        double minValue = Double.MAX_VALUE;

        minIndex = start;//所有区域内最小价格的索引
        maxIndex = start;//所有区域内最大价格的索引
        KLineSnapshot maxNode = null;
        KLineSnapshot minNode = null;

        visibleMinIndex = -1;
        visibleMaxIndex = -1;
        KLineSnapshot visibleMaxNode = null;
        KLineSnapshot visibleMinNode = null;

        for (int i = start; i <= stop; i++) {
            KLineSnapshot node = getNode(i);
            if (node == null) {
                continue;
            }
            maxValue = Math.max(maxValue, node.high);
            // ">=" and "<=" let ties move to the later index, so the newest of equal highs or lows
            // is the one marked.
            if (maxNode == null || Double.compare(node.high, maxNode.high) >= 0) {
                maxNode = node;
                maxIndex = i;
            }
            minValue = Math.min(minValue, node.low);
            if (minNode == null || Double.compare(node.low, minNode.low) <= 0) {
                minNode = node;
                minIndex = i;
            }

            // The visible extremes stay at -1 when no node in the range is visible.
            if (isItemVisible(i)) {
                if (visibleMaxNode == null) {
                    visibleMaxNode = node;
                    this.visibleMaxIndex = i;
                } else {
                    if (Double.compare(node.high, visibleMaxNode.high) >= 0) {
                        visibleMaxNode = node;
                        this.visibleMaxIndex = i;
                    }
                }
                if (visibleMinNode == null) {
                    visibleMinNode = node;
                    this.visibleMinIndex = i;
                } else {
                    if (Double.compare(node.low, visibleMinNode.low) <= 0) {
                        visibleMinNode = node;
                        this.visibleMinIndex = i;
                    }
                }
            }
        }
        // If every node was null, the min stays MAX_VALUE; it falls back to the max so the range
        // is not absurd.
        if (Double.compare(minValue, Double.MAX_VALUE) == 0) {//初始值
            minValue = maxValue;
        }
        setPriceRange(maxValue, minValue);
        //可视区域最高点有交易标记时，为标记图片预留顶部空间
        KLineSnapshot lastNode = getNode(visibleMaxIndex);
        if (lastNode != null && lastNode.eventsBean != null && lastNode.eventsBean.getOrderEvent() != null
                && lastNode.eventsBean.getOrderEvent().getContent() != null && showOrderTrade) {
            List<QuoteEventsResponse.OrderBean> boughtBeans = lastNode.eventsBean.getOrderEvent().getContent().getBoughtBeans();
            List<QuoteEventsResponse.OrderBean> soldBeans = lastNode.eventsBean.getOrderEvent().getContent().getSoldBeans();
            if ((boughtBeans != null && !boughtBeans.isEmpty()) || (soldBeans != null && !soldBeans.isEmpty())) {
                // Uses the first-pass scale. E.g. top 0 and height 500 with iconTop 30 is above
                // the 50px line (10% of height), so offset -20 and the range is recomputed over
                // 480px, which lowers every bar.
                double iconTop = dispRect.bottom - (int) ((lastNode.high - this.minValue) * scale) - iconBottomOffset - iconMargin;
                int offset = (int) (iconTop - (dispRect.top + dispRect.height() * 0.1));
                if (offset < 0) {
                    applyPriceRange(maxValue, minValue, -offset);
                }
            }
        }
        // Reports the final range and scale, after any icon reservation.
        if (chartListener != null) {
            chartListener.onCalculated(this.maxValue, this.minValue, this.scale);
            chartListener.onSizeChanged(dispRect.height());
        }
    }

    protected void applyPriceRange(double maxValue, double minValue, int offset) {
        // Both bounds are first rounded to the stock's precision through reBuildNum's string form.
        this.maxValue = Double.valueOf(KLineUtils.reBuildNum(precision, maxValue));
        this.minValue = Double.valueOf(KLineUtils.reBuildNum(precision, minValue));

        // The min padding uses the already enlarged max: 110/100 becomes max 111 and min 100 -
        // 11*0.1 = 98.9.
        this.maxValue += (this.maxValue - this.minValue) * 0.1f;//固定上下预留空间
        this.minValue -= (this.maxValue - this.minValue) * 0.1f;
        //如果最大值==最小值,则判定为趋势为一条直线
        if (Double.compare(this.maxValue, this.minValue) == 0 && this.minValue > 0) {
            this.minValue -= Math.pow(10, -precision);//下限
            this.maxValue += Math.pow(10, -precision);
        }
        // Pixels per price unit over the pane height minus the reserved offset.
        this.scale = (dispRect.height() - offset) / (this.maxValue - this.minValue);//高度比例
    }
}
