/*
 * Provides the shared base for indicator charts. It holds the snapshot list, the layout
 * rectangles, one TextPaint reused for both text and lines, and the current value range with its
 * pixel scale. Each frame a caller invokes draw. It records the horizontal layout and calls
 * onIndexChanged when the data is dirty or the visible range has moved. It then draws the header
 * labels from the subclass's getTopTextItems, shrinking their size until they fit. Subclasses turn
 * values into points with addPathValue or addPathPoint and stroke them with drawLines, using
 * minValue and scale.
 */
package app.chart2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;

import androidx.annotation.CallSuper;

import app.finance.QuoteFormatter;
import indicator.IndicatorData;
import app.quote.kline.KLineSnapshot;
import kline.KLineUtils;
import settings.Settings2;
import skin.support.content.res.SkinCompatResources;

import com.cni.sec.hk.R;
import com.fentalor.stock.utils.DensityUtils;
import com.yx.basic.base.BaseApplication;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

/**
 *指标图形实现类
 */
public abstract class IndicatorChart {
    protected Stock stock;
    protected TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    protected Paint.FontMetrics fontMetrics;
    protected CornerPathEffect pathEffect;
    protected int lineHeight;
    protected int gap;
    protected Rect dispRect;
    protected Rect topTextRect;
    protected int fontSize;
    protected int topTextSize;
    protected int precision;
    /**
     * Snapshots indexed by item position; updateLastNode replaces the list, and getNode reads it,
     * returning null outside the list.
     */
    protected List<KLineSnapshot> nodes;
    /**
     * draw compares lastIndex and lastSize with the left and right indices, and at their start
     * value of -1 any real index counts as a change. isItemVisible measures item offsets from
     * lastIndex.
     */
    protected int lastIndex = -1;
    protected int lastSize = -1;
    protected boolean adjustType;

    //当前绘制的值范围
    protected volatile double minValue = 0;
    protected volatile double maxValue = 0;

    //about 图标
    private final Rect iconRect = new Rect();
    private final int iconSize = DensityUtils.dpToPx(12);
    private final Bitmap aboutIcon;
    protected boolean showAboutIcon;
    //等缩放变化常规属性
    private int originX;
    private int itemWidth;
    private int itemGap;
    //需要重新计算的标识
    protected volatile boolean dirty;
    protected boolean compactTopLabel;
    /**
     * Pixels per value unit, applied as (value - minValue) * scale in addPathValue.
     */
    protected double scale;
    protected int topLabelMargin;

