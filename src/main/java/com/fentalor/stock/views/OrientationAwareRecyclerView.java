/*
 * Makes a RecyclerView claim a drag only along an axis its layout manager can scroll, so a gesture
 * along the other axis is left to the children. On each down it records the touch point. On later
 * moves it compares horizontal and vertical travel, and it declines to intercept if the dominant
 * axis can't be scrolled. A scroll listener keeps a flag of whether the list is moving, and that
 * flag changes how a new down is handled. Dispatch, interception and touch events are all logged.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.yx.basic.utils.log.Logger;

public class OrientationAwareRecyclerView extends RecyclerView {

  private float startX = 0;
  private float startY = 0;
  private boolean scrolling = false;

  public OrientationAwareRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public OrientationAwareRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs,
                                      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    addOnScrollListener(new OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Any state other than idle, such as dragging or settling, counts as scrolling.
        scrolling = newState != SCROLL_STATE_IDLE;
      }
    });
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent e) {
    Logger.d("OrientationAwareRecyclerView", "dispatchTouchEvent:" + e);
    return super.dispatchTouchEvent(e);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent e) {

    Logger.d("OrientationAwareRecyclerView", "onInterceptTouchEvent:" + e);

    LayoutManager lm = getLayoutManager();
    if (lm == null) {
      // Without a layout manager there are no axes to test, so the default behaviour applies.
      return super.onInterceptTouchEvent(e);
    }
    boolean intercept = true;
    switch (e.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        startX = e.getX();
        startY = e.getY();
        // A down that arrives while the list is still moving is handed to the default logic as an
        // ACTION_UP copy, and that result is returned. The copy is recycled because obtain takes
        // it from a shared pool.
        if (scrolling) {
          MotionEvent newMotionEvent = MotionEvent.obtain(e);
          newMotionEvent.setAction(MotionEvent.ACTION_UP);
          boolean handled = super.onInterceptTouchEvent(newMotionEvent);
          newMotionEvent.recycle();
          return handled;
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_MOVE:
        float dX = e.getX();
        float dY = e.getY();
        float xDiff = Math.abs(dX - startX);
        float yDiff = Math.abs(dY - startY);
        // Ties go to the horizontal axis: a move of 10 px right and 10 px down asks
        // canScrollHorizontally.
        intercept = yDiff > xDiff ? lm.canScrollVertically() : lm.canScrollHorizontally();
    }
    if (!intercept) {
      return false;
    }
    return super.onInterceptTouchEvent(e);
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    Logger.d("OrientationAwareRecyclerView", "onTouchEvent:" + e);

    return super.onTouchEvent(e);
  }

}
