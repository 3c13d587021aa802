/*
 * Draws per-cell groups of capital-flow bars, northbound or southbound, for the market keys in
 * flowKeys, around a zero line, with an amount label on every grid line. updateRange scans the
 * visible items for the selected keys' fields to find a range that always includes zero.
 * computeScale then turns that range into pixelScale. draw places the zero line from minValue and
 * calls drawBars for each item; drawBars splits the cell between the keys and takes each bar's
 * vertical extent from calcBarTop and calcBarBottom. addKey and removeKey edit the key list in
 * place.
 */
package app.chart3;

import app.quote.render.QuoteTheme;
import app.util.EmptyCheckUtil;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fentalor.stock.module.quote.api.bean.CapitalFlowItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 沪股通、深股通、港股通
 */
public class StockConnectChart extends BaseChart {

  /**
   * 对应不同市场的标识
   */
  private List<String> flowKeys = new ArrayList<>();

  /**
   * true=北向 false=南向
   */
  private boolean northbound;

  public StockConnectChart(List<CapitalFlowItem> list, Rect chartRect, int textSize, List<String> flowKeys, boolean northbound) {
    super(list, chartRect, textSize);
    // The caller's list object is kept, so addKey and removeKey change that same list.
    this.flowKeys = flowKeys;
    this.northbound = northbound;
  }

  /**
   * 值为负时，柱子顶部在0变动线
   * 值为正时，柱子顶部在0变动线上方
   *
   * @param value    值
   * @param yTop     绘图区域底部坐标
   * @param y        0变动线的实际所在位置
   * @param pixScale Y轴比例
   * @return 柱子的顶部位置
   */
  private int calcBarTop(final double value, int yTop, int y, double pixScale) {

    // A positive value rises from the zero line and keeps at least 1 px; e.g. y 150, value 20 and
    // pixScale 5 give 50, while value 0.1 truncates to 0 and is clamped to 149. A zero value gets
    // y + 1, and a negative value keeps its top at y.
    int barTop = y;
    if (value > 0.0) {
      barTop = y - (int) (value * pixScale);
      barTop = Math.min(y - 1, barTop);
    } else if (value < 0.0) {
      int commonBarTop = (int) (Math.abs(value) * pixScale) + y;
      Math.max(y + 1, commonBarTop);
    } else {
      barTop = y + 1;
    }
    // A top that lands exactly on the chart bottom (yTop) is moved up one pixel.
    if (barTop == yTop) {
      barTop = barTop - 1;
    }
    return barTop;
  }


