/*
 * Minute-picker popup whose items are the strings in ts_gears_timeshare_array, shown with an
 * upward arrow and rows inflated from item_us_gear.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import app.util.UiUtil;

import android.content.Context;

import com.fentalor.stock.R;

import java.util.Arrays;

import bubble.ArrowDirection;

public class TimeShareGearPopup extends MinutePickerPopup {

  public TimeShareGearPopup(Context context) {
    super(context);
    // Fills mData again after the superclass constructor, so the list holds these strings whatever
    // that constructor set.
    mData = Arrays.asList(context.getResources().getStringArray(R.array.ts_gears_timeshare_array));
    mBubbleLayout.setArrowDirection(ArrowDirection.TOP);
    mBubbleLayout.setArrowPosition(UiUtil.dp2px(10));
  }

  @Override
  protected void initItemData(Context context) {
    mData = Arrays.asList(context.getResources().getStringArray(R.array.ts_gears_timeshare_array));
  }

  @Override
  protected int getItemLayoutRes() {
    return R.layout.item_us_gear;
  }
}
