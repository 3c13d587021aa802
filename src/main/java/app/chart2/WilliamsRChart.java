/*
 * Draws the WR1 and WR2 lines from a WrData built off the candle list, and builds the header
 * labels for one chosen bar. onIndexChanged sets maxValue, minValue and scale for the visible
 * window, and draw uses them when turning values into points through addPathValue. Each line has
 * its own start index, firstParam - 1 for WR1 and secondParam - 1 for WR2, and its own show flag.
 * Both the drawing and the range search skip a line before its start index or while it is hidden.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.cni.sec.hk.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import indicator.IndicatorData;
import indicator.WrData;
import app.quote.kline.KLineSnapshot;
import kline.KLineUtils;

public class WilliamsRChart extends BaseIndicatorChart {

	/**
	 * Built once from the constructor's data list; draw and the label code read its wr1 and wr2
	 * arrays by bar index.
	 */
	private final WrData indicatorData;

	public WilliamsRChart(Stock stock, List<KLineSnapshot> data, Rect allRect, Rect labelRect
			, int period, int tmpVar1, int tmpVar2) {
		super(stock, data, allRect, labelRect, period, tmpVar1, tmpVar2);
		indicatorData = new WrData(data);
	}

	@Override
	protected IndicatorData getNodeHelper() {
		return indicatorData;
	}

	@Override
	public void draw(Canvas canvas, int originX, int leftIndex, int rightIndex, int itemWidth, int itemGap, int hoverIndex, int indicatorType) {
		super.draw(canvas, originX, leftIndex, rightIndex, itemWidth, itemGap, hoverIndex, indicatorType);

		KLineUtils.logOut("KLineTechChartWR", "KLineTechChartWR draw start");

		canvas.save();
		canvas.clipRect(dispRect);
		int x = dispRect.left + originX;
		int y = dispRect.bottom;
		Path[] pathArr = new Path[2];
		for (int i=leftIndex; i<=rightIndex; i++) {
			float x2 = x + itemWidth/2;
			float y2 = y;
			// Each line begins at its own period: with firstParam 14 and secondParam 6, WR2 gets
			// points from index 5 and WR1 from index 13.
			if (i >= indicatorData.firstParam - 1 && indicatorData.showWr1) {
				addPathValue(pathArr, 0, indicatorData.wr1, i, x2, y2);
			}
			if (i >= indicatorData.secondParam - 1 && indicatorData.showWr2) {
				addPathValue(pathArr, 1, indicatorData.wr2, i, x2, y2);
			}
			x += (itemWidth + itemGap);
		}
		drawLines(canvas, pathArr);
		canvas.restore();

		KLineUtils.logOut("KLineTechChartWR", "KLineTechChartWR draw end");
	}

	@Override
	protected IndicatorChart.TopTextItem[] getTopTextItems(int itemWidth, int indexSize, int indicatorType) {
		// Slot 0 holds the title, WR1 goes to slot 1 when shown, and WR2 always goes to the last
		// slot.
		int len = indicatorData.visibleLineCount() + 1;
		IndicatorChart.TopTextItem[] itemArr = new IndicatorChart.TopTextItem[len];
		int offset = 1;
		String showName = (compactTopLabel? "": ResourceUtils.getString(R.string.vqh));
		itemArr[0] = new IndicatorChart.TopTextItem(showName + "("+indicatorData.firstParam+","+indicatorData.secondParam+")"
				, KLineUtils.getTextColorDefault());
		if (indicatorData.showWr1) {
			itemArr[offset++] = new IndicatorChart.TopTextItem("WR1:" + KLineUtils.reBuildNum(precision, indicatorData.wr1[indexSize])
					, KLineUtils.getLineColor(0));
		}
		if (indicatorData.showWr2) {
			itemArr[len-1] = new IndicatorChart.TopTextItem("WR2:" + KLineUtils.reBuildNum(precision, indicatorData.wr2[indexSize])
					, KLineUtils.getLineColor(1));
		}
		return itemArr;
	}

	@Override
	protected void onIndexChanged(int countStartIndex, int countIndex) {
		super.onIndexChanged(countStartIndex, countIndex);

		lastIndex = countStartIndex;
		lastSize = countIndex;
		// reset lets the first value drawn in the window seed maxValue and minValue, so bounds
		// from an earlier window are not carried over.
		boolean reset = true;
		for (int i=countStartIndex; i<=countIndex; i++) {
			// At the index where the shorter-period line gets its first value, max and min are
			// reset to that value. In every case maxValue and minValue also start from the first
			// value drawn in the window.
			if (i == indicatorData.secondParam - 1 && indicatorData.secondParam < indicatorData.firstParam && indicatorData.showWr2) {
				// With firstParam 10, secondParam 6 and a window starting at 0, i = 5 seeds from
				// wr2[5], the reset step below seeds again from that same value, and WR1 values
				// join the search from index 9.
				maxValue = minValue = indicatorData.wr2[i];
			} else if (i == indicatorData.firstParam - 1 && indicatorData.firstParam < indicatorData.secondParam && indicatorData.showWr1) {
				maxValue = minValue = indicatorData.wr1[i];
			}
			if (i >= indicatorData.firstParam - 1 && indicatorData.showWr1) {
				if (reset) {
					maxValue = minValue = indicatorData.wr1[i];
					reset = false;
				}
				maxValue = Math.max(maxValue, indicatorData.wr1[i]);
				minValue = Math.min(minValue, indicatorData.wr1[i]);
			}
			if (i >= indicatorData.secondParam - 1 && indicatorData.showWr2) {
				if (reset) {
					maxValue = minValue = indicatorData.wr2[i];
					reset = false;
				}
				maxValue = Math.max(maxValue, indicatorData.wr2[i]);
				minValue = Math.min(minValue, indicatorData.wr2[i]);
			}
		}

		// When every drawn value is equal, scale keeps its previous value.
		if (maxValue - minValue != 0.0) {
			scale = dispRect.height() / (maxValue - minValue);
		}
	}

}
