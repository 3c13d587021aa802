/*
 * Renders the main price pane of a K-line chart: candles, or a close-price line with a shaded
 * fill, plus trade markers, company-event dots, five price labels and an optional dashed
 * last-price line. calculateDispSection must run before draw, because it scans the visible nodes
 * for the highest high and lowest low and, through setMaxAndMinValue, sets mMaxValue, mMinValue
 * and mHeightScale. Every y coordinate then comes from bottom - (value - mMinValue) *
 * mHeightScale, and getPrice applies the inverse. Display flags and the candle shape are set
 * through setters, and a listener is told the computed range and pane height.
 */
package com.fentalor.stock.cryptos;

import app.util.EmptyCheckUtil;
import app.util.UiUtil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Shader;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.conduct.http.api.response.QuoteEventsResponseV2;
import com.yx.quote.domainmodel.model.Stock;

import java.util.ArrayList;
import java.util.List;

import chart.ChartUtil;

public class KLineChartCandle extends BaseKLineChart {

    protected final String TAG = getClass().getSimpleName();
    /**
     * Index of the node with the highest high in the last computed range; on ties the later index
     * wins because the comparison is >=.
     */
    protected int mMaxIndex;
    /**
     * Index of the node with the lowest low in the last computed range; on ties the later index
     * wins because the comparison is <=.
     */
    protected int mMinIndex;
    /**
     * 完全可见的K线中最大边界值
     */
    protected int mCompleteVisibleMaxIndex;
    /**
     * 完全可见的K线中最小边界值
     */
    protected int mCompleteVisibleMinIndex;
    /**
     * Told the final range and scale after each calculation and the pane height on every size
     * change.
     */
    protected KLineView.IKlineChatListener mIKlineChatListener;
    /**
     * k线成交标志的边长
     **/
    protected float mKlineOrderWidth = UiUtil.dp2px(12.0F);
    /**
     * Width and height are cast to int when the marker bitmap is requested.
     */
    protected float mKlineOrderHeight = UiUtil.dp2px(12.0F);
    /**
     * 成交标志距离k线结束坐标的距离
     **/
    protected float mLineOrderMargin = UiUtil.dp2px(5.0F);
    protected boolean mIsShowOrderTrade;
    protected boolean mIsShowCompanyAct;
    protected boolean mIsShowPriceLine;
    protected float mCompanyActRadius = UiUtil.dp2px(3.0F);
    private int mFinanceColor = ResourceUtils.getColor(R.color.colorAccent);
    private int mDividendColor = ResourceUtils.getColor(R.color.risk_warning);
    private int mComposeCompanyActColor = ResourceUtils.getColor(R.color.KlineComposeCompanyActColor);
    protected Rect mOrderRect = new Rect();
    /**
     * 1 draws bodies where close is above open as outlines, 2 draws a vertical high-low line with
     * a left tick for open and a right tick for close, any other value draws filled candles.
     */
    protected int mKLineShape;

    public KLineChartCandle(Stock stock, List<KLineNode> nodes, Rect totalRect, Rect topRect,
            int particularType,
            int adjustedType, int cursorTouchMode) {
        super(stock, nodes, totalRect, topRect, particularType, adjustedType, cursorTouchMode);
    }

    @Override
    protected BaseKLineCore getKLineData() {
        return null;
    }

    @Override
    protected TopTextItem[] getTopTextItems(float nodeWidth, int startIndex, int endIndex) {
        return null;
    }