  private void drawBars(Canvas canvas, CapitalFlowItem item, int xOffset, int yTop, int y,
      final int barWidth, final double pixScale) {
    paint.setPathEffect(null);
    paint.setStyle(Paint.Style.FILL);
    if (northbound) {//北向资金
      // Three keys use a fixed left-to-right order of HSSCHK, SHSCHK and SZSCHK, whatever the list
      // order. For barWidth 10, integer division gives edges at 3 and 6, so the last bar absorbs
      // the remainder. An empty list, or one with more than three keys, draws nothing.
      if (flowKeys.size() == 3) {
        paint.setColor(QuoteTheme.getMarketColor("HSSCHK"));
        int barTop = calcBarTop(item.hsschkFlow, yTop, y, pixScale);

        canvas.drawRect(xOffset,
            barTop,
            xOffset + barWidth / 3,
            calcBarBottom(item.hsschkFlow, yTop, y, pixScale),
            paint);

        paint.setColor(QuoteTheme.getMarketColor("SHSCHK"));
        barTop = calcBarTop(item.shschkFlow, yTop, y, pixScale);

        canvas.drawRect(xOffset + barWidth / 3,
            barTop,
            xOffset + barWidth * 2 / 3,
            calcBarBottom(item.shschkFlow, yTop, y, pixScale),
            paint);
        paint.setColor(QuoteTheme.getMarketColor("SZSCHK"));
        barTop = calcBarTop(item.szschkFlow, yTop, y, pixScale);
        canvas.drawRect(xOffset + barWidth * 2 / 3,
            barTop,
            xOffset + barWidth,
            calcBarBottom(item.szschkFlow, yTop, y, pixScale),
            paint);
      } else if (flowKeys.size() == 2) {
        //第一个市场
        double value = 0.0;
        // With two keys, list order decides which market takes the left half; a key matching none
        // of the three fields leaves 0.0, which gives an empty-height or 1 px bar.
        if ("HSSCHK".equals(flowKeys.get(0))) {
          value = item.hsschkFlow;
        } else if ("SHSCHK".equals(flowKeys.get(0))) {
          value = item.shschkFlow;
        } else if ("SZSCHK".equals(flowKeys.get(0))) {
          value = item.szschkFlow;
        }
        paint.setColor(QuoteTheme.getMarketColor(flowKeys.get(0)));
        canvas.drawRect(xOffset,
            calcBarTop(value, yTop, y, pixScale),
            xOffset + barWidth / 2,
            calcBarBottom(value, yTop, y, pixScale),
            paint);

        //第二个市场
        if ("HSSCHK".equals(flowKeys.get(1))) {
          value = item.hsschkFlow;
        } else if ("SHSCHK".equals(flowKeys.get(1))) {
          value = item.shschkFlow;
        } else if ("SZSCHK".equals(flowKeys.get(1))) {
          value = item.szschkFlow;
        }
        // value is not reset before the second lookup, so a second key matching no field reuses
        // the first market's amount.
        paint.setColor(QuoteTheme.getMarketColor(flowKeys.get(1)));
        canvas.drawRect(xOffset + barWidth / 2,
            calcBarTop(value, yTop, y, pixScale),
            xOffset + barWidth,
            calcBarBottom(value, yTop, y, pixScale),
            paint);

      } else if (flowKeys.size() == 1) {
        //第一个市场
        double value = 0.0;
        if ("HSSCHK".equals(flowKeys.get(0))) {
          value = item.hsschkFlow;
        } else if ("SHSCHK".equals(flowKeys.get(0))) {
          value = item.shschkFlow;
        } else if ("SZSCHK".equals(flowKeys.get(0))) {
          value = item.szschkFlow;
        }
        paint.setColor(QuoteTheme.getMarketColor(flowKeys.get(0)));
        canvas.drawRect(xOffset,
            calcBarTop(value, yTop, y, pixScale),
            xOffset + barWidth,
            calcBarBottom(value, yTop, y, pixScale),
            paint);
      }
    } else {//南向资金
      if (flowKeys.size() == 3) {
        // The southbound branch mirrors the northbound one, with HKSCHS, HKSCSH and HKSCSZ in
        // fixed order for three keys and list order for fewer.
        paint.setColor(QuoteTheme.getMarketColor("HKSCHS"));
        int barTop = calcBarTop(item.hkschsFlow, yTop, y, pixScale);

        canvas.drawRect(xOffset,
            barTop,
            xOffset + barWidth / 3,
            calcBarBottom(item.hkschsFlow, yTop, y, pixScale),
            paint);

        paint.setColor(QuoteTheme.getMarketColor("HKSCSH"));
        barTop = calcBarTop(item.hkscshFlow, yTop, y, pixScale);

        canvas.drawRect(xOffset + barWidth / 3,
            barTop,
            xOffset + barWidth * 2 / 3,
            calcBarBottom(item.hkscshFlow, yTop, y, pixScale),
            paint);
        paint.setColor(QuoteTheme.getMarketColor("HKSCSZ"));
        barTop = calcBarTop(item.hkscszFlow, yTop, y, pixScale);
        canvas.drawRect(xOffset + barWidth * 2 / 3,
            barTop,
            xOffset + barWidth,
            calcBarBottom(item.hkscszFlow, yTop, y, pixScale),
            paint);
      } else if (flowKeys.size() == 2) {
        //第一个市场
        double value = 0.0;
        if ("HKSCHS".equals(flowKeys.get(0))) {
          value = item.hkschsFlow;
        } else if ("HKSCSH".equals(flowKeys.get(0))) {
          value = item.hkscshFlow;
        } else if ("HKSCSZ".equals(flowKeys.get(0))) {
          value = item.hkscszFlow;
        }
        paint.setColor(QuoteTheme.getMarketColor(flowKeys.get(0)));
        canvas.drawRect(xOffset,
            calcBarTop(value, yTop, y, pixScale),
            xOffset + barWidth / 2,
            calcBarBottom(value, yTop, y, pixScale),
            paint);

        //第二个市场
        if ("HKSCHS".equals(flowKeys.get(1))) {
          value = item.hkschsFlow;
        } else if ("HKSCSH".equals(flowKeys.get(1))) {
          value = item.hkscshFlow;
        } else if ("HKSCSZ".equals(flowKeys.get(1))) {
          value = item.hkscszFlow;
        }
        paint.setColor(QuoteTheme.getMarketColor(flowKeys.get(1)));
        canvas.drawRect(xOffset + barWidth / 2,
            calcBarTop(value, yTop, y, pixScale),
            xOffset + barWidth,
            calcBarBottom(value, yTop, y, pixScale),
            paint);

      } else if (flowKeys.size() == 1) {
        //第一个市场
        double value = 0.0;
        if ("HKSCHS".equals(flowKeys.get(0))) {
          value = item.hkschsFlow;
        } else if ("HKSCSH".equals(flowKeys.get(0))) {
          value = item.hkscshFlow;
        } else if ("HKSCSZ".equals(flowKeys.get(0))) {
          value = item.hkscszFlow;
        }
        paint.setColor(QuoteTheme.getMarketColor(flowKeys.get(0)));
        canvas.drawRect(xOffset,
            calcBarTop(value, yTop, y, pixScale),
            xOffset + barWidth,
            calcBarBottom(value, yTop, y, pixScale),
            paint);
      }
    }

  }

