/*
 * Draws DIF and DEA as lines and MACD as a histogram, and builds the header labels for one chosen
 * bar. onIndexChanged has to run for the visible window before draw, because it sets scale for the
 * lines and histScale for the bars from that window's values. draw then adds line points through
 * addPathValue and paints bars straight onto the canvas in the same loop. Each of the three series
 * has a show flag, and every method checks it before using that series.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.cni.sec.hk.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import indicator.IndicatorData;
import indicator.MacdData;
import app.quote.kline.KLineSnapshot;
import kline.KLineUtils;

public class MacdChart extends BaseIndicatorChart {

	private MacdData indicatorData;
	/**
	 * Pixels per unit for histogram bars, measured from the middle of dispRect. It starts at 0 and
	 * keeps its last value while the window holds no nonzero MACD.
	 */
	private double histScale;
	/**
	 * Largest absolute MACD value in the window, used only to derive histScale.
	 */
	private double maxAbsMacd;

	public MacdChart(Stock stock, List<KLineSnapshot> data, Rect allRect, Rect labelRect
			, int period, int tmpVar1, int tmpVar2) {
		super(stock, data, allRect, labelRect, period, tmpVar1, tmpVar2);
		indicatorData = new MacdData(data);
	}

	/**
	 * Paints one bar from the zero line at center toward top, and positive values rise because top
	 * = center - histScale * value. With center 100, histScale 2 and value -5, top is 110, and
	 * after the edges are ordered the rectangle spans y 100 to 110.
	 */
	private void drawHistogramBar(Canvas canvas, double value, int left, int center
			, int width, double histScale) {
		// textPaint is shared, so its path effect and style are reset before each bar.
		textPaint.setPathEffect(null);
		textPaint.setStyle(Paint.Style.FILL);
		int top = center - (int) (histScale * value);
		textPaint.setColor(KLineUtils.getCandleColor(value));
		if (width > 1) {
			canvas.drawRect(left, (top > center) ? center : top,
					left + width, (top > center) ? top : center,
					textPaint);
		} else {
			// A bar one pixel wide or less becomes a single vertical line at left.
			canvas.drawLine(left, top, left, center, textPaint);
		}
	}

	@Override
	protected IndicatorData getNodeHelper() {
		return indicatorData;
	}

	@Override
	public void draw(Canvas canvas, int originX, int leftIndex, int rightIndex, int itemWidth, int itemGap, int hoverIndex, int indicatorType) {
		super.draw(canvas, originX, leftIndex, rightIndex, itemWidth, itemGap, hoverIndex, indicatorType);

		KLineUtils.logOut("KLineTechChartMACD", "KTechChartMACD draw start");

		canvas.save();
		canvas.clipRect(dispRect);

		int x = dispRect.left + originX;
		int y = dispRect.bottom;
		// Histogram zero sits at the middle of dispRect, independent of the line scale.
		int yHalf = dispRect.top + dispRect.height() / 2;
		Path[] pathArr = new Path[2];
		for (int i=leftIndex; i<=rightIndex; i++) {
            float x2 = x + itemWidth/2;
            float y2 = y;
            if (indicatorData.showDif) {
                addPathValue(pathArr, 0, indicatorData.dif, i, x2, y2);
            }
            if (indicatorData.showDea) {
                addPathValue(pathArr, 1, indicatorData.dea, i, x2, y2);
            }
            if (indicatorData.showMacd) {
                // Each bar starts at x, the left edge of its slot, and spans itemWidth, while line
                // points sit at the centre x2. Unlike the lines, every index in the window gets a
                // bar.
                drawHistogramBar(canvas, indicatorData.macd[i], x, yHalf, itemWidth, histScale);
            }
            x += (itemWidth + itemGap);
		}

		drawLines(canvas, pathArr);

		canvas.restore();

		KLineUtils.logOut("KLineTechChartMACD", "KTechChartMACD draw end");
	}

	@Override
	public IndicatorChart.TopTextItem[] getTopTextItems(int itemWidth, int indexSize, int indicatorType) {
		// The title goes in slot 0, DIF and DEA fill slots from 1 in order, and MACD always takes
		// the last slot.
		int len = indicatorData.visibleLineCount() + 1;
		IndicatorChart.TopTextItem[] itemArr = new IndicatorChart.TopTextItem[len];
		int offset = 1;
		String showName = (compactTopLabel? "": ResourceUtils.getString(R.string.phn));
		itemArr[0] = new IndicatorChart.TopTextItem(showName
				+"("+ indicatorData.firstParam +","+ indicatorData.secondParam
				+","+ indicatorData.thirdParam +")", KLineUtils.getTextColorDefault());
		if (indicatorData.showDif) {
			itemArr[offset++] = new IndicatorChart.TopTextItem("DIF:" + KLineUtils.reBuildNum(precision, indicatorData.dif[indexSize])
					, KLineUtils.getLineColor(0));
		}
		if (indicatorData.showDea) {
			itemArr[offset++] = new IndicatorChart.TopTextItem("DEA:" + KLineUtils.reBuildNum(precision, indicatorData.dea[indexSize])
					, KLineUtils.getLineColor(1));
		}
		if (indicatorData.showMacd) {
			itemArr[len-1] = new IndicatorChart.TopTextItem("MACD:" + KLineUtils.reBuildNum(precision, indicatorData.macd[indexSize])
					, KLineUtils.getLineColor(2));
		}
		return itemArr;
	}

	@Override
	protected void onIndexChanged(int countStartIndex, int countIndex) {
		super.onIndexChanged(countStartIndex, countIndex);

		lastIndex = countStartIndex;
		lastSize = countIndex;
		// maxValue starts at 0, so the upper end of the range never falls below zero. minValue is
		// seeded at the window start from the first shown series, tried in the order DIF, DEA,
		// MACD.
		maxValue = 0;
		if (indicatorData.showDif) {
			minValue = indicatorData.dif[countStartIndex];
		} else if (indicatorData.showDea) {
			minValue = indicatorData.dea[countStartIndex];
		} else if (indicatorData.showMacd) {
			minValue = indicatorData.macd[countStartIndex];
		}

		maxAbsMacd = 0;
		for(int i=countStartIndex; i<=countIndex; i++) {
			if (indicatorData.showDif) {
				maxValue = Math.max(maxValue, indicatorData.dif[i]);
				minValue = Math.min(minValue, indicatorData.dif[i]);
			}
			if (indicatorData.showDea) {
				maxValue = Math.max(maxValue, indicatorData.dea[i]);
				minValue = Math.min(minValue, indicatorData.dea[i]);
			}
			if (indicatorData.showMacd) {
				maxAbsMacd = Math.max(maxAbsMacd, Math.abs(indicatorData.macd[i]));
				maxValue = Math.max(maxValue, indicatorData.macd[i]);
				minValue = Math.min(minValue, indicatorData.macd[i]);
			}
		}

		// A flat range leaves scale at its previous value rather than dividing by zero.
		if (maxValue - minValue != 0.0) {
			scale = dispRect.height() / (maxValue - minValue);
		}
		if (maxAbsMacd > 0) {
			// Half the height per largest magnitude lets the tallest bar reach the top or bottom
			// edge from the middle: a height of 200 and a maxAbsMacd of 4 give 25 pixels per unit.
			histScale = dispRect.height() / 2.0F / maxAbsMacd;
		}
	}

}