    /**
     * Picks one of two about-icon bitmaps depending on whether the default skin is active, then
     * applies the setters. dirty starts true so the first draw always runs onIndexChanged.
     */
    protected IndicatorChart(Stock stock, List<KLineSnapshot> nodes,
                             Rect dispRect, Rect topTextRect, int fontSize, int topTextSize, int precision) {

        if (!SkinCompatResources.getInstance().isDefaultSkin()) {
            aboutIcon = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.iy);
        } else {
            aboutIcon = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.pdx);
        }
        this.precision = precision;
        this.nodes = nodes;
        setStock(stock);
        setDispRect(dispRect);
        setTopTextRect(topTextRect);
        setFontSize(fontSize, topTextSize);
        pathEffect = new CornerPathEffect(KLineUtils.dip2px(2));
        dirty = true;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public void setAdjustType(boolean adjustType) {
        if (this.adjustType != adjustType) {
            this.adjustType = adjustType;
        }
    }

    public void setDispRect(Rect rect) {
        dispRect = rect;
    }

    public void setShowAboutIcon(boolean showAboutIcon) {
        if (this.showAboutIcon != showAboutIcon) {
            this.showAboutIcon = showAboutIcon;
        }
    }

    public void setTopTextRect(Rect rect) {
        topTextRect = rect;
    }

    public void setFontSize(int fontSize, int topTextSize) {
        this.fontSize = fontSize;
        textPaint.setTextSize(fontSize);
        textPaint.setTypeface(KLineUtils.getTextMediumTypeFace());
        fontMetrics = textPaint.getFontMetrics();
        // Line height spans from the font's top to its descent, plus two pixels; e.g. top -20.3
        // and descent 5.1 give ceil(25.4) + 2 = 28.
        lineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;

        // The gap between header items is half the font size, rounded down, so 13 gives 6.
        gap = fontSize / 2;

        this.topTextSize = topTextSize;
    }

    public void setTopLabelMargin(boolean compactTopLabel, int topLabelMargin) {
        this.compactTopLabel = compactTopLabel;
        this.topLabelMargin = topLabelMargin;
    }

    public void setTopLabelMargin(int topLabelMargin) {
        // A non-zero margin also turns on the compact header, which caps visible items at five
        // instead of six when adjust type is shown.
        setTopLabelMargin(topLabelMargin != 0, topLabelMargin);
    }


    public String getCenterValueString() {
        // Midpoint of the range; e.g. min 10 and max 20 give 15, formatted to precision digits.
        return KLineUtils.reBuildNum(precision, (minValue + maxValue) / 2);
    }

    public String getMaxValueString() {
        return KLineUtils.reBuildNum(precision, maxValue);
    }

    public String getMinValueString() {
        return KLineUtils.reBuildNum(precision, minValue);
    }

    /**
     * Swaps in the new list and lets the subclass's data helper, if any, refresh with the latest
     * snapshot. It then marks the chart dirty so the next draw recalculates.
     */
    public void updateLastNode(List<KLineSnapshot> nodes, KLineSnapshot lastNode) {
        this.nodes = nodes;
        IndicatorData node = getNodeHelper();
        if (null != node) {
            node.update(nodes, lastNode);
        }
        dirty = true;
    }

    protected boolean isAdjustType() {
        return adjustType;
    }

    /**
     * 数据更新或展示区间变化时调用
     */
    protected void onIndexChanged(int startIndex, int itemWidth) {
    }

    /**
     * onIndexChanged receives the left and right indices, and runs only when dirty or when either
     * index differs from lastIndex and lastSize. The header describes the hovered item when
     * hoverIndex is non-negative, otherwise the rightmost item.
     */
    @CallSuper
    public void draw(Canvas c, int originX, int leftIndex, int rightIndex, int itemWidth, int itemGap, int hoverIndex, int indicatorType) {
        this.originX = originX;
        this.itemWidth = itemWidth;
        this.itemGap = itemGap;
        if (dirty || lastIndex != leftIndex || lastSize != rightIndex) {
            onIndexChanged(leftIndex, rightIndex);
            dirty = false;
        }
        drawTopText(c, itemWidth, hoverIndex >= 0 ? hoverIndex : rightIndex, indicatorType);
    }

    /**
     * 指标顶部名称
     *
     * @param c         画布
     * @param indexSize 当前展示的节点下标
     */
    protected void drawTopText(Canvas c, int itemWidth, int indexSize, int indicatorType) {
        // Clipping to topTextRect keeps long labels inside the header, and restore at the end
        // removes the clip.
        c.save();
        c.clipRect(topTextRect);
        boolean adjustType = isAdjustType();
        TopTextItem[] textItem = getTopTextItems(itemWidth, indexSize, indicatorType);
        if (null != textItem && textItem.length > 0) {
            int tx = topTextRect.left;
            int ty = topTextRect.centerY();
            // The fitted size is written back to topTextSize, so a shrink carries into later
            // frames until setFontSize sets the size again.
            topTextSize = fitTextSize(textItem, topTextSize, gap, topTextRect.width(), textPaint);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setStrokeWidth(1.2f);
            textPaint.setPathEffect(null);
            textPaint.setTextSize(topTextSize);
            int visibleCount = getVisibleCount(textItem);
            for (int i = 0; i < visibleCount; i++) {
                final TopTextItem item = textItem[i];
                if (null != item) {
                    textPaint.setColor(item.color);
                    String topText = textItem[i].text;
                    KLineUtils.drawText(c, textPaint, topText, tx, ty, 16);
                    int btxtWidth = KLineUtils.getTextWidth(topText, textPaint);
                    tx += btxtWidth + gap;
                    // The about icon follows the first real label: item 1 when the adjust-type
                    // label takes item 0, otherwise item 0. Its rectangle is iconSize wide and
                    // spans the full header height.
                    if (showAboutIcon && (adjustType && i == 1 || !adjustType && i == 0)) {
                        iconRect.set(tx, topTextRect.top, tx + iconSize, topTextRect.bottom);
                        c.drawBitmap(aboutIcon, null, iconRect, textPaint);
                        tx += iconSize + gap;//about 图标
                    }
                }
            }
        } else if (adjustType) {
            String currency = QuoteFormatter.formatAdjustType(Settings2.getInstance().getAdjustType());
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextSize(topTextSize);
            textPaint.setColor(KLineUtils.getTextColorTitle());
            KLineUtils.drawText(c, textPaint, currency, topTextRect.left, topTextRect.centerY(), 16);
        }
        c.restore();
    }

    protected abstract TopTextItem[] getTopTextItems(int itemWidth, int indexSize, int indicatorType);

    protected int getVisibleCount(TopTextItem[] textItem) {
        // Without adjust type every item is shown; with it, at most five in compact mode or six
        // otherwise, so 10 items in compact mode give 5.
        return !isAdjustType() ? textItem.length : compactTopLabel ? Math.min(5, textItem.length) : Math.min(6, textItem.length);
    }

    /**
     * Sums the widths of the visible non-null items plus a gap after each, adds the bitmap width
     * and a gap for the icon after item 0, then drops the trailing gap. While the total exceeds
     * maxWidth it retries one size smaller. E.g. widths 60 and 40 with gap 6 give 60 + 6 + 40 + 6
     * - 6 = 106, so a maxWidth of 100 tries size - 1.
     */
    protected int fitTextSize(TopTextItem[] textItem, int topTextSize, int gap, int maxWidth, Paint textPaint) {
        {
            textPaint.setTextSize(topTextSize);
            int width = 0;
            int visibleCount = getVisibleCount(textItem);
            for (int i = 0; i < visibleCount; i++) {
                if (null != textItem[i]) {
                    width += KLineUtils.getTextWidth(textItem[i].text, textPaint) + gap;
                    if (showAboutIcon && i == 0) {
                        //about 图标宽度
                        width += aboutIcon.getWidth() + this.gap;
                    }
                }
            }
            width -= gap;
            return width > maxWidth ? fitTextSize(textItem, topTextSize - 1, gap, maxWidth, textPaint) : topTextSize;
        }
    }

    protected KLineSnapshot getNode(int index) {
        return (null == nodes || index < 0 || index >= nodes.size()) ? null : nodes.get(index);
    }

    protected abstract IndicatorData getNodeHelper();

    public Paint getPaint() {
        return textPaint;
    }

    /**
     * Maps a value to a height above baseline y; e.g. y 400, value 12, minValue 10 and scale 20
     * give 400 - 40 = 360.
     */
    protected void addPathValue(Path[] pathArray, int linePathIndex, double[] valueArray, int valueIndex, float x, float y) {
        addPathPoint(pathArray, linePathIndex, x, (float) (y - (valueArray[valueIndex] - minValue) * scale));
    }

    /**
     * A null slot means the line has no points yet, so the first point starts it with moveTo and
     * later points extend it with lineTo.
     */
    protected void addPathPoint(Path[] pathArray, int linePathIndex, float x, float y) {
        Path path = pathArray[linePathIndex];
        if (null == path) {
            path = new Path();
            path.moveTo(x, y);
            pathArray[linePathIndex] = path;
        } else {
            path.lineTo(x, y);
        }
    }

    //绘制的线条
    protected void drawLines(Canvas c, Path[] pathArray) {

        // The shared paint switches to rounded strokes for lines, and the path effect is cleared
        // afterwards so later text drawing does not inherit it.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setPathEffect(pathEffect);
        textPaint.setStrokeWidth(1.6f);

        int len = pathArray.length;
        for (int i = 0; i < len; i++) {
            if (null != pathArray[i]) {
                textPaint.setColor(KLineUtils.getLineColor(i));
                c.drawPath(pathArray[i], textPaint);
            }
        }
        textPaint.setPathEffect(null);
    }

    /**
     * A non-static inner class, so each instance needs an enclosing chart; subclasses build them
     * in getTopTextItems.
     */
    public class TopTextItem {
        public final int color;
        public final String text;

        protected TopTextItem(String text, int color) {
            this.color = color;
            this.text = text;
        }
    }

    boolean isItemVisible(int itemIndex) {
        // Left edge of the item counted from lastIndex. E.g. left 0, originX 10, itemIndex 5,
        // lastIndex 3, width 8 and gap 2 give 10 + 2 * 10 = 30, and the item is visible only if 30
        // to 38 lies inside dispRect.
        int startX = dispRect.left + originX + (itemIndex - lastIndex) * (itemWidth + itemGap);
        return startX >= dispRect.left && startX + itemWidth <= dispRect.right;
    }
}
