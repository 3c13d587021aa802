/*
 * Draws the price pane with moving-average lines overlaid on the candles, and builds the MA title
 * row. The MA series is built from the node list once at construction and handed to the base chart
 * as its indicator data. Candles come from KLineCandle.draw first; MA paths are then traced
 * through each bar's centre with the same price-to-pixel scale. At the minimum bar width, both the
 * lines and the title row are skipped.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.cni.sec.hk.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import app.finance.QuoteFormatter;
import app.quote.kline.KLineSnapshot;
import kline.KLineUtils;
import app.quote.kline.KLineView;
import indicator.IndicatorData;
import indicator.MaData;
import settings.Settings2;

public class KLineMaChart extends KLineCandle {
	private MaData maData;

	public KLineMaChart(Stock stock, List<KLineSnapshot> nodes, Rect dispRect, Rect chartRect, int cycle, int periodFlag, int textHeight) {
		super(stock, nodes, dispRect, chartRect, cycle, periodFlag, textHeight);
		maData = new MaData(nodes);
	}

	@Override
	protected IndicatorData getNodeHelper() {
		return maData;
	}

	@Override
	public void draw(Canvas canvas, int originX, int start, int stop, int width, int itemGap, int hoverIndex, int indicatorType) {
		super.draw(canvas, originX, start, stop, width, itemGap, hoverIndex, indicatorType);
		if (width == KLineView.minBarWidth) {
			return;
		}

		canvas.save();
		canvas.clipRect(dispRect);
		int left = dispRect.left + originX;
		int bottom = dispRect.bottom;

		Path[] paths = new Path[maData.periods.length];
		// A period's line starts only at index days-1, where a full window exists; e.g. MA5 begins
		// at index 4, and periods of 0 or less are never drawn.
		for (int i = start; i <= stop; i++) {
			// x is the bar centre, so each MA point sits over its candle.
			int d_x = left + width / 2;
			for (int k = 0; k < maData.values.length; k++) {
				int days = maData.periods[k];
				if (days > 0 && i >= days - 1) {
					addPathPoint(paths, k, d_x, (float) (bottom - (maData.getValue(k, i) - minValue) * scale));
				}
			}
			left += width + itemGap;
		}

		drawLines(canvas, paths);

		canvas.restore();
	}

	@Override
	protected IndicatorChart.TopTextItem[] getTopTextItems(int width, int indexSize, int indicatorType) {
		if (width == KLineView.minBarWidth) {
			return null;
		}
		IndicatorChart.TopTextItem[] titleArr;
		boolean openedAdjust = isAdjustType();
		// Compact mode has one slot per period. Otherwise one or two prefix labels come first, the
		// adjust-type label only when isAdjustType is true. With three periods and adjustment on,
		// the array has 5 slots and the MA entries fill 2 to 4.
		if (compactTopLabel) {
			titleArr = new IndicatorChart.TopTextItem[maData.periods.length];
		} else {
			titleArr = new IndicatorChart.TopTextItem[openedAdjust ? (maData.periods.length + 2) : (maData.periods.length + 1)];
			if (openedAdjust) {
				titleArr[0] = new IndicatorChart.TopTextItem(QuoteFormatter.formatAdjustType(Settings2.getInstance().getAdjustType()), KLineUtils.getTextColorDefault());
				titleArr[1] = new IndicatorChart.TopTextItem(ResourceUtils.getString(R.string.phx), KLineUtils.getTextColorDefault());
			} else {
				titleArr[0] = new IndicatorChart.TopTextItem(ResourceUtils.getString(R.string.phx), KLineUtils.getTextColorDefault());
			}
		}
		for (int i = 0; i < maData.periods.length; i++) {
			// Slots for periods of 0 or less stay null.
			if (maData.periods[i] > 0) {
				int index = compactTopLabel ? i : (openedAdjust ? (i + 2) : (i + 1));
				// The value shown is the one at index indexSize.
				titleArr[index] = new IndicatorChart.TopTextItem("MA" + maData.periods[i] + ":" + KLineUtils.reBuildNum(precision, maData.getValue(i, indexSize)),
						KLineUtils.getLineColor(i));
			}
		}

		return titleArr;
	}
}
