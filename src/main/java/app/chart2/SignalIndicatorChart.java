/*
 * Draws a signal indicator on top of the inherited candle drawing. A candle whose signal has text
 * gets a circle, a stem and a label below its lowest of low, open and close. Two signal lines are
 * plotted from the helper's arrays, and the header lists the line values, the current or previous
 * signal, and a legend. What appears depends on the indicator type and on the response passed to
 * setHasSignalRight. With the right granted, the lines and a trailing more-link appear; without
 * it, a lock icon with a login or no-right message covers the pane. Other types show a
 * not-supported message, and message layouts are built once and cached.
 */
package app.chart2;

import app.finance.QuoteFormatter;
import indicator.IndicatorData;
import app.indicator.SignalNodeHelper;
import app.quote.kline.KLineSnapshot;
import kline.KLineUtils;
import app.quote.kline.KLineView;
import settings.Settings2;
import app.util.ImageUtils;
import app.util.UiUtil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;

import com.cni.sec.hk.R;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.SingleManager;
import com.yx.quote.conduct.http.api.response.HistorySignalResponse;
import com.yx.quote.conduct.http.api.response.SignalRightResponse;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

public class SignalIndicatorChart extends KLineCandle {
    private final int backgroundColor = ResourceUtils.getColor(R.color.tk);
    private final float signalRadius = UiUtil.dp2px(3);
    private final float lineLength = UiUtil.dp2px(15);
    private final float textGap = UiUtil.dp2px(4);
    private final float textSize = UiUtil.spToPx(14);
    /**
     * Built lazily by the layout getters with the width of dispRect at first use, then reused.
     */
    private StaticLayout notSupportLayout;
    private StaticLayout noRightLayout;
    private final String notSupportText = ResourceUtils.getString(R.string.vdd);
    private final String noRightText = ResourceUtils.getString(R.string.vdi);
    private final String needLoginText = ResourceUtils.getString(R.string.vdt);
    private StaticLayout needLoginLayout;
    private final SignalNodeHelper signalNodes;
    private final String moreText = ResourceUtils.getString(R.string.lhk) + " ＞";
    /**
     * Stays null until setHasSignalRight is called; for indicator type 7 a null value adds nothing
     * beyond the inherited drawing and no header extras.
     */
    private SignalRightResponse signalRight = null;// 默认 不支持
    protected Bitmap lockIcon;

    public SignalIndicatorChart(
            Stock stock, List<KLineSnapshot> nodes,
            Rect dispRect, Rect topTextRect, int fontSize, int topTextSize, int precision) {
        super(stock, nodes, dispRect, topTextRect, fontSize, topTextSize, precision);
        // The helper wraps the same snapshot list and supplies primaryLine and secondaryLine by
        // node index; updateLastNode refreshes it through getNodeHelper.
        signalNodes = new SignalNodeHelper(nodes);
        Drawable lockDrawable = ResourceUtils.getDrawable(R.drawable.wb);
        lockIcon = ImageUtils.drawableToBitmap(lockDrawable);
    }

    @Override
    protected void drawTopText(Canvas c, int itemWidth, int indexSize, int indicatorType) {
        // The more-link is drawn only when the right is granted, anchored at the header's right
        // edge; fitTextSize reserves room for it.
        super.drawTopText(c, itemWidth, indexSize, indicatorType);
        if (indicatorType == 7 && null != signalRight) {
            if (signalRight.hasRight) {
                textPaint.setColor(ResourceUtils.getColor(R.color.lz));
                KLineUtils.drawText(c, textPaint, moreText, topTextRect.right, topTextRect.centerY(), 18);
            }
        }

    }

    @Override
    protected IndicatorData getNodeHelper() {
        return signalNodes;
    }

    @Override
    protected void drawCandle(Canvas c, KLineSnapshot node, int centerX, int centerY, int cWidth, double times) {
        // Each candle is followed by its signal marker, so the marker uses the candle's x and
        // value scale.
        super.drawCandle(c, node, centerX, centerY, cWidth, times);
        drawSignalMarker(c, node, centerX, centerY, cWidth, times);
    }

