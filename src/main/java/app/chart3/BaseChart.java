/*
 * Shared base for the capital-flow charts: it holds the item list, the drawing rectangle, one
 * Paint and the current value range, and maps values to y pixels. Subclasses call super.draw
 * first. It records the cell geometry and calls updateRange only when the data was replaced or the
 * visible index window moved. Subclasses fill minValue, maxValue and pixelScale there, and store
 * startIndex and endIndex so that an unchanged window skips the recompute.
 */
package app.chart3;

import app.quote.render.QuoteTheme;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.CallSuper;

import com.fentalor.stock.module.quote.api.bean.CapitalFlowItem;
import com.yx.basic.utils.log.Logger;

import java.util.List;

/**
 * 所有图表的基类
 */

public abstract class BaseChart {

  protected final String tag = this.getClass().getSimpleName();
  //画笔
  protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Both start at -1, so the first draw never matches the window; dirty is also set by the
   * constructor and by setData.
   */
  protected int startIndex = -1;
  protected int endIndex = -1;
  /**
   * 数据
   */
  private List<CapitalFlowItem> data;
  private int labelOffset;
  protected int textSize;
  /**
   * 单元格的大小（像素）
   */
  private int barWidth;
  private int barGap;
  /**
   * 可见区域起始值
   */
  private int chartLeft;
  /**
   * 只负责画图的区域范围
   */
  Rect chartRect;
  /**
   * 像素变换的比例
   */
  double pixelScale;
  /**
   * 可见区域的最大值和最小值
   */
  double minValue = 0;
  double maxValue = 0;
  /**
   * 小数位数
   */
  int decimalPlaces = 2;
  final int paddingUnit = 2;
  protected int gridLineCount = 4;
  /**
   * 曲线平滑
   */
  CornerPathEffect cornerEffect;
  /**
   * 数据变更后需要重新计算坐标轴范围
   */
  private volatile boolean dirty;

  BaseChart(List<CapitalFlowItem> list, Rect chartRect, int textSize) {
    this.data = list;
    setChartRect(chartRect);
    applyTextSize(textSize);
    cornerEffect = new CornerPathEffect(QuoteTheme.toPixel(2.0f));
    // Forces the first draw to run updateRange even if the window indices happen to match.
    dirty = true;
  }

  private void applyTextSize(int textSize) {
    this.textSize = textSize;
    labelOffset = textSize / 2;
    paint.setTextSize(textSize);
    paint.setTypeface(QuoteTheme.getTypeface());
  }

  private void setChartRect(Rect chartRect) {
    this.chartRect = chartRect;
  }

  protected void updateRange(int startIndex, int endIndex) {
  }

  /**
   * 可见范围变化或数据变更时重新计算坐标轴范围
   *
   * @param barWidth 单元格宽度
   */
  @CallSuper
  public void draw(Canvas canvas, int startPoint, int startOffset, int endOffset, int barWidth, int barGap, int firstVisibleIntervalOffset) {
    //计算位置

    this.chartLeft = startPoint;
    this.barWidth = barWidth;
    this.barGap = barGap;

    Logger.log(tag, "mStartIndex=" + this.startIndex + ";newStart=" + startOffset + ";mEndIndex=" + this.endIndex + ";newEnd=" + endOffset);
    // The base never assigns startIndex or endIndex; the subclass updateRange does, and without
    // that every draw would rescan the window.
    if (dirty || this.startIndex != startOffset || this.endIndex != endOffset) {
      updateRange(startOffset, endOffset);
      dirty = false;
    }
  }


  public void setData(List<CapitalFlowItem> list) {
    this.data = list;
    // Marks the range stale, so the next draw recomputes the axis even when the visible window is
    // the same.
    dirty = true;
  }

  public void setGridLineCount(int gridLineCount) {
    this.gridLineCount = gridLineCount;
  }

  protected CapitalFlowItem getItem(int position) {
    // A missing list or an index outside [0, size) yields null; the subclasses treat null as a gap
    // or as the end of the data.
    if (data == null || position < 0 || position >= data.size()) {
      return null;
    }
    return data.get(position);
  }

  /**
   * 比例尺
   */
  public float valueToY(double value) {
    // Higher values map to smaller y, measured up from the rect bottom; e.g. bottom 300, minValue
    // 100, pixelScale 2 and value 150 give 300 - 50 * 2 = 200.
    return (float) (chartRect.bottom - (value - minValue) * pixelScale);
  }

}
