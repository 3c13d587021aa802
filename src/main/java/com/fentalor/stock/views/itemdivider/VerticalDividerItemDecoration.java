/*
 * Places a vertical divider beside each RecyclerView item: on its right side, or on its left in
 * right-to-left layouts. setItemOffsets reserves room for the divider, and getDividerBound gives
 * the rectangle or line where it is drawn. Both use the divider size from whichever provider the
 * base decoration has set. The divider runs the parent's padded height and follows the child's
 * translation, so it moves along with animated items.
 */
package com.fentalor.stock.views.itemdivider;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {

  /**
   * Default top and bottom trims are zero, so the divider runs the full padded height of the
   * parent.
   */
  private DividerSizeProvider dividerSizeProvider = new DividerSizeProvider() {
    @Override
    public int getTopOffset(int position, RecyclerView parent) {
      return 0;
    }

    @Override
    public int getBottomOffset(int position, RecyclerView parent) {
      return 0;
    }
  };

  /**
   * Provider order is the paint's stroke width, then the size provider, then the drawable's
   * intrinsic width. With none set, it throws.
   */
  private int getDividerSize(int childPosition, RecyclerView parent) {
    if (paintProvider != null) {
      return (int) paintProvider.getDividerPaint(childPosition, parent).getStrokeWidth();
    } else if (sizeProvider != null) {
      return sizeProvider.getDividerSize(childPosition, parent);
    } else if (drawableProvider != null) {
      return drawableProvider.getDividerDrawable(childPosition, parent).getIntrinsicWidth();
    }
    throw new RuntimeException("failed to get size");
  }

  @Override
  protected Rect getDividerBound(int childPosition, RecyclerView parent, View child) {
    final Rect bounds = new Rect(0, 0, 0, 0);
    int translationX = (int) ViewCompat.getTranslationX(child);
    int translationY = (int) ViewCompat.getTranslationY(child);
    final ViewGroup.MarginLayoutParams params =
        (RecyclerView.LayoutParams) child.getLayoutParams();

    bounds.top = parent.getPaddingTop() + dividerSizeProvider.getTopOffset(childPosition, parent) + translationY;
    bounds.bottom = parent.getHeight() - parent.getPaddingBottom()
        - dividerSizeProvider.getBottomOffset(childPosition, parent) + translationY;
    final int size = getDividerSize(childPosition, parent);
    boolean rtl = isLayoutRtl(parent);
    // A drawable needs a rectangle as wide as the divider, placed just outside the child's margin.
    if (dividerType == FlexibleDividerDecoration.DividerType.DRAWABLE) {
      if (rtl) {
        bounds.right = child.getLeft() - params.leftMargin + translationX;
        bounds.left = bounds.right - size;
      } else {
        bounds.left = child.getRight() + params.rightMargin + translationX;
        bounds.right = bounds.left + size;
      }
    } else {
      // A paint line has zero width and sits at the centre of the gap. For example, with child
      // right 100, margin 0 and size 4, left = right = 102, so a 4 px stroke covers 100 to 104.
      if (rtl) {
        bounds.left = (child.getLeft() - params.leftMargin) - size / 2 + translationX;
      } else {
        bounds.left = child.getRight() + params.rightMargin + size / 2 + translationX;
      }
      bounds.right = bounds.left;
    }
    // Moves the divider back by its size so that it overlaps the item's edge instead of the
    // reserved gap.
    if (drawInsideItem) {
      if (rtl) {
        bounds.left += size;
        bounds.right += size;
      } else {
        bounds.left -= size;
        bounds.right -= size;
      }
    }
    return bounds;
  }

  @Override
  protected void setItemOffsets(Rect outRect, int childPosition, RecyclerView parent) {
    // A divider drawn inside the item needs no extra space; otherwise the divider width is
    // reserved on the side where it is drawn.
    if (drawInsideItem) {
      outRect.set(0, 0, 0, 0);
    } else {
      if (isLayoutRtl(parent)) {
        outRect.set(getDividerSize(childPosition, parent), 0, 0, 0);
      } else {
        outRect.set(0, 0, getDividerSize(childPosition, parent), 0);
      }
    }
  }

  protected VerticalDividerItemDecoration() {
    super(null);
  }

  /**
   * Trims applied to the divider's top and bottom ends for a given position.
   */
  public static interface DividerSizeProvider {
    public int getTopOffset(int position, RecyclerView parent);
    public int getBottomOffset(int position, RecyclerView parent);
  }
}