    @Override
    protected void calculateDispSection(int startIndex, int endIndex) {
        // The visible range is stored before the scan because startIndex is advanced by the loop
        // below.
        super.calculateDispSection(startIndex, endIndex);

        mStartIndex = startIndex;
        mEndIndex = endIndex;

        mMinIndex = startIndex;
        mMaxIndex = startIndex;
        // Stays -1 when no node in the range is fully visible.
        mCompleteVisibleMinIndex = -1;
        mCompleteVisibleMaxIndex = -1;
        // The max starts at 0 and the min at Double.MAX_VALUE, so the first non-null node replaces
        // the min while any positive high replaces the max.
        double maxValue = 0;
        double minValue = Double.MAX_VALUE;
        KLineNode tmpNodeMax = null;
        KLineNode tmpNodeMin = null;
        KLineNode completeNodesMax = null;
        KLineNode completeNodesMin = null;
        while (startIndex <= endIndex) {
            KLineNode node = getNode(startIndex);
            if (node != null) {
                maxValue = Math.max(maxValue, node.mHigh);
                if (tmpNodeMax == null
                        || Double.compare(node.mHigh, tmpNodeMax.mHigh) >= 0) {
                    tmpNodeMax = node;
                    mMaxIndex = startIndex;
                }

                minValue = Math.min(minValue, node.mLow);
                if (tmpNodeMin == null
                        || Double.compare(node.mLow, tmpNodeMin.mLow) <= 0) {
                    tmpNodeMin = node;
                    mMinIndex = startIndex;
                }

                if (isCompleteVisible(startIndex)) {
                    if (completeNodesMax == null
                            || Double.compare(node.mHigh, completeNodesMax.mHigh) >= 0) {
                        completeNodesMax = node;
                        mCompleteVisibleMaxIndex = startIndex;
                    }
                    if (completeNodesMin == null
                            || Double.compare(node.mLow, completeNodesMin.mLow) <= 0) {
                        completeNodesMin = node;
                        mCompleteVisibleMinIndex = startIndex;
                    }
                }
            }
            startIndex++;
        }

        // No non-null node was seen, so min falls back to max and the range collapses before
        // padding.
        if (Double.compare(minValue, Double.MAX_VALUE) == 0) {
            minValue = maxValue;
        }

        setMaxAndMinValue(maxValue, minValue);

        // The trade-marker headroom is judged only on the highest fully visible candle, since a
        // marker sits above its body.
        KLineNode mKLineNode = getNode(mCompleteVisibleMaxIndex);
        if (mKLineNode != null
                && mKLineNode.mEventListBean != null
                && mKLineNode.mEventListBean.getOrderEvent() != null
                && mKLineNode.mEventListBean.getOrderEvent().getContent() != null
                && mIsShowOrderTrade) {

            QuoteEventsResponseV2.ContentBean bean = mKLineNode.mEventListBean.getOrderEvent()
                    .getContent();
            List<QuoteEventsResponseV2.OrderBean> bought = bean.getBoughtBeans();
            List<QuoteEventsResponseV2.OrderBean> sold = bean.getSoldBeans();
            if ((bought != null && !bought.isEmpty()) || (sold != null && !sold.isEmpty())) {
                // Y of the marker's top edge: candle high mapped to pixels, then the marker height
                // and margin subtracted. Example: high at y 60, marker 36 px, margin 15 px gives
                // 9.
                double maxY = mDispRect.bottom
                        - (int) ((mKLineNode.mHigh - mMinValue) * mHeightScale) - mKlineOrderHeight
                        - mLineOrderMargin;

                int overflow = (int) (maxY - (mDispRect.top + mDispRect.height() * 0.10));
                if (overflow < 0) {
                    setMaxAndMinValue(maxValue, minValue, -overflow);
                }

            }
        }

        // Called after any headroom adjustment so the listener gets the final range and scale.
        if (mIKlineChatListener != null) {
            mIKlineChatListener.onCalculated(mMaxValue, mMinValue, mHeightScale);
            mIKlineChatListener.onSizeChanged(mDispRect.height());
        }
    }


    protected void setMaxAndMinValue(double maxValue, double minValue) {
        // Uses the full pane height.
        setMaxAndMinValue(maxValue, minValue, 0);
    }

