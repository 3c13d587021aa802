/*
 * Draws a candle chart with a channel overlay: an upper and a lower track, signal markers under
 * candles that carry a signal, and a header row with channel values. The channel numbers come from
 * a KLineCoreZaldavexChannel built from the same node list, and getKLineData hands that object to
 * the base class. For chart type 7 the overlay depends on the response passed to
 * setHasSignalRight. With a granted right it draws the tracks, the channel values and a detail
 * link. With a denied right it masks the chart with a hint that depends on the login state. Every
 * other chart type is masked with a not-supported hint.
 */
package com.fentalor.stock.cryptos;

import kline.KLineUtils;
import app.util.ImageUtils;
import ui.SZUtil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.YxUtils;
import com.yx.basic.common.SingleManager;
import com.yx.quote.conduct.http.api.response.HistorySignalResponse;
import com.yx.quote.conduct.http.api.response.SignalRightResponse;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import config.Settings2;

/**
 * Description: usmart通道分析
 */
public class KLineChartZaldavexChannel extends KLineChartCandle {
    /**
     * Built from the same node list as the candles, so its arrays line up index by index with
     * mNodeList.
     */
    private final KLineCoreZaldavexChannel mChannelData;
    private final int mMaskColor = ResourceUtils.getColor(R.color.mask_zaldavex_channel); //遮罩颜色
    private final float CIRCLE_RADIUS = SZUtil.dp2px(3); //信号圈半径
    private final float SIGNAL_LINE_LENGTH = SZUtil.dp2px(15);//信号线长度
    private final float mDrawablePadding = SZUtil.dp2px(4);//图和文字间距
    private final float mHintTextSize = SZUtil.spToPx(14); //提示文字大小
    private final String mNotSupportText = ResourceUtils.getString(R.string.zaldavex_channel_not_support); //不支持的文字提示
    private final String mNoRightText = ResourceUtils.getString(R.string.zaldavex_channel_no_right); //没有权限
    private final String mNeedLoginText = ResourceUtils.getString(R.string.zaldavex_channel_need_login); //没有登陆
    private final String DETAIL_TEXT = ResourceUtils.getString(R.string.smart_detail) + " ＞"; //顶部文字。详情
    private StaticLayout mNoRightStaticLayout;
    private StaticLayout mNotSupportStaticLayout;
    private StaticLayout mNeedLoginStaticLayout;
    /**
     * The icon drawn left of every hint text; its width is also taken off the width available to
     * the wrapped hint layouts.
     */
    protected Bitmap mNoticeBitmap;
    private SignalRightResponse mSignalRightResponse = null; //通道分析信号权限

    public KLineChartZaldavexChannel(Stock stock, List<KLineNode> kLineNodes,
                                   Rect dispRect, Rect chartRect, int xScaleHeight, int lockCount, int dateReversed) {
        super(stock, kLineNodes, dispRect, chartRect, xScaleHeight, lockCount, dateReversed);
        // The channel arrays are computed once here, from the node list as it is at construction.
        mChannelData = new KLineCoreZaldavexChannel(kLineNodes);
        mNoticeBitmap = ImageUtils.drawableToBitmap(ResourceUtils.getDrawable(R.drawable.notice_slices));
    }

    /**
     * Puts a circle, a vertical line and the signal text below the candle's lowest point, for
     * nodes whose mSignalBean is set.
     */
    private void drawSignal(Canvas canvas, KLineNode node, float nodeLeft, int originY,
                            float nodeWidth, double heightScale) {
        if (node.mSignalBean == null) return;
        float nodeCenterX = nodeLeft + nodeWidth / 2f;
        // Screen y grows downward, so the largest y is the lowest of low, open and close. Example:
        // originY 500, mMinValue 10, heightScale 20 and low 11, open 12, close 13 give 480, 460
        // and 440, so yCenter is 480.
        int yCenter = Math.max(originY - (int) ((node.mLow - mMinValue) * heightScale),
                Math.max(originY - (int) ((node.mOpen - mMinValue) * heightScale),
                        originY - (int) ((node.mClose - mMinValue) * heightScale)));

        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.FILL);

        String signalText = QuoteUtil.getSignalTypeText(node.mSignalBean);
        int signalColor = QuoteUtil.getSignalColor(node.mSignalBean);