  /**
   * 值为负时，柱子底部在0变动线下方
   * 值为正或为0时，柱子底部在0变动线
   *
   * @param value    实际值
   * @param yTop     绘图区域底部坐标
   * @param y        0变动线的实际所在位置
   * @param pixScale Y轴比例
   * @return 柱子的底部位置
   */
  private int calcBarBottom(double value, int yTop, int y, double pixScale) {
    // Positive and zero values end at the zero line. A negative value extends down at least 1 px;
    // e.g. y 150, value -4 and pixScale 5 give max(151, 170) = 170.
    int top = y;
    if (value > 0.0) {
      int commonTop = y - (int) (value * pixScale);
      Math.min(y - 1, commonTop);
    } else if (value < 0.0) {
      int commonTop = (int) (Math.abs(value) * pixScale) + y;
      top = Math.max(y + 1, commonTop);
    }
    return top;
  }


  private void computeScale() {
    // Both bounds are rounded through formatPrice with two places and parsed back before
    // pixelScale is derived; the labels here use formatAmount instead.
    double maxf = maxValue;
    maxf = Double.parseDouble(QuoteTheme.formatPrice(2, maxf));
    maxValue = maxf;

    double minf = minValue;
    minf = Double.parseDouble(QuoteTheme.formatPrice(2, minf));
    minValue = minf;
    if (Double.compare(maxValue, minValue) == 0 && minValue > 0) {
      minValue -= Math.pow(10, -decimalPlaces); // min边距加一个点
      maxValue += Math.pow(10, -decimalPlaces); // max边距加一个点
    }

    // This overwrites the pixelScale set in updateRange, using the rounded bounds.
    pixelScale = (double) chartRect.height() / (maxValue - minValue);
  }