    @Override
    public void draw(Canvas canvas, int firstNodeLeft, int startIndex, int endIndex,
            float nodeWidth, float nodeInterval, int topRectOldWidth, int watermarkTextBase) {
        super.draw(canvas, firstNodeLeft, startIndex, endIndex, nodeWidth, nodeInterval,
                topRectOldWidth, watermarkTextBase);
        ChartUtil.logOut(TAG, "KLineChartCandle draw start" + " startIndex = " + startIndex
                + " endIndex = " + endIndex + " mMaxValue = " + mMaxValue + " mMinValue = "
                + mMinValue);
        canvas.save();
        canvas.clipRect(mDispRect);

        float left = mDispRect.left + firstNodeLeft;
        int bottom = mDispRect.bottom;

        // At the minimum node width, or in broken-line mode, closes are joined into a line instead
        // of drawing candles; broken-line mode also fills the area under that line.
        if (nodeWidth == KLineView.sNodeWidthMin || isBrokenLineMode()) {
            int count = 0;
            Path tmpPathLine = null;
            Path tmpBrokenLine = null;
            KLineNode node = null;
            float nodeLeft = left;
            float nodeRight = left;
            while (startIndex <= endIndex) {
                // Counts every index visited, including those whose node is null.
                count++;
                node = getNode(startIndex);
                if (node == null) {
                    // A missing node still takes its slot on the x axis, so later points stay in
                    // place.
                    nodeLeft += nodeWidth + nodeInterval;
                    startIndex++;
                    continue;
                }
                int topY = bottom - (int) ((node.mClose - mMinValue) * mHeightScale);

                if (tmpPathLine == null) {
                    tmpPathLine = new Path();
                    tmpPathLine.moveTo(nodeLeft, topY);
                } else {
                    tmpPathLine.lineTo(nodeLeft, topY);
                }

                if (isBrokenLineMode()) {
                    if (tmpBrokenLine == null) {
                        tmpBrokenLine = new Path();
                        tmpBrokenLine.moveTo(nodeLeft, topY);
                    } else {
                        tmpBrokenLine.lineTo(nodeLeft, topY);
                    }
                }

                // Remembers the x of the last drawn point; the fill path drops to the bottom
                // there.
                nodeRight = nodeLeft;
                // A node width of 0 centres the marker and dot on the point itself; the marker is
                // placed above the close.
                drawOrder(canvas, node, nodeLeft, topY, topY, 0);

                drawCompanyAct(canvas, node, nodeRight, 0);

                nodeLeft += nodeWidth + nodeInterval;
                startIndex++;
            }
            // With a single node the line is extended to the next slot so one point still shows as
            // a segment.
            if (count == 1 && node != null) {
                tmpPathLine.lineTo(nodeLeft,
                        bottom - (int) ((node.mClose - mMinValue) * mHeightScale));
                if (tmpBrokenLine != null) {
                    tmpBrokenLine
                            .lineTo(nodeLeft, bottom - (int) ((node.mClose - mMinValue) * mHeightScale));
                }
            }

            // The fill is closed down to the pane bottom and back to the first x, forming the area
            // under the line.
            if (tmpBrokenLine != null) {
                tmpBrokenLine.lineTo(nodeRight, mDispRect.bottom);
                tmpBrokenLine.lineTo(left, mDispRect.bottom);
                tmpBrokenLine.close();
                mPaint.setStyle(Paint.Style.FILL);
                int[] shaders = QuoteExtKt.getPriceLineShadowColors(mQuoteInfo);
                if (shaders != null) {
                    // The gradient runs from the pane height up to 0 using the quote's colours;
                    // with no colours a flat shadow colour is used.
                    LinearGradient lg = new LinearGradient(0, mDispRect.height(), 0, 0, shaders,
                            null, Shader.TileMode.MIRROR);
                    mPaint.setShader(lg);
                } else {
                    mPaint.setColor(TimeSharingUtil.getPriceLineShadowColor());
                }
                canvas.drawPath(tmpBrokenLine, mPaint);
            }
            // Cleared so the stroke and the labels drawn later are not painted with the gradient.
            mPaint.setShader(null);
            if (tmpPathLine != null) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(1.6f);
                mPaint.setAntiAlias(true);
                mPaint.setColor(TimeSharingUtil.getPriceLineColor());
                canvas.drawPath(tmpPathLine, mPaint);
            }
        } else {
            // Stroke width here sets the width of wicks and of shape-2 ticks.
            mPaint.setStrokeWidth(1.6f);
            while (startIndex <= endIndex) {
                KLineNode node = getNode(startIndex);
                if (node != null) {
                    drawCandle(canvas, node, left, bottom, nodeWidth, mHeightScale);
                }
                left += nodeWidth + nodeInterval;
                startIndex++;
            }
        }
        mPaint.setStyle(Paint.Style.FILL);

        mPaint.setTextSize(mFontSize);
        mPaint.setColor(ChartUtil.getTextColorTitle());
        mPaint.setTypeface(null);

