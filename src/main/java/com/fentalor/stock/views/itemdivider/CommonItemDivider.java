/*
 * Draws a straight divider after each RecyclerView item and reserves matching space for it: a line
 * below each item in a vertical list, or a bar to the right of each item in a horizontal one.
 * getItemOffsets and both draw methods take the thickness from getItemSize, so the reserved gap
 * and the painted area agree. The divider is the theme's listDivider drawable, optionally covered
 * by a solid rectangle in a chosen color. Its thickness is either one fixed size or taken per
 * position from an array.
 */
package com.fentalor.stock.views.itemdivider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CommonItemDivider extends RecyclerView.ItemDecoration {

    /**
     * A one-entry attribute set, so index 0 of the styled attributes read below is the theme's
     * listDivider.
     */
    private static final int[] DIVIDER_ATTRS = new int[]{
            android.R.attr.listDivider
    };

    //    默认分割线：高度为2px
    private int dividerSize = 2;
    //    分割线Drawable，取自主题的listDivider
    private Drawable divider;
    //    分割线的画笔
    private Paint dividerPaint;
    //    是否绘制最后一行/列的分割线
    private boolean drawLast = false;
    //    方向
    private int orientation;

    /**
     * Insets for vertical-list dividers, measured from the left and right padding edges.
     */
    private int leftOffset = 0;
    private int rightOffset = 0;

    /**
     * Thickness per adapter position. When set, it replaces dividerSize, and positions past its
     * end get no divider.
     */
    private int[] sizes;

    /**
     * 分割线Drawable从主题的listDivider中读取
     */
    public CommonItemDivider(Context context, int orientation) {
        if (orientation != RecyclerView.VERTICAL && orientation != RecyclerView.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        TypedArray ta = context.obtainStyledAttributes(DIVIDER_ATTRS);
        divider = ta.getDrawable(0);
        ta.recycle();
    }

    public CommonItemDivider(Context context, int orientation, int dividerSize, int dividerColor) {
       this(context, orientation);
        this.dividerSize = dividerSize;
        // The theme drawable loaded by the delegated constructor is kept, so both it and this
        // solid rectangle are drawn, with the rectangle on top.
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    public CommonItemDivider(Context context, int orientation, int[] dividerSize, int dividerColor) {
        this(context, orientation);
        // The array is stored as given, so later edits to it change the thicknesses at the next
        // layout and draw.
        this.sizes = dividerSize;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 获取分割线尺寸
     *
     * @param parent RecyclerView
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // getChildAdapterPosition returns -1 for a view that is being removed. getItemSize then
        // gives 0 when a sizes array is set, and otherwise usually the default thickness.
        int itemPosition = parent.getChildAdapterPosition(view);
        int size = getItemSize(itemPosition, parent.getAdapter().getItemCount());
        if (orientation == RecyclerView.VERTICAL) {//画横线，就是往下偏移一个分割线的高度
            outRect.set(0, 0, 0, size);
        } else {//画竖线，就是往右偏移一个分割线的宽度
            outRect.set(0, 0, size, 0);
        }
    }

    /**
     * Example with sizes {4, 0, 6} and 3 items: position 0 gets 4, position 1 gets 0, position 2
     * is last and gets 0, and any position outside 0..2 gets 0. Without sizes and with the default
     * of 2, every item except the last gets 2. While drawLast is false, the last item never gets a
     * divider.
     */
    private int getItemSize(int childPosition, int itemCount) {
        int size = dividerSize;
        if (sizes != null) {
            if (childPosition >= 0 && childPosition < sizes.length) {
                size = sizes[childPosition];
            } else {
                size = 0;
            }
        }
        return !drawLast && childPosition == itemCount - 1 ? 0 : size;
    }

    /**
     * 绘制分割线
     *
     * @param parent RecyclerView
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == RecyclerView.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // Each divider spans the list's padded width and starts at the child's bottom margin edge,
        // which is exactly where getItemOffsets left the gap.
        final int left = parent.getPaddingLeft() + leftOffset;//除去左侧Padding
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - rightOffset;//除去右侧Padding
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;//在子View的底部加上divider的高度
            int itemSize = getItemSize(parent.getChildAdapterPosition(child), parent.getAdapter().getItemCount());
            // Skipping zero sizes avoids drawing empty bounds for the last item and for positions
            // that have no size.
            if (itemSize == 0) {
                continue;
            }
            final int bottom = top + itemSize;


            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // Bars in a horizontal list run the full padded height. leftOffset and rightOffset apply
        // only to vertical lists.
        final int top = parent.getPaddingTop();//除去顶部Padding
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();//除去底部Padding
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;//在子View的右侧加上divider的大小
            int itemSize = getItemSize(parent.getChildAdapterPosition(child), parent.getAdapter().getItemCount());
            if (itemSize == 0) {
                continue;
            }
            final int right = left + itemSize;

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