    @Override
    public void draw(Canvas c, int originX, int leftIndex, int rightIndex, int itemWidth, int itemGap, int hoverIndex, int indicatorType) {
        // For type 7 a granted right draws the lines. Otherwise logged-in users see the no-right
        // message and other users see the login prompt, and any other type shows the not-supported
        // overlay.
        super.draw(c, originX, leftIndex, rightIndex, itemWidth, itemGap, hoverIndex, indicatorType);
        if (indicatorType == 7) {
            if (null == signalRight) {
                return;
            }
            if (signalRight.hasRight) {
                drawSignalLines(c, originX, leftIndex, rightIndex, itemWidth, itemGap);
            } else {
                if (SingleManager.getUserInfo().isLogin()) {
                    drawIconAndText(c, noRightText, getNoRightStaticLayout());
                } else {
                    drawIconAndText(c, needLoginText, getNeedLoginStaticLayout());
                }

            }
        } else {
            drawIconAndText(c, notSupportText, getNotSupportStaticLayout());
        }
    }

    /**
     * 绘制信号线
     */
    private void drawSignalLines(Canvas c, int originX, int leftIndex, int rightIndex, int itemWidth, int itemGap) {
        if (itemWidth == KLineView.minBarWidth) {
            //最小宽度时无需显示
            return;
        }
        c.save();
        c.clipRect(dispRect);
        // x starts at the pane's left plus originX and advances one item plus gap per index, so
        // points line up with the candles.
        int startX = dispRect.left + originX;
        int bottom = dispRect.bottom;
        Path[] pathArray = new Path[2];
        for (int i = leftIndex; i <= rightIndex; i++) {
            int centerX = startX + itemWidth / 2;
            // Points are added only from index 19 on, while earlier indices still advance x. E.g.
            // bottom 400, value 12.5, minValue 10 and scale 20 give y = 400 - 50 = 350.
            if (i >= 19) {
                addPathPoint(pathArray, 0, centerX, (float) (bottom - (signalNodes.primaryLine[i] - minValue) * scale));
                addPathPoint(pathArray, 1, centerX, (float) (bottom - (signalNodes.secondaryLine[i] - minValue) * scale));
            }
            startX += itemWidth + itemGap;

        }
        // The drawLines override below colors slot 0 and slot 1 with the two price colors.
        drawLines(c, pathArray);
        c.restore();
    }

    /**
     * 绘制锁图标和提示文字
     */
    private void drawIconAndText(Canvas c, String text, StaticLayout textLayout) {
        c.save();
        c.clipRect(dispRect);
        // Filling the clipped pane covers whatever was drawn there before the message.
        c.drawColor(backgroundColor);
        textPaint.setTextSize(textSize);
        textPaint.setColor(KLineUtils.getTextColorDefault());
        int textWidth = KLineUtils.getTextWidth(text, textPaint);
        // Centers icon and text as one group, but never starts left of dispRect.left; e.g. width
        // 300, text 150, gap 8 and icon 24 give dispRect.left + (300 - 150 - 8 - 24) / 2 = left + 59.
        float startX = Math.max(dispRect.left + (dispRect.width() - textWidth - textGap - lockIcon.getWidth()) / 2f, dispRect.left);
        float startY = dispRect.centerY();
        c.drawBitmap(lockIcon, startX, startY - lockIcon.getHeight() / 2f, textPaint);
        // Half the text line height; translating up by it puts the layout's first line near the
        // icon's vertical center.
        float textHeight = (textPaint.descent() - textPaint.ascent()) / 2f;
        c.translate(startX + lockIcon.getWidth() + textGap, startY - textHeight);
        textLayout.draw(c);
        c.restore();
    }