  @Override
  public void draw(Canvas canvas, int startPoint, int startOffset, int endOffset, int barWidth, int barGap, int firstVisibleIntervalOffset) {
    super.draw(canvas, startPoint, startOffset, endOffset, barWidth, barGap, firstVisibleIntervalOffset);
    QuoteTheme.logMessage(tag, "draw start");

    canvas.save();
    canvas.clipRect(chartRect);
    // Cells start at the rect's left edge plus the scroll offset, as in the index chart.
    int xOffset = chartRect.left + startPoint;
    int yTop = chartRect.bottom;
    int y = yTop - (int) (Math.abs(minValue) * pixelScale);
    for (int index = startOffset; index <= endOffset; index++) {
      CapitalFlowItem item = getItem(index);
      if (item == null) {
        // The first missing item stops drawing for the rest of the window, as updateRange also
        // stops its scan there.
        break;
      }
      drawBars(canvas, item, xOffset, yTop, y, barWidth, pixelScale);
      xOffset += barWidth + barGap;
    }
    //画左侧的y轴数字坐标
    paint.setStyle(Paint.Style.FILL);
    paint.setTextSize(textSize);
    paint.setColor(QuoteTheme.getBackgroundColor());

    // Every grid line gets a label; gridLineCount 4 gives five labels at ratios 0, 0.25, 0.5, 0.75
    // and 1.
    for (int i = 0; i <= gridLineCount; i++) {
      //画xx亿
      float posRatio = 1.0f * i / gridLineCount;

      QuoteTheme.drawTextInRect(canvas, paint, QuoteTheme.formatAmount(maxValue - (maxValue - minValue) * posRatio), chartRect, 1,
          posRatio);
    }
    canvas.restore();
    QuoteTheme.logMessage(tag, "draw end");
  }


  public void removeKey(String key) {
    // A null or empty key list is left as is.
    if (EmptyCheckUtil.isEmpty(flowKeys)) {
      return;
    }
    flowKeys.remove(key);
  }

  public void addKey(String key) {
    // A null list is created on demand, and duplicate keys are ignored.
    if (flowKeys == null) {
      flowKeys = new ArrayList<>();
    }
    if (flowKeys.contains(key)) {
      return;
    }
    // This does not mark the chart dirty, so the axis keeps its old bounds until setData or a
    // change of visible window.
    flowKeys.add(key);
  }

  @Override
  protected void updateRange(int startIndex, int endIndex) {
    super.updateRange(startIndex, endIndex);
    this.startIndex = startIndex;
    this.endIndex = endIndex;

    CapitalFlowItem item;
    // Starting both bounds at 0 keeps zero inside the range, so the zero line computed in draw
    // falls within the rect.
    maxValue = 0;
    minValue = 0;
    for (int i = startIndex; i <= endIndex; i++) {
      item = getItem(i);
      if (item == null) {
        // A missing item ends the scan, so items beyond a gap do not affect the range.
        break;
      }
      if (northbound) {//北向
        // Only the fields of keys currently in flowKeys count; e.g. northbound keys HSSCHK and
        // SZSCHK with flows 8 and -3 give max 8 and min -3.
        if (flowKeys.contains("HSSCHK")) {
          maxValue = Math.max(maxValue, item.hsschkFlow);
          minValue = Math.min(minValue, item.hsschkFlow);
        }
        if (flowKeys.contains("SHSCHK")) {
          maxValue = Math.max(maxValue, item.shschkFlow);
          minValue = Math.min(minValue, item.shschkFlow);
        }
        if (flowKeys.contains("SZSCHK")) {
          maxValue = Math.max(maxValue, item.szschkFlow);
          minValue = Math.min(minValue, item.szschkFlow);
        }
      } else {//南向
        if (flowKeys.contains("HKSCHS")) {
          maxValue = Math.max(maxValue, item.hkschsFlow);
          minValue = Math.min(minValue, item.hkschsFlow);
        }
        if (flowKeys.contains("HKSCSH")) {
          maxValue = Math.max(maxValue, item.hkscshFlow);
          minValue = Math.min(minValue, item.hkscshFlow);
        }
        if (flowKeys.contains("HKSCSZ")) {
          maxValue = Math.max(maxValue, item.hkscszFlow);
          minValue = Math.min(minValue, item.hkscszFlow);
        }
      }
    }
    // This guard skips the division for a flat range; computeScale recomputes pixelScale right
    // after.
    if (maxValue - minValue != 0) {
      pixelScale = (double) chartRect.height() / (maxValue - minValue);
    }
    computeScale();
  }

  public String getMaxText() {
    // Derived from the current maxValue, so it reflects the range set by the last updateRange.
    return QuoteTheme.getAmountUnit(maxValue);
  }

  public final String pixelToText(int y) {
    // Same inverse mapping as pixelToValue in the index chart, with the result formatted as an
    // amount.
    double value = (chartRect.bottom - y) / pixelScale + minValue;
    return QuoteTheme.formatAmount(value);
  }

}