        // Five labels at max, three quarters, middle, one quarter and min. Example: max 111, min
        // 98.9 gives 111, 107.975, 104.95, 101.925 and 98.9.
        double tmpValue = mMaxValue;
        ChartUtil.drawText(canvas, mPaint, ChartUtil.reBuildNum(mDecimalCount, tmpValue), mDispRect,
                mTopLabelMargin, 4);
        tmpValue = (mMaxValue * 3 + mMinValue) / 4;
        ChartUtil.drawText(canvas, mPaint, ChartUtil.reBuildNum(mDecimalCount, tmpValue), mDispRect,
                mTopLabelMargin, 260);
        tmpValue = (mMaxValue + mMinValue) / 2;
        ChartUtil.drawText(canvas, mPaint, ChartUtil.reBuildNum(mDecimalCount, tmpValue), mDispRect,
                mTopLabelMargin, 16);
        tmpValue = (mMaxValue + mMinValue * 3) / 4;
        ChartUtil.drawText(canvas, mPaint, ChartUtil.reBuildNum(mDecimalCount, tmpValue), mDispRect,
                mTopLabelMargin,
                264);
        tmpValue = mMinValue;
        ChartUtil.drawText(canvas, mPaint, ChartUtil.reBuildNum(mDecimalCount, tmpValue), mDispRect,
                mTopLabelMargin, 8);
        mPaint.setTypeface(ChartUtil.getTextMediumTypeFace());