    /**
     * 在当前节点下方绘制其信号标记
     */
    private void drawSignalMarker(Canvas c, KLineSnapshot node, int centerX, int centerY, int cWidth, double times) {
        if (null == node.signal) {
            return;
        }
        HistorySignalResponse.SignalBean signalBean = node.signal;
        // The marker is shifted right by half the candle width.
        centerX = (int) (centerX + cWidth / 2f);
        // 取 low open close 中最靠下的位置
        int distance = centerY - (int) ((node.low - minValue) * times);
        // Larger y is lower on the canvas, so the maximum wins. E.g. centerY 300, minValue 10 and
        // times 5 with low 12, open 14 and close 13 give 290, 280 and 285, so y = 290.
        int y = Math.max(distance, Math.max(centerY - (int) ((node.open - minValue) * times), centerY - (int) ((node.close - minValue) * times)));
        textPaint.setPathEffect(null);
        textPaint.setStyle(Paint.Style.FILL);
        String signalText = QuoteFormatter.getSignalText(signalBean);
        int color = QuoteFormatter.getSignalColor(signalBean);
        // Nothing is drawn when the formatter returns no text, even though the paint was already
        // changed.
        if (TextUtils.isEmpty(signalText)) {
            return;
        }
        textPaint.setColor(color);
        // Stacked downward from y: a circle centered one radius below, a stem from its bottom for
        // lineLength, then the 10sp label at the stem's end.
        int signalCenterY = (int) (y + signalRadius);
        //draw circle
        textPaint.setStyle(Paint.Style.STROKE);
        c.drawCircle(centerX, signalCenterY, signalRadius, textPaint);
        //draw line
        textPaint.setStyle(Paint.Style.FILL);
        signalCenterY += signalRadius;
        c.drawLine(centerX, signalCenterY, centerX, signalCenterY + lineLength, textPaint);
        //draw text
        signalCenterY += lineLength;
        textPaint.setTextSize(UiUtil.spToPx(10));
        KLineUtils.drawText(c, textPaint, signalText, (int) (centerX), signalCenterY, 36);
    }

    @Override
    protected TopTextItem[] getTopTextItems(int itemWidth, int indexSize, int indicatorType) {
        if (itemWidth == KLineView.minBarWidth) {
            //最小宽度时无需显示
            return null;
        }
        TopTextItem[] textItemArray;
        boolean adjustType = isAdjustType();
        // move shifts each later slot by one when the adjust-type label takes slot 0, and the
        // array sizes of 10 and 9 keep the last slot, 8 + move, in range.
        int move = adjustType ? 1 : 0;
        if (adjustType) {
            textItemArray = new TopTextItem[10];
            textItemArray[0] = new TopTextItem(QuoteFormatter.formatAdjustType(Settings2.getInstance().getAdjustType()), KLineUtils.getTextColorTitle());
            textItemArray[1] = new TopTextItem(ResourceUtils.getString(R.string.vdk), KLineUtils.getTextColorTitle());
        } else {
            textItemArray = new TopTextItem[9];
            textItemArray[0] = new TopTextItem(ResourceUtils.getString(R.string.vdk), KLineUtils.getTextColorTitle());
        }
        // Without the right, or for other types, only the title slots are filled and the rest stay
        // null, which drawTopText skips.
        if (indicatorType == 7 && null != signalRight && signalRight.hasRight) {

            textItemArray[1 + move] = new TopTextItem(ResourceUtils.getString(R.string.vdn) + ":" + KLineUtils.reBuildNum(precision, signalNodes.primaryLine[indexSize]), YxUtils.getPriceColor());
            textItemArray[2 + move] = new TopTextItem(ResourceUtils.getString(R.string.vdg) + ":" + KLineUtils.reBuildNum(precision, signalNodes.secondaryLine[indexSize]), YxUtils.getPriceColorValue());

            // indexSize must be a valid node index here, because nodes.get is called directly
            // instead of going through getNode.
            KLineSnapshot node = nodes.get(indexSize);
            HistorySignalResponse.SignalBean signal = node.signal;
            String signalLabel;
            String signalText;
            // For a candle without a signal, the header shows the most recent earlier signal's
            // target, or the literal 0% when there is none.
            if (null == signal) {
                signalLabel = ResourceUtils.getString(R.string.vdu) + ":";
                textItemArray[3 + move] = new TopTextItem(signalLabel, KLineUtils.getTextColorTitle());
                //往前寻找一个
                HistorySignalResponse.SignalBean lastSignal = findPrevSignal(indexSize);
                signalText = lastSignal != null ? lastSignal.getSignalTo() : "0%";
                textItemArray[4 + move] = new TopTextItem(signalText, KLineUtils.getTextColorTitle());
            } else {
                signalLabel = ResourceUtils.getString(R.string.vdq) + ":";
                textItemArray[3 + move] = new TopTextItem(signalLabel, KLineUtils.getTextColorTitle());
                signalText = signal.processSignalValue();
                textItemArray[4 + move] = new TopTextItem(signalText, QuoteFormatter.getSignalColor(signal));
            }

            TopTextItem firstMarker = new TopTextItem("○", YxUtils.getPriceColor());
            textItemArray[5 + move] = firstMarker;
            String firstLegend = ResourceUtils.getString(R.string.vdr);
            textItemArray[6 + move] = new TopTextItem(firstLegend, KLineUtils.getTextColorTitle());
            TopTextItem secondMarker = new TopTextItem("○", YxUtils.getPriceColorValue());
            textItemArray[7 + move] = secondMarker;
            String secondLegend = ResourceUtils.getString(R.string.vdx);
            textItemArray[8 + move] = new TopTextItem(secondLegend, KLineUtils.getTextColorTitle());
        }

        return textItemArray;
    }

