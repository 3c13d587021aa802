/*
 * Draws a horizontal bar split into a buy segment on the left and a sell segment on the right,
 * each sized by its value's share of the sum. Each segment's label and rounded percentage are
 * drawn on top. setValues stores the values, recomputes the percentages and widths, and requests a
 * redraw; onLayout recomputes the widths once the view has a real width. onDraw only paints the
 * cached widths and percentages, so every input must pass through updateSegmentWidths first.
 * Colors and label style come from styled attributes, with fallbacks.
 */
package com.fentalor.stock.views;

import app.util.CommonUtils;
import app.util.UiUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

/**
 * 百分比比例条
 */
public class PercentRatioBar extends View {

  private final float defaultTextSize = 12f;
  private final int defaultBuyColor = Color.parseColor("#4577F7");
  private final int defaultSellColor = Color.parseColor("#F1A935");
  private final int defaultBuyWidth = UiUtil.dp2px(8f);
  private final int defaultSellWidth = UiUtil.dp2px(8f);

  private final int whiteColor = Color.parseColor("#FFFFFF");
  private int buyColor;

  private int sellColor;
  private int labelColor;

  private float labelTextSize;
  private int labelStartX;
  private int labelEndPadding;
  private int decimalDigits = 2;

  private long buyValue;
  private long sellValue;
  private long totalValue;

  private String buyLabel = "";
  private String sellLabel = "";

  private int buyWidth;
  private double buyPercent;
  private int sellWidth;
  private double sellPercent;
  /**
   * The smaller segment is never narrower than this, 8dp by default, so a tiny share stays
   * visible.
   */
  private int minSegmentWidth = defaultBuyWidth;

  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public PercentRatioBar(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PercentRatioBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs);
    // Starts as an even split. The width is still 0 at this point, so the zero-width branch sets
    // both percentages to 0 until onLayout recomputes them to 50 each.
    setValues(1, 1);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PercentRatioBar);
    try {
      buyColor = ta.getColor(R.styleable.PercentRatioBar_prb_buyColor, defaultBuyColor);
      sellColor = ta.getColor(R.styleable.PercentRatioBar_prb_sellColor, defaultSellColor);
      labelStartX = ta.getDimensionPixelSize(R.styleable.PercentRatioBar_prb_labelPadding, defaultBuyWidth);
      labelEndPadding = ta.getDimensionPixelSize(R.styleable.PercentRatioBar_prb_labelPadding, defaultSellWidth);
      labelTextSize = ta.getDimension(R.styleable.PercentRatioBar_prb_labelTextSize, 12f);
      labelColor = ResourceUtils.getColor(
          ta.getResourceId(R.styleable.PercentRatioBar_prb_labelColor, R.color.white));
      decimalDigits = ta.getInteger(R.styleable.PercentRatioBar_prb_decimalDigits, 2);
    } finally {
      ta.recycle();
    }
  }

  private int getTotalWidth() {
    return getWidth() - getPaddingLeft() - getPaddingRight();
  }

  private void updateSegmentWidths() {
    int totalWidth = getTotalWidth();
    // With no total or no width, both percentages are 0 and the width is halved; for example, 301
    // px gives 150 px to each segment.
    if (totalValue == 0 || totalWidth == 0) {
      buyPercent = 0;
      sellPercent = 0;
      buyWidth = totalWidth / 2;
      sellWidth = buyWidth;
    } else {
      buyPercent = CommonUtils.roundHalfUp(buyValue * 100d / totalValue, decimalDigits);
      // Sell is derived as 100 minus the rounded buy percent, so the two always add up to 100;
      // with two digits, values 1 and 2 give 33.33 and 66.67.
      sellPercent = CommonUtils.roundHalfUp(100 - buyPercent, decimalDigits);
      // Only the smaller side is computed from its value and clamped to minSegmentWidth, and the
      // larger side takes the rest. At 400 px, buy 1 and sell 3 give 100 px and 300 px. An exact
      // 50% goes to the else branch.
      if (buyPercent < 50) {
        // totalWidth times the long value is computed in long arithmetic before the division.
        buyWidth = (int) (totalWidth * buyValue / totalValue);
        buyWidth = Math.max(buyWidth, minSegmentWidth);
        sellWidth = totalWidth - buyWidth;
      } else {
        sellWidth = (int) (totalWidth * sellValue / totalValue);
        sellWidth = Math.max(sellWidth, minSegmentWidth);
        buyWidth = totalWidth - sellWidth;
      }
    }
  }

  public void setValues(long buyValue, long sellValue) {
    // Negative inputs are clamped to 0, so totalValue is never negative.
    if (buyValue < 0)
      buyValue = 0;
    if (sellValue < 0)
      sellValue = 0;

    this.buyValue = buyValue;
    this.sellValue = sellValue;
    this.totalValue = buyValue + sellValue;

    updateSegmentWidths();
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int offsetX = getPaddingStart();
    Rect rect1 = new Rect(offsetX, getPaddingTop(), offsetX + buyWidth, getHeight());
    paint.setColor(buyColor);
    canvas.drawRect(rect1, paint);
    offsetX += buyWidth;
    paint.setColor(sellColor);
    Rect rect2 = new Rect(offsetX, getPaddingTop(), offsetX + sellWidth, getHeight());
    canvas.drawRect(rect2, paint);

    paint.setColor(labelColor);
    paint.setTextSize(labelTextSize);
    paint.setTypeface(ResourceUtils.getFont(R.font.dinpro_bold));
    Paint.FontMetricsInt fn = paint.getFontMetricsInt();
    // Centres the text vertically in the segment box using the font's top and bottom offsets,
    // which are negative above the baseline and positive below it.
    int baseline = (rect2.bottom + rect2.top - fn.bottom - fn.top) / 2;
    // The percent is concatenated as a double, so 25 shows as 25.0.
    String firstLabel = buyLabel + " " + buyPercent + "%";
    canvas.drawText(firstLabel, labelStartX, baseline, paint);

    String secondLabel = sellLabel + " " + sellPercent + "%";
    float secondLabelWidth = paint.measureText(secondLabel);
    // offsetX is now the sell segment's left edge, so this right-aligns the second label
    // labelEndPadding pixels inside the end of the bar.
    canvas.drawText(secondLabel, offsetX + sellWidth - labelEndPadding - secondLabelWidth, baseline, paint);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Recomputes here because getWidth only has its real value after layout.
    updateSegmentWidths();
  }

  /**
   * Takes effect at the next onDraw.
   */
  public void setBuyColor(int buyColor) {
    this.buyColor = buyColor;
  }

  public void setSellColor(int sellColor) {
    this.sellColor = sellColor;
  }

  public void setLabels(@NonNull String buyLabel, @NonNull String sellLabel) {
    this.buyLabel = buyLabel;
    this.sellLabel = sellLabel;
  }
}