        // Uses the last node of the whole list, not of the visible range, so the dashed line marks
        // the latest close even when it is scrolled away.
        KLineNode tmpNode = mNodeList.get(mNodeList.size() - 1);
        if (tmpNode != null && mIsShowPriceLine) {
            mPaint.setColor(ChartUtil.getPriceDashLineColor());
            mPaint.setStrokeWidth(2.5f);
            PathEffect pe = ChartUtil.getDashPathEffect();
            mPaint.setPathEffect(pe);
            int ctY = bottom - (int) ((tmpNode.mClose - mMinValue) * mHeightScale);
            canvas.drawLine(mDispRect.left, ctY, mDispRect.right, ctY, mPaint);
            // The dash effect is cleared so later drawing on the shared paint is solid.
            mPaint.setPathEffect(null);
        }
        canvas.restore();
        ChartUtil.logOut(TAG, "KLineChartCandle draw end");
    }


    /*
     * 画成交标记
     * */
    private void drawOrder(Canvas canvas, KLineNode node, float curNodeLeft, int open, int close,
            float nodeWidth) {
        // Marks a node where orders were filled; open is the top y of the candle and the marker is
        // drawn above it.
        QuoteEventsResponseV2.ListBean eventList = node.mEventListBean;

        if (eventList == null || eventList.getOrderEvent() == null || !mIsShowOrderTrade) {
            return;
        }

        Bitmap markBitmap = null;
        List<QuoteEventsResponseV2.EventBean> eventBeanList = eventList.getEventBeans();
        if (EmptyCheckUtil.isEmptyCollection(eventBeanList)) {
            return;
        }
        List<QuoteEventsResponseV2.OrderBean> orderBeansBought = new ArrayList<>();
        List<QuoteEventsResponseV2.OrderBean> orderBeansSold = new ArrayList<>();

        // Only events of type 0 contribute orders; bought and sold lists from all of them are
        // merged.
        for (QuoteEventsResponseV2.EventBean orderEvent : eventBeanList) {
            if (orderEvent.getType() == 0) {
                List<QuoteEventsResponseV2.OrderBean> bought = orderEvent.getContent()
                        .getBoughtBeans();
                List<QuoteEventsResponseV2.OrderBean> sold = orderEvent.getContent().getSoldBeans();
                if (bought != null) {
                    orderBeansBought.addAll(bought);
                }
                if (sold != null) {
                    orderBeansSold.addAll(sold);
                }
            }
        }

        // Both sides present gives the combined mark, then sold only, then bought only; with
        // neither, markBitmap stays null and nothing is drawn.
        if (EmptyCheckUtil.isNotEmptyCollection(orderBeansSold) && EmptyCheckUtil.isNotEmptyCollection(orderBeansBought)) {
            markBitmap = ChartUtil.getTradeMarkT((int) mKlineOrderWidth, (int) mKlineOrderHeight);
        } else if (EmptyCheckUtil.isNotEmptyCollection(orderBeansSold)) {
            markBitmap = ChartUtil.getTradeMarkS((int) mKlineOrderWidth, (int) mKlineOrderHeight);
        } else if (EmptyCheckUtil.isNotEmptyCollection(orderBeansBought)) {
            markBitmap = ChartUtil.getTradeMarkB((int) mKlineOrderWidth, (int) mKlineOrderHeight);
        }

        if (markBitmap != null) {
            float startX = curNodeLeft + nodeWidth / 2;
            // Centred on the node and lifted by mLineOrderMargin above the given top y.
            canvas.drawBitmap(markBitmap,
                    (int) (startX - markBitmap.getWidth() / 2),
                    open - mLineOrderMargin - markBitmap.getHeight(), mPaint);
        }
    }

    /**
     * Draws a dot resting on the pane bottom for a node with a financial report, a dividend, or
     * both, each with its own colour.
     */
    private void drawCompanyAct(Canvas canvas, KLineNode node, float curNodeLeft, float nodeWidth) {
        QuoteEventsResponseV2.ListBean eventList = node.mEventListBean;

        if (eventList != null && (eventList.hasFinancialReport() || eventList.hasDividend())
                && mIsShowCompanyAct) {
            // Cleared because the dashed last-price line may have left a path effect on the shared
            // paint.
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.FILL);
            if (node.mEventListBean.hasFinancialReport() && node.mEventListBean.hasDividend()) {
                mPaint.setColor(mComposeCompanyActColor);
            } else if (node.mEventListBean.hasFinancialReport()) {
                mPaint.setColor(mFinanceColor);
            } else {
                mPaint.setColor(mDividendColor);
            }
            canvas.drawCircle(curNodeLeft + nodeWidth / 2, mDispRect.bottom - mCompanyActRadius,
                    mCompanyActRadius, mPaint);
        }
    }

    /**
     * Maps the node's four prices to y values with the given scale, draws its trade marker and
     * event dot, then draws the bar in the shape chosen by mKLineShape.
     */
    protected void drawCandle(Canvas canvas, KLineNode node, float left, int bottom, float nodeWidth,
            double heightScale) {
        mPaint.setPathEffect(null);
        int highY = bottom - (int) ((node.mHigh - mMinValue) * heightScale);
        int lowY = bottom - (int) ((node.mLow - mMinValue) * heightScale);
        int openY = bottom - (int) ((node.mOpen - mMinValue) * heightScale);
        int closeY = bottom - (int) ((node.mClose - mMinValue) * heightScale);

        // The marker goes above the topmost of high, open and close.
        drawOrder(canvas, node, left, Math.min(highY, Math.min(openY, closeY)),
                Math.max(lowY, Math.max(openY, closeY)), nodeWidth);

        drawCompanyAct(canvas, node, left, nodeWidth);

        if (mKLineShape == 1) {
            // Y grows downward, so openY > closeY means close is above open; those bodies become
            // outlines in shape 1.
            mPaint.setStyle(openY > closeY ? Paint.Style.STROKE : Paint.Style.FILL);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
        }

        mPaint.setColor(ChartUtil.getCandleColor(node));

        // At one pixel wide or less only the marker and dot are drawn.
        if (nodeWidth > 1) {
            if (mKLineShape == 2) {
                canvas.drawLine(left + nodeWidth / 2, highY, left + nodeWidth / 2, lowY, mPaint);
                canvas.drawLine(left, openY, left + nodeWidth / 2, openY, mPaint);
                canvas.drawLine(left + nodeWidth / 2, closeY, left + nodeWidth, closeY, mPaint);
            } else {
                // Equal open and close would give a zero-height rectangle, so a horizontal line is
                // drawn instead.
                if (openY == closeY) {
                    canvas.drawLine(left, openY, left + nodeWidth, closeY, mPaint);
                } else {
                    canvas.drawRect(left, Math.min(openY, closeY),
                            left + nodeWidth, Math.max(openY, closeY), mPaint);
                }
                // A wick is drawn only when the high or low reaches past the body.
                if (highY < Math.min(openY, closeY)) {
                    canvas.drawLine(left + nodeWidth / 2, Math.min(openY, closeY),
                            left + nodeWidth / 2, highY, mPaint);
                }
                if (lowY > Math.max(openY, closeY)) {
                    canvas.drawLine(left + nodeWidth / 2, Math.max(openY, closeY),
                            left + nodeWidth / 2, lowY, mPaint);
                }
            }
        }
    }


    /**
     * Y of the body's lower edge, from the smaller of open and close, shifted up by one pixel; the
     * other getters below use the same offset.
     */
    public final int getCandleBottomY(int nodePos) {
        KLineNode node = getNode(nodePos);
        int value;
        if (Double.compare(node.mClose, node.mOpen) > 0) {
            value = (int) ((node.mOpen - mMinValue) * mHeightScale);
        } else {
            value = (int) ((node.mClose - mMinValue) * mHeightScale);
        }
        return mDispRect.bottom - value - 1;
    }

    public final int getCandleMaxY(int nodePos) {
        KLineNode node = getNode(nodePos);
        int value = (int) ((node.mHigh - mMinValue) * mHeightScale);
        return mDispRect.bottom - value - 1;
    }

    public final int getCandleMinY(int nodePos) {
        KLineNode node = getNode(nodePos);
        int value = (int) ((node.mLow - mMinValue) * mHeightScale);
        return mDispRect.bottom - value - 1;
    }

    public final int getCandleTopY(int nodePos) {
        KLineNode node = getNode(nodePos);
        int value;
        if (Double.compare(node.mClose, node.mOpen) > 0) {
            value = (int) ((node.mClose - mMinValue) * mHeightScale);
        } else {
            value = (int) ((node.mOpen - mMinValue) * mHeightScale);
        }
        return mDispRect.bottom - value - 1;
    }

    public final int getMaxIndex() {
        return mMaxIndex;
    }

    public final int getMinIndex() {
        return mMinIndex;
    }

    /**
     * Inverse of the y mapping. Example: bottom 500, y 300, scale 40, min 98.9 gives 200 / 40 +
     * 98.9 = 103.9.
     */
    public final double getPrice(int y) {
        return (mDispRect.bottom - y) / mHeightScale + mMinValue;
    }

    public float getYPositionWithPrice(double price) {
        // The pixel offset is truncated to int before subtracting, as in the drawing code.
        int value = (int) ((price - mMinValue) * mHeightScale);
        return mDispRect.bottom - value;
    }

    @Override
    public void setDispRect(Rect dispRect) {
        super.setDispRect(dispRect);
        if (mIKlineChatListener != null) {
            mIKlineChatListener.onSizeChanged(mDispRect.height());
        }
    }

    public void setKlineChatListener(KLineView.IKlineChatListener iKlineChatListener) {
        this.mIKlineChatListener = iKlineChatListener;
    }

    public void updateKlNode(List<KLineNode> nodeList) {
        // Only a list of the same size as the current one is accepted; the next pass then
        // recomputes the range.
        if (nodeList == null || (mNodeList != null && nodeList.size() != mNodeList.size())) {
            return;
        }
        mNodeList = nodeList;
        mIsNeedCalculateDispSection = true;
    }

    public void setKLineShape(int kLineShape) {
        if (mKLineShape != kLineShape) {
            mKLineShape = kLineShape;
        }
    }

    /**
     * 设置最大值和最小值
     */
    protected void setMaxAndMinValue(double maxValue, double minValue, int orderHeight) {
        double max = maxValue;
        double min = minValue;

        mMaxValue = Double.valueOf(ChartUtil.reBuildNum(mDecimalCount, max));
        mMinValue = Double.valueOf(ChartUtil.reBuildNum(mDecimalCount, min));

        // The second line uses the already raised max. Example: 110 and 100 become 111, then 100 -
        // 1.1 = 98.9.
        mMaxValue += (mMaxValue - mMinValue) * 0.1f;
        mMinValue -= (mMaxValue - mMinValue) * 0.1f;

        // A flat positive range is widened by one unit of the last decimal each way; with 2
        // decimals, 5.00 becomes 4.99 to 5.01.
        if (Double.compare(mMaxValue, mMinValue) == 0 && mMinValue > 0f) {
            mMinValue -= Math.pow(10f, -mDecimalCount);
            mMaxValue += Math.pow(10f, -mDecimalCount);
        }
        int height = mDispRect.height() - orderHeight;
        // Example: height 500 and range 12.1 gives about 41.3 pixels per price unit.
        mHeightScale = height / (mMaxValue - mMinValue);
    }

    public void setShowCompanyAct(boolean isShow) {
        mIsShowCompanyAct = isShow;
    }

    public void setShowOrderTrade(boolean isShow) {
        if (mIsShowOrderTrade == isShow) {
            return;
        }
        mIsShowOrderTrade = isShow;
    }

    public void setShowPriceLine(boolean isShow) {
        if (mIsShowPriceLine == isShow) {
            return;
        }

        mIsShowPriceLine = isShow;
    }

    public interface ICalculateListener {

        /**
         * Receives the computed max, min and height scale.
         */
        void onCalculated(double maxValue, double minValue, double lowHeightScale);
    }
}
