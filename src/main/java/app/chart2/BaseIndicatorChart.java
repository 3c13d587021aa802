/*
 * Sits between IndicatorChart and the line-indicator charts in this package, passing constructor
 * arguments and draw calls to IndicatorChart unchanged.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.yx.quote.domainmodel.model.Stock;
import app.quote.kline.KLineSnapshot;

import java.util.List;

public abstract class BaseIndicatorChart extends IndicatorChart {

    public BaseIndicatorChart(Stock stock, List<KLineSnapshot> data, Rect rect, Rect drawRect,
                              int lineWidth, int textSize, int precision) {
        super(stock, data, rect, drawRect, lineWidth, textSize, precision);
    }

    @Override
    public void draw(Canvas canvas, int scroll, int startIndex, int endIndex, int itemWidth,
                     int itemGap, int hoverIndex, int indicatorType) {
        // Subclasses call this first, so whatever IndicatorChart draws comes before their lines.
        super.draw(canvas, scroll, startIndex, endIndex, itemWidth, itemGap, hoverIndex, indicatorType);
    }

}
