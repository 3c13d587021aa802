/*
 * Item decoration that draws a vertical line to the right of each visible child of a RecyclerView,
 * spanning the list's padded height. The line is dividerHeight pixels wide. It is painted with the
 * divider drawable, the paint, or both, whichever is set.
 */
package com.fentalor.stock.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerListVertivalDivider extends RecyclerView.ItemDecoration {

    private static int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;

    private Paint dividerPaint;

    private int dividerHeight;

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawVertical(c, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(0, 0, 0, dividerHeight);
    }

    /**
     * 在每个子项右侧画竖直分割线
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        // Uses the list's measured height, so every line runs from the top padding to the bottom
        // padding whatever each child's own height.
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts past the child's right margin, so the line sits in the gap after the item
            // rather than over it.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerHeight;
            // Each of the two sources is optional and drawn on its own; with neither set, nothing
            // is painted.
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

}
