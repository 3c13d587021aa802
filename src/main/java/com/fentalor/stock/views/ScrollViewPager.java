/*
 * A ViewPager whose swipe paging can be turned on or off with setScroll, and which takes part in
 * skinning through a SkinViewHelper. Swiping starts disabled because scrollEnabled defaults to
 * false.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import skin.widget.SkinViewHelper;

import skinapi.Skinnable;

public class ScrollViewPager extends ViewPager implements Skinnable {

  private boolean scrollEnabled;
  private SkinViewHelper skinHelper;

  public ScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    skinHelper = new SkinViewHelper(this);
    skinHelper.loadAttributes(attrs, 0);
  }

  @Override
  public void applySkin() {
    if (skinHelper != null) {
      skinHelper.applySkin();
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // With scrolling off the superclass is never consulted, so children keep the touches and the
    // pager consumes none.
    return scrollEnabled && super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return scrollEnabled && super.onTouchEvent(ev);
  }

  @Override
  public void setBackgroundResource(int resid) {
    super.setBackgroundResource(resid);
    // skinHelper is assigned only after the superclass constructor returns, so any call made
    // before that skips the helper.
    if (skinHelper != null) {
      skinHelper.setBackgroundRes(resid);
    }
  }

  public void setScroll(boolean scran) {
    this.scrollEnabled = scran;
  }
}
