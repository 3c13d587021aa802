/*
 * Draws a volume bar chart. computeMaxValue finds the largest volume over all nodes and turns it
 * into a pixels-per-unit scale; draw renders one vertical line per node, colored by the sign of
 * its change, plus a middle divider and labels for the maximum and half-maximum volume. HK index
 * stocks use hkVolume in both places, so the scale and the bars agree.
 */
package chart2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import kline.KLineUtils;
import chart.TimeSharingCache;
import com.cni.sec.hk.R;
import com.fentalor.stock.utils.ResourceUtils;
import timesharing.TimeSharingNode;

public class VolumeChart extends BaseChart {
    public static final String volumeLabel = ResourceUtils.getString(R.string.v1m);
    private boolean showVolumeLabel;
    private boolean hkIndex;

    public VolumeChart(Rect r, TimeSharingCache data, float cw, float width, boolean showVolumeLabel) {
        super(r, data, cw, width);

        this.showVolumeLabel = showVolumeLabel;
        hkIndex = KLineUtils.isHkIndex(data.stock);

    }

    @Override
    protected synchronized void computeMaxValue() {
        maxValue = 0;

        for (TimeSharingNode[] ns : this.data.nodes) {
            for (TimeSharingNode n : ns) {
                if (n != null) {
                    double v = hkIndex ? n.hkVolume : n.volume;
                    maxValue = Math.max(v, maxValue);
                }
            }
        }

        // A near-zero maximum gets scale 0, which flattens every bar onto the bottom edge and
        // avoids dividing by zero; otherwise, for example, a height of 100 and a maxValue of 2000
        // give a scale of 0.05.
        if (maxValue < 0.1) {
            scale = 0;
        } else {
            scale = bounds.height() / maxValue;
        }

    }

    @Override
    public synchronized void draw(Canvas canvas, int bottom, int height, float heightScale) {
        super.draw(canvas, bottom, height, heightScale);
        if (data == null || !data.hasData) {
            return;
        }
        KLineUtils.logOut("TimeSharingVolumeChart", "onDraw begin:" + System.currentTimeMillis());
        canvas.save();
        canvas.clipRect(bounds);

        double volume;
        float x, y;
        TimeSharingNode itemNode;

        //绘制成交量
        paint.setStyle(Paint.Style.STROKE);
        // A single column gets a thicker stroke, 3 instead of 1.5.
        if (data.nodes.length == 1) {
            paint.setStrokeWidth(3);
        } else {
            paint.setStrokeWidth(1.5f);
        }
        for (int column = 0; column < data.nodes.length; column++) {
            TimeSharingNode[] items = data.nodes[column];
            // Each column starts at its own multiple of columnWidth, and each node within it moves
            // right by itemSpacing; with columnWidth 200 and itemSpacing 2, the fourth node of
            // column 1 sits at left + 206. Null nodes are skipped without advancing x.
            x = bounds.left + column * columnWidth;
            for (int i = 0; i < items.length; i++) {
                itemNode = items[i];
                if (itemNode == null) {
                    continue;
                }
                if (items[i].change > 0) {
                    paint.setColor(KLineUtils.getRiseColor());
                } else if (items[i].change == 0) {
                    paint.setColor(KLineUtils.getFlatColor());
                } else {
                    paint.setColor(KLineUtils.getFallColor());
                }
                volume = hkIndex ? items[i].hkVolume : items[i].volume;
                // Bars grow upward from bounds.bottom; with scale 0.05, a volume of 1000 reaches
                // 50 px above the bottom.
                y = (float) (bounds.bottom - volume * scale);
                canvas.drawLine(x, y, x, bounds.bottom, paint);
                x += itemSpacing;
            }
        }

        //成交量
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setTextSize(titleTextSize);
        paint.setColor(KLineUtils.getTextColorDefault());
        if (showVolumeLabel) {
            KLineUtils.drawText(canvas, paint, volumeLabel, bounds.left, bounds.top - 2, 5);
            int volumeWidth = (int) paint.measureText(volumeLabel);
            // offset becomes half the difference between the title and label text heights,
            // shifting the smaller label down so it lines up with the title.
            int offset = (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top);
            paint.setTextSize(labelTextSize);
            offset = ((offset - (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top)) / 2);
            String maxValueStr =
                    String.format(this.hkIndex ? "%s" : ResourceUtils.getString(R.string.v5l)
                            , KLineUtils.formatNumWithUnit(maxValue));
            KLineUtils.drawText(canvas, paint, maxValueStr
                    , bounds.left + volumeWidth + KLineUtils.dip2px(10)
                    , +bounds.top - 2 + offset, 5);
        }

        //时刻线
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(KLineUtils.getDividerColor());
        // Because bars scale linearly from the bottom, this midline marks half of maxValue, which
        // the last label shows.
        KLineUtils.drawLineWithPath(canvas, paint
                , bounds.left, bounds.centerY()
                , bounds.right, bounds.centerY());
        //时刻点
        boolean showDots = hkIndex;

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(labelTextSize);
        paint.setColor(KLineUtils.getTextColorTitle());
        String maxValueStr =
                ResourceUtils.getFormattedString(this.stock.isUSStockOpt() ? R.string.l7w : R.string.v1d,
                        KLineUtils.formatNumWithUnitPriceBase(maxValue, priceBase));
        // For an HK index, the resource-formatted string is replaced with the bare formatted
        // number.
        if (hkIndex) {
            maxValueStr = String.format("%s", KLineUtils.formatNumWithUnitPriceBase(maxValue, priceBase));
        }

        KLineUtils.drawText(canvas, paint, maxValueStr
                , bounds.left, bounds.top - 2 - KLineUtils.dip2px(2), 4);

        KLineUtils.drawText(canvas, paint, KLineUtils.formatNumPriceBase(maxValue / 2, priceBase), bounds, 16);

        // Pairs with the save above to undo the clip to bounds.
        canvas.restore();
        KLineUtils.logOut("TimeSharingVolumeChart", "onDraw end:" + System.currentTimeMillis());
    }

}
