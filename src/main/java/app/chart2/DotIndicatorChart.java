/*
 * Draws candles through KLineCandle and then draws one outlined circle per bar at the DotModel
 * value, colored by whether that value lies above the bar's close. At the minimum bar width the
 * dots are skipped and no header is returned. This class does not override onIndexChanged, so the
 * dots use the inherited minValue and scale as they are.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cni.sec.hk.R;
import com.fentalor.stock.utils.DensityUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.Stock;
import app.finance.QuoteFormatter;
import indicator.DotModel;
import indicator.IndicatorData;
import app.quote.kline.KLineSnapshot;
import kline.KLineUtils;
import app.quote.kline.KLineView;
import settings.Settings2;

import java.util.List;

public class DotIndicatorChart extends KLineCandle {

    private DotModel dotModel;

    public DotIndicatorChart(Stock stock, List<KLineSnapshot> data, Rect rect, Rect drawRect, int lineWidth,
                             int textSize, int precision) {
        super(stock, data, rect, drawRect, lineWidth, textSize, precision);
        dotModel = new DotModel(data);
    }

    @Override
    protected IndicatorData getNodeHelper() {
        return dotModel;
    }

    @Override
    public void draw(Canvas canvas, int scroll, int startIndex, int endIndex, int itemWidth, int itemGap,
                     int hoverIndex, int indicatorType) {
        super.draw(canvas, scroll, startIndex, endIndex, itemWidth, itemGap, hoverIndex, indicatorType);
        // At the narrowest bar width only the candles are drawn.
        if (itemWidth == KLineView.minBarWidth) {
            return;
        }
        if (!dotModel.enabled) {
            return;
        }

        // The clip keeps dots inside dispRect. Restore removes it before anything else draws on
        // this canvas.
        canvas.save();
        canvas.clipRect(dispRect);
        // STROKE style draws each circle as an outline rather than a filled disc.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setPathEffect(pathEffect);
        textPaint.setStrokeWidth(1);
        int w = dispRect.left + scroll;
        int bottom = dispRect.bottom;
        // The radius grows with bar width but has a cap: an itemWidth of 8 gives 2.8, and wider
        // bars stop at DensityUtils.dipToPx(3.2f).
        float r = 0.35f * itemWidth;
        if (r > DensityUtils.dipToPx(3.2f)) {
            r = DensityUtils.dipToPx(3.2f);
        }
        for (int i = startIndex; i <= endIndex; i++) {
            int f = (itemWidth / 2) + w;
            // A value above the close takes the fall color, and any other value, an equal one
            // included, takes the rise color.
            textPaint.setColor(dotModel.values[i] > nodes.get(i).close ? KLineUtils
                    .getFallColor() : KLineUtils.getRiseColor());
            // Bars before index period1 - 1 get no dot, but the x position still advances below.
            if (i < dotModel.period1 - 1) {
                // do nothing
            } else {
                // The center sits (value - minValue) * scale above bottom; with minValue 50, scale
                // 2 and value 60, it is 20 pixels above bottom.
                canvas.drawCircle(f, (float) (bottom - (dotModel.values[i] - minValue) * scale), r, textPaint);
            }
            textPaint.setStrokeWidth(1.2f);
            w = w + itemWidth + itemGap;
        }
        canvas.restore();
    }

    @Override
    protected TopTextItem[] getTopTextItems(int barWidth, int indexSize, int indicatorType) {
        if (barWidth == KLineView.minBarWidth) {
            // Returning null means no header at the minimum bar width.
            return null;
        }
        boolean adjust = isAdjustType();
        TopTextItem[] topTextItems = null;
        // With an adjust type, the adjust label takes slot 0 and the title moves to slot 1, so the
        // array is one longer.
        if (adjust) {
            topTextItems = new TopTextItem[dotModel.enabled ? 3 : 2];
            topTextItems[0] = new TopTextItem(QuoteFormatter.formatAdjustType(Settings2.getInstance().getAdjustType()),
                    KLineUtils.getTextColorDefault());
            topTextItems[1] = new TopTextItem((compactTopLabel ? "" : ResourceUtils.getString(R.string.lwd)) + "(" +
                    dotModel.period1 + "," + dotModel.period2 + "," + dotModel.period3 + ")",
                    KLineUtils.getTextColorDefault());
        } else {
            topTextItems = new TopTextItem[!dotModel.enabled ? 1 : 2];
            topTextItems[0] = new TopTextItem((compactTopLabel ? "" : ResourceUtils.getString(R.string.lwd)) + "(" +
                    dotModel.period1 + "," + dotModel.period2 + "," + dotModel.period3 + ")",
                    KLineUtils.getTextColorDefault());
        }
        // The BB value always takes the last slot and shows the value at indexSize.
        if (dotModel.enabled) {
            topTextItems[topTextItems.length - 1] = new TopTextItem("BB:" + KLineUtils
                    .reBuildNum(precision, dotModel.values[indexSize]), KLineUtils.getLineColor(0));
        }
        return topTextItems;
    }
}