    /**
     * 向前查找最近的一个信号
     */
    private HistorySignalResponse.SignalBean findPrevSignal(int indexSize) {
        // Returns null for index 0 or for an index at or past the end of the list; otherwise it
        // scans back from indexSize - 1 and returns the first signal found.
        if (indexSize == 0) {
            return null;
        }
        if (indexSize < nodes.size()) {
            for (int i = indexSize - 1; i >= 0; i--) {
                HistorySignalResponse.SignalBean signal = nodes.get(i).signal;
                if (null != signal) {
                    return signal;
                }
            }
        }
        return null;
    }


    @Override
    protected int getVisibleCount(TopTextItem[] textItem) {
        // Counts every slot, nulls included, instead of the base cap of five or six; null slots
        // are skipped when measuring and drawing.
        return null == textItem ? 0 : textItem.length;
    }

    @Override
    protected int fitTextSize(TopTextItem[] textItem, int topTextSize, int gap, int maxWidth, Paint textPaint) {
        // Reserves the more-link's width, measured with the chart's paint at its current size;
        // e.g. a header of 320 and a link of 40 leave 280 for the items.
        return super.fitTextSize(textItem, topTextSize, gap, topTextRect.width() - KLineUtils.getTextWidth(moreText, this.textPaint), textPaint);
    }

    @Override
    protected void drawLines(Canvas c, Path[] pathArray) {
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setPathEffect(pathEffect);
        // Strokes are 2px, and colors follow the two price colors instead of the index-based line
        // palette.
        textPaint.setStrokeWidth(2f);
        int len = pathArray.length;
        for (int i = 0; i < len; i++) {
            if (null != pathArray[i]) {
                textPaint.setColor(i == 0 ? YxUtils.getPriceColor() : YxUtils.getPriceColorValue());
                c.drawPath(pathArray[i], textPaint);
            }
        }
        textPaint.setPathEffect(null);
    }

    /**
     * A new response takes effect on the next draw; cached message layouts are not rebuilt.
     */
    public void setHasSignalRight(SignalRightResponse response) {
        this.signalRight = response;
    }


    public StaticLayout getNeedLoginStaticLayout() {
        // Built on the first call from dispRect's width minus the gap and icon, clamped at zero;
        // e.g. 300 - 8 - 24 = 268. Later changes to dispRect do not resize it.
        if (null == needLoginLayout) {
            textPaint.setTextSize(textSize);
            int width = Math.max((int) (dispRect.width() - textGap - lockIcon.getWidth()), 0);

            needLoginLayout = new StaticLayout(needLoginText, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        }
        return needLoginLayout;
    }


    public StaticLayout getNoRightStaticLayout() {
        // Built lazily the same way as the login layout, for the no-right message.
        if (null == noRightLayout) {
            textPaint.setTextSize(textSize);

            int width = Math.max((int) (dispRect.width() - textGap - lockIcon.getWidth()), 0);
            noRightLayout = new StaticLayout(noRightText, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        }
        return noRightLayout;
    }

    public StaticLayout getNotSupportStaticLayout() {
        // Built lazily the same way as the login layout, for the not-supported message.
        if (null == notSupportLayout) {
            textPaint.setTextSize(textSize);

            int width = Math.max((int) (dispRect.width() - textGap - lockIcon.getWidth()), 0);
            notSupportLayout = new StaticLayout(notSupportText, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        }
        return notSupportLayout;
    }

}
