/*
 * Draws one stock index as a polyline across the visible cells, with price labels on alternate
 * grid lines. indexCode must be "000001", "399001" or "HSI". It picks which field is read:
 * shIndex, szIndex or hsiIndex. updateRange uses that field to find the window's high and low, and
 * draw uses it to plot the line; any other code leaves the range unchanged and draws no line.
 * computeScale rounds the bounds and derives pixelScale, which valueToY and pixelToValue use in
 * opposite directions.
 */
package app.chart3;

import app.quote.render.QuoteTheme;
import app.util.UiUtil;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.fentalor.stock.module.quote.api.bean.CapitalFlowItem;

import java.util.List;

/**
 * 沪指、深指、恒指走势
 */
public class CapitalFlowIndexChart extends BaseChart {

  protected final String chartName = this.getClass().getSimpleName();

  /**
   * 指数的标识
   */
  private String indexCode;

  public CapitalFlowIndexChart(List<CapitalFlowItem> list, Rect chartRect, int textSize,
      String indexCode) {
    super(list, chartRect, textSize);
    this.indexCode = indexCode;
  }

  /**
   * 重新计算Y轴坐标数据
   */
  private void computeScale() {
    double maxf = maxValue;
    // Each bound goes through formatPrice with two places and is parsed back, so the axis ends
    // match the two-place labels drawn in draw.
    maxf = Double.parseDouble(QuoteTheme.formatPrice(2, maxf));
    maxValue = maxf;
    double minf = minValue;
    minf = Double.parseDouble(QuoteTheme.formatPrice(2, minf));
    minValue = minf;
    // A flat window would divide by zero below; e.g. min = max = 3000.00 becomes 2999.99 to
    // 3000.01, because decimalPlaces 2 gives a 0.01 margin.
    if (Double.compare(maxValue, minValue) == 0 && minValue > 0) {
      minValue -= Math.pow(10, -decimalPlaces); // min边距加一个点
      maxValue += Math.pow(10, -decimalPlaces); // max边距加一个点
    }
    // Pixels per index point; e.g. a 200 px rect over that 0.02 span gives 10000 px per point.
    pixelScale = (double) chartRect.height() / (maxValue - minValue);
  }

  /**
   * 绘制指数走势线和Y轴刻度
   */
  @Override
  public void draw(Canvas canvas, int scrollX, int visibleStartIndex,
      int visibleEndIndex, int cellWidth, int cellGap, int pointCount) {
    super.draw(canvas, scrollX, visibleStartIndex, visibleEndIndex, cellWidth, cellGap, pointCount);
    QuoteTheme
        .logMessage(chartName,
            "CapitalFlowIndexChart draw start startIndex = " + visibleStartIndex + " endIndex = " + visibleEndIndex
                + " mMaxValue = " + maxValue + " mMinValue = " + minValue);
    canvas.save();
    canvas.clipRect(chartRect);

    // scrollX shifts the first visible cell relative to the rect's left edge, and each later cell
    // starts cellWidth + cellGap further right.
    int xOffset = chartRect.left + scrollX;

    int yBottom = chartRect.bottom;

    int pointTotal = 0;
    CapitalFlowItem chartItem = null;
    Path topPencilPath = null;
    for (int index = visibleStartIndex; index <= visibleEndIndex; index++) {
      pointTotal++;
      chartItem = getItem(index);
      if (chartItem != null) {
        // Points sit mid-cell; e.g. left 0, scrollX -10, cellWidth 8 and cellGap 2 put the first
        // three centres at -6, 4 and 14.
        float xCenter = xOffset + cellWidth * 0.5f;
        //沪指
        if ("000001".equals(indexCode)) {
          float y = (float) (yBottom - (chartItem.shIndex - minValue) * pixelScale);
          // The first non-null item starts the path, and each later one adds a straight segment,
          // so null items in between are bridged by one line.
          if (topPencilPath == null) {
            topPencilPath = new Path();
            topPencilPath.moveTo(xCenter, y);
          } else {
            topPencilPath.lineTo(xCenter, y);
          }
        } else if ("399001".equals(indexCode)) {
          float y = (float) (yBottom - (chartItem.szIndex - minValue) * pixelScale);
          if (topPencilPath == null) {
            topPencilPath = new Path();
            topPencilPath.moveTo(xCenter, y);
          } else {
            topPencilPath.lineTo(xCenter, y);
          }
        } else if ("HSI".equals(indexCode)) {
          float y = (float) (yBottom - (chartItem.hsiIndex - minValue) * pixelScale);
          if (topPencilPath == null) {
            topPencilPath = new Path();
            topPencilPath.moveTo(xCenter, y);
          } else {
            topPencilPath.lineTo(xCenter, y);
          }
        }
      }
      xOffset += cellWidth + cellGap;
    }
    // pointTotal counts loop passes, including null items. With exactly one cell, a lone moveTo
    // would draw nothing, so the point is extended to the next cell's left edge at the same
    // height.
    if (pointTotal == 1 && chartItem != null) {
      if ("000001".equals(indexCode)) {
        topPencilPath.lineTo(xOffset, yBottom - (int) ((chartItem.shIndex - minValue) * pixelScale));
      } else if ("399001".equals(indexCode)) {
        topPencilPath.lineTo(xOffset, yBottom - (int) ((chartItem.szIndex - minValue) * pixelScale));
      } else if ("HSI".equals(indexCode)) {
        topPencilPath.lineTo(xOffset, yBottom - (int) ((chartItem.hsiIndex - minValue) * pixelScale));
      }
    }

    if (topPencilPath != null) {
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(UiUtil.dp2px(1.0f));
      paint.setAntiAlias(true);
      paint.setColor(QuoteTheme.getIndexColor(indexCode));
      canvas.drawPath(topPencilPath, paint);
    }


    paint.setStyle(Paint.Style.FILL);
    paint.setTextSize(textSize);

    paint.setColor(QuoteTheme.getBackgroundColor());

    // Only even steps get a label; gridLineCount 4 gives ratios 0, 0.5 and 1, i.e. labels for
    // maxValue, the midpoint and minValue from top to bottom.
    for (int i = 0; i <= gridLineCount; i++) {
      // 每2格文字
      if ((i & 1) == 0) {
        final float posRatio = 1.0f * i / gridLineCount;
        QuoteTheme.drawTextInRect(canvas, paint, QuoteTheme.formatPrice(2, maxValue - (maxValue - minValue) * posRatio),
            chartRect,
            2, posRatio);
      }
    }

    canvas.restore();
    QuoteTheme.logMessage(chartName, "CapitalFlowIndexChart draw end");
  }