        // A signal type that maps to no text draws nothing, not even the circle.
        if (TextUtils.isEmpty(signalText)) return;
        //画信号圈
        mPaint.setColor(signalColor);
        // The circle's top edge sits on the candle's lowest point. The line starts at the circle's
        // bottom edge and the text starts where the line ends, so the three stack downward.
        int circleCenterY = (int) (yCenter + CIRCLE_RADIUS);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(nodeCenterX, circleCenterY, CIRCLE_RADIUS, mPaint);
        //画信号线
        mPaint.setStyle(Paint.Style.FILL);
        int signalLineStartY = (int) (circleCenterY + CIRCLE_RADIUS);
        canvas.drawLine(nodeCenterX, signalLineStartY,
                nodeCenterX, signalLineStartY + SIGNAL_LINE_LENGTH, mPaint);
        //画信号字
        int textTop = (int) (signalLineStartY + SIGNAL_LINE_LENGTH);
        mPaint.setTextSize(SZUtil.spToPx(10));
        KLineUtils.drawText(canvas, mPaint, signalText, (int) nodeCenterX, textTop, 36);
    }

    @Override
    protected void drawCandle(Canvas canvas, KLineNode node, float nodeLeft,
                              int originY, float nodeWidth, double heightScale) {
        super.drawCandle(canvas, node, nodeLeft, originY, nodeWidth, heightScale);
        // The signal is drawn right after its candle, so it is painted over that candle and is
        // clipped the same way.
        drawSignal(canvas, node, nodeLeft, originY, nodeWidth, heightScale);
    }


    @Override
    public void draw(Canvas canvas, int offset, int startIndex,
                     int endIndex, float nodeWidth, float spaceWidth, int lockCount, int chartType) {
        // The base chart is drawn first, so the mask and hint painted afterwards cover the
        // candles.
        super.draw(canvas, offset, startIndex, endIndex, nodeWidth, spaceWidth, lockCount, chartType);

        if (chartType != 7) {
            drawNoSupport(canvas, mNotSupportText, getNotSupportStaticLayout());
            return;
        }
        // Until a right response has been set, type 7 shows only the plain candles, with neither
        // tracks nor a hint.
        if (mSignalRightResponse == null) return;
        boolean hasSignalRight = mSignalRightResponse.hasRight;
        if (!hasSignalRight) {
            if (SingleManager.getUserInfo().isLogin()) {
                drawNoSupport(canvas, mNoRightText, getNoRightStaticLayout());
            } else {
                drawNoSupport(canvas, mNeedLoginText, getNeedLoginStaticLayout());
            }
        } else {
            drawTracks(canvas, offset, startIndex, endIndex, nodeWidth, spaceWidth);
        }
    }

    /**
     * 画通道上下轨
     */
    private void drawTracks(Canvas canvas, int offset, int startIndex, int endIndex, float nodeWidth, float spaceWidth) {
        // At the minimum node width no tracks are drawn. getTopTextItems returns no header items
        // for the same width.
        if (nodeWidth == KLineView.sNodeWidthMin) {
            return;
        }
        canvas.save();
        canvas.clipRect(mDispRect);
        // The x position walks across the visible nodes. offset shifts the first node, and each
        // step adds one node width plus spacing.
        int nodeLeft = mDispRect.left + offset;
        int bottom = mDispRect.bottom;
        // Slot 0 collects the upper track and slot 1 the lower track. drawPaths colours them by
        // this index.
        Path[] paths = new Path[2];
        for (int i = startIndex; i <= endIndex; i++) {
            float left = nodeLeft;
            float nodeCenterX = nodeWidth / 2f + left;
            //前19个节点不画
            if (i >= 19) {
                // Values map to y the same way as in drawSignal: the distance above mMinValue,
                // scaled by mHeightScale, is measured up from the bottom of mDispRect.
                double originY = bottom;
                addPointToPath(paths, 0, nodeCenterX, (float) (originY - (mChannelData.mUpValues[i] - mMinValue) * mHeightScale));
                addPointToPath(paths, 1, nodeCenterX, (float) (originY - (mChannelData.mDownValues[i] - mMinValue) * mHeightScale));
            }
            // The cast truncates the position to whole pixels on every step.
            nodeLeft = (int) (left + (nodeWidth + spaceWidth));
        }
        drawPaths(canvas, paths);
        canvas.restore();
    }

    /**
     * 画文字提示，不支持usmart通道
     */
    private void drawNoSupport(Canvas canvas, String text, StaticLayout staticText) {
        // Saving and clipping keeps the mask and hint inside mDispRect; the restore at the end
        // undoes both the clip and the translate.
        canvas.save();

        canvas.clipRect(mDispRect);
        canvas.drawColor(mMaskColor);//遮罩

        mPaint.setTextSize(mHintTextSize);
        mPaint.setColor(KLineUtils.getTextColorDefault());

        int textWidth = KLineUtils.getTextWidth(text, mPaint);

        // Centers the icon, padding and text as one block. Example: width 1000, textWidth 600,
        // padding 12 and a 40-pixel icon put the block 174 pixels from the left edge.
        float left = mDispRect.left + (mDispRect.width() - textWidth - mDrawablePadding - mNoticeBitmap.getWidth()) / 2f;
        // When the block is wider than the rect, it starts at the left edge rather than a negative
        // offset.
        left = Math.max(left, mDispRect.left);

        canvas.drawBitmap(mNoticeBitmap, left, mDispRect.centerY() - mNoticeBitmap.getHeight() / 2f, mPaint);
        // Half of one line's height. Shifting up by it centers a single-line layout on centerY; a
        // wrapped layout grows downward from there.
        float textHeight = (mPaint.descent() - mPaint.ascent()) / 2f;
        canvas.translate(left + mNoticeBitmap.getWidth() + mDrawablePadding, mDispRect.centerY() - textHeight);
        staticText.draw(canvas);

        canvas.restore();
    }

    @Override
    protected BaseKLineCore getKLineData() {
        return mChannelData;
    }

    @Override
    protected void drawPaths(Canvas canvas, Path[] pathArray) {
        //画线
        mPaint.setStyle(Paint.Style.STROKE);
        // Only track drawing sets the corner effect, and it is cleared at the end so later fills
        // and text are not affected.
        mPaint.setPathEffect(mCornerPathEffect); //直线交叉处样式
        mPaint.setStrokeWidth(2f);
        for (int i = 0; i < pathArray.length; i++) {
            if (pathArray[i] != null) {
                mPaint.setColor(i == 0 ? YxUtils.getPriceColor() : YxUtils.getPriceColorValue());
                canvas.drawPath(pathArray[i], mPaint);
            }
        }
        mPaint.setPathEffect(null);
    }

    @Override
    protected int getItemLength(TopTextItem[] items) {
        // getTopTextItems returns null at the minimum node width; that counts as zero items here.
        if (items == null) return 0;
        return items.length;
    }

    @Override
    protected TopTextItem[] getTopTextItems(float nodeWidth, int index, int chartType) {
        if (nodeWidth == KLineView.sNodeWidthMin) {
            return null;
        }
        // The full layout has title, up, down, a label and its value, then two pairs of circle
        // mark and caption, which makes nine slots. A leading adjust-type item makes it ten.
        int itemLength = 9;
        int adjustTypeIndex = 0;
        boolean isAdjustNeedShow = isAdjustNeedShow();
        if (isAdjustNeedShow) {
            itemLength = 10;
            adjustTypeIndex++;
        }
        TopTextItem[] topTextItems = new TopTextItem[itemLength];
        if (isAdjustNeedShow) {
            topTextItems[0] = new TopTextItem(QuoteUtil.getAdjustedText(Settings2.getInstance().getAdjustType()),
                    KLineUtils.getTextColorTitle());
        }
        topTextItems[0 + adjustTypeIndex] = new TopTextItem(ResourceUtils.getString(R.string.zaldavex_channel_notice), KLineUtils.getTextColorTitle());

        // For other chart types, or with no right, only the title slots are filled and the
        // remaining slots stay null.
        if (chartType != 7) {
            return topTextItems;
        }
        //鉴权失败，不要showdata
        if (mSignalRightResponse == null) return topTextItems;
        boolean hasSignalRight = mSignalRightResponse.hasRight;
        if (!hasSignalRight) return topTextItems;


        // The data items start right after the title, so the last one, at i + 7, fills the last
        // slot of either array size.
        int i = 1 + adjustTypeIndex;

        topTextItems[i] = new TopTextItem(ResourceUtils.getString(R.string.zaldavex_channel_up) + ":" +
                KLineUtils.reBuildNum(mDecimalCount, mChannelData.mUpValues[index]), YxUtils.getPriceColor());

        topTextItems[i + 1] = new TopTextItem(ResourceUtils.getString(R.string.zaldavex_channel_down) + ":" +
                KLineUtils.reBuildNum(mDecimalCount, mChannelData.mDownValues[index]), YxUtils.getPriceColorValue());

        KLineNode kLineNode = mNodeList.get(index);
        // With no signal on this node, the header shows a hold label and the value of the nearest
        // earlier signal, or "0%" when there is none.
        if (kLineNode.mSignalBean == null) {
            topTextItems[i + 2] = new TopTextItem(ResourceUtils.getString(R.string.zaldavex_channel_hold) + ":", KLineUtils.getTextColorTitle());
            HistorySignalResponse.SignalBean signalBean = preFindNearestSignal(index);
            String signalValue = signalBean == null ? "0%" : signalBean.getSignalTo();
            topTextItems[i + 3] = new TopTextItem(signalValue, KLineUtils.getTextColorTitle());
        } else {
            topTextItems[i + 2] = new TopTextItem(ResourceUtils.getString(R.string.zaldavex_channel_signal) + ":",
                    KLineUtils.getTextColorTitle());
            String signalValue = kLineNode.mSignalBean.processSignalValue();
            topTextItems[i + 3] = new TopTextItem(signalValue, QuoteUtil.getSignalColor(kLineNode.mSignalBean));
        }
        // These circle marks and captions form a legend in the same two colours as the upper and
        // lower tracks.
        topTextItems[i + 4] = new TopTextItem("○", YxUtils.getPriceColor());
        topTextItems[i + 5] = new TopTextItem(ResourceUtils.getString(R.string.zaldavex_channel_signal_buy), KLineUtils.getTextColorTitle());
        topTextItems[i + 6] = new TopTextItem("○", YxUtils.getPriceColorValue());
        topTextItems[i + 7] = new TopTextItem(ResourceUtils.getString(R.string.zaldavex_channel_signal_sell), KLineUtils.getTextColorTitle());

        return topTextItems;
    }

    /**
     * Scans backward from the node before endIndex and returns the first signal found. Index 0 and
     * indexes past the end of the list give null.
     */
    private HistorySignalResponse.SignalBean preFindNearestSignal(int endIndex) {
        if (endIndex == 0 || endIndex >= mNodeList.size()) {
            return null;
        }
        for (int i = endIndex - 1; i >= 0; i--) {
            KLineNode node = mNodeList.get(i);
            if (node.mSignalBean != null) {
                return node.mSignalBean;
            }
        }
        return null;
    }

    @Override
    protected int adjustTopTextSize(TopTextItem[] items, int fontCount, int textSize, int textWidth, Paint paint) {
        // The incoming width is replaced: room for DETAIL_TEXT is taken off the header width, so
        // the header items are sized to fit to its left.
        textWidth = mTopTextRect.width() - KLineUtils.getTextWidth(DETAIL_TEXT, mPaint);
        return super.adjustTopTextSize(items, fontCount, textSize, textWidth, paint);
    }

    @Override
    protected void drawTopTexts(Canvas canvas, float scaleX, int index, int chartType) {
        super.drawTopTexts(canvas, scaleX, index, chartType);
        // The detail link appears under the same conditions as the channel values in
        // getTopTextItems.
        if (chartType != 7) return;
        if (mSignalRightResponse == null) return;
        boolean hasSignalRight = mSignalRightResponse.hasRight;
        if (!hasSignalRight) return;
        mPaint.setColor(ResourceUtils.getColor(R.color.colorAccent));
        KLineUtils.drawText(canvas, mPaint, DETAIL_TEXT, mTopTextRect.right, mTopTextRect.centerY(), 18);
    }

    /**
     * Stores the right response that draw, getTopTextItems and drawTopTexts read. Passing null
     * returns type 7 to showing plain candles.
     */
    public void setHasSignalRight(SignalRightResponse bean) {
        this.mSignalRightResponse = bean;
    }

    /**
     * Built once and cached. The wrap width comes from mDispRect at the first call, so a later
     * size change does not rebuild the layout.
     */
    public StaticLayout getNotSupportStaticLayout() {
        if (mNotSupportStaticLayout == null) {
            // The hint text size is set before building, so the layout measures its lines at the
            // size drawNoSupport draws with.
            mPaint.setTextSize(mHintTextSize);
            int width = (int) (mDispRect.width() - mDrawablePadding - mNoticeBitmap.getWidth());
            // A display narrower than the icon plus padding would give a negative width, so the
            // width is clamped to zero.
            width = Math.max(width, 0);
            mNotSupportStaticLayout = new StaticLayout(mNotSupportText,
                    mPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        }
        return mNotSupportStaticLayout;
    }

    /**
     * Same caching and width rule as getNotSupportStaticLayout, for the no-right hint.
     */
    public StaticLayout getNoRightStaticLayout() {
        if (mNoRightStaticLayout == null) {
            mPaint.setTextSize(mHintTextSize);
            int width = (int) (mDispRect.width() - mDrawablePadding - mNoticeBitmap.getWidth());
            width = Math.max(width, 0);
            mNoRightStaticLayout = new StaticLayout(mNoRightText,
                    mPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        }
        return mNoRightStaticLayout;
    }

    /**
     * Same caching and width rule as getNotSupportStaticLayout, for the login hint.
     */
    public StaticLayout getNeedLoginStaticLayout() {
        if (mNeedLoginStaticLayout == null) {
            mPaint.setTextSize(mHintTextSize);
            int width = (int) (mDispRect.width() - mDrawablePadding - mNoticeBitmap.getWidth());
            width = Math.max(width, 0);
            mNeedLoginStaticLayout = new StaticLayout(mNeedLoginText,
                    mPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        }
        return mNeedLoginStaticLayout;
    }
}
