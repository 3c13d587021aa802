/*
 * Spaces out grid items in a RecyclerView: each item gets half the spacing on its left and half on
 * its right, and every row except the last gets bottomSpacing below it.
 */
package com.fentalor.stock.module.quote.optional.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerGridVertDivider extends RecyclerView.ItemDecoration{
    private int bottomSpacing;
    private int spacing;
    private int spanCount;

    public RecyclerGridVertDivider(int bottomSpacing,int spacing,int spanCount) {
        this.bottomSpacing = bottomSpacing;
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int count = parent.getAdapter().getItemCount();
        //计算总行数
        int line = count%spanCount ==0 ? count/spanCount :count/spanCount+1;
        // (itemPosition + spanCount) / spanCount is the 1-based row; with spanCount 3 and 7 items
        // there are 3 rows, so item 5 (row 2) gets bottomSpacing and item 6 (row 3) gets 0.
        int itemPosition = parent.getChildAdapterPosition(view);
        //设置item的偏移，最后一行底部不留间距
        outRect.set(spacing/2,0,spacing/2,
                (itemPosition+spanCount)/spanCount <line ? bottomSpacing : 0);
    }
}