  public void setIndexCode(String indexCode) {
    this.indexCode = indexCode;
  }

  /**
   * 获取y轴坐标对应的值，此处的y值是绝对值
   */
  public final double pixelToValue(int y) {
    // Inverse of valueToY; e.g. bottom 300, y 200, pixelScale 2 and minValue 100 give 100 / 2 +
    // 100 = 150.
    return (chartRect.bottom - y) / pixelScale + minValue;
  }


  /**
   * 更新坐标轴范围
   */
  @Override
  protected void updateRange(int startIndex, int endIndex) {
    super.updateRange(startIndex, endIndex);
    this.startIndex = startIndex;
    this.endIndex = endIndex;
    CapitalFlowItem item;
    // If the first visible item is missing, the window indices are stored but the previous bounds
    // and scale are kept.
    if (getItem(startIndex) == null) {
      return;
    }

    if ("000001".equals(indexCode)) {
      item = getItem(startIndex);
      // The maximum starts at 0 and the minimum at the first item's value; null items inside the
      // window are skipped rather than ending the scan.
      maxValue = 0;
      minValue = item.shIndex;
      for (int i = startIndex; i <= endIndex; i++) {
        item = getItem(i);
        if (item == null) {
          continue;
        }
        maxValue = Math.max(maxValue, item.shIndex);
        minValue = Math.min(minValue, item.shIndex);
      }
    } else if ("399001".equals(indexCode)) {
      item = getItem(startIndex);
      maxValue = 0;
      minValue = item.szIndex;
      for (int i = startIndex; i <= endIndex; i++) {
        item = getItem(i);
        if (item == null) {
          continue;
        }
        maxValue = Math.max(maxValue, item.szIndex);
        minValue = Math.min(minValue, item.szIndex);
      }
    } else if ("HSI".equals(indexCode)) {
      item = getItem(startIndex);
      maxValue = 0;
      minValue = item.hsiIndex;
      for (int i = startIndex; i <= endIndex; i++) {
        item = getItem(i);
        if (item == null) {
          continue;
        }
        maxValue = Math.max(maxValue, item.hsiIndex);
        minValue = Math.min(minValue, item.hsiIndex);
      }
    }
    computeScale();
  }
}
