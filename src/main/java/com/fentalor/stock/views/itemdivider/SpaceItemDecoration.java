/*
 * Sets RecyclerView item offsets so that items are spaced evenly in linear, grid or staggered grid
 * layouts. getItemOffsets picks the branch from the layout type given at construction. For grids
 * it first reads the span count from the parent's layout manager into a field, and
 * applyGridOffsets then uses that field. Leading header items can be excluded from the grid
 * spacing. It only sets offsets and draws nothing.
 */
package com.fentalor.stock.views.itemdivider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 通用分割线装饰器，作用是控制 Item 间的距离
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    //分割线布局方式
    private static final int LINEAR_LAYOUT = 0x0;
    private static final int GRID_LAYOUT = 0x1;
    private static final int STAGGERED_GRID_LAYOUT = 0x2;

    //设置属性
    private int leadingCount;//表头个数
    /**
     * Gap between neighbouring items, and in reverse mode also the gap at the outer edges.
     */
    private int itemSpacing;//子View间隔,单位 px
    private int layoutType = LINEAR_LAYOUT;//布局方式
    /**
     * Refreshed from the layout manager on every grid offset call, so it always matches the
     * current span count.
     */
    private int spanCount;//网格列数
    private boolean reverse = false;//是否反转

    /**
     * 间距装饰器
     *
     * @param itemSpacing 子View间隔,单位 px
     * @param reverse     是否反转(加分割线至Item四周)
     * @param layoutType  布局方式, 0 线性, 1 网格, 2 瀑布流
     */
    public SpaceItemDecoration(int itemSpacing, boolean reverse, int layoutType) {
        this(itemSpacing, 0, reverse, layoutType);
    }

    /**
     * 间距装饰器
     *
     * @param itemSpacing 子View间隔,单位 px
     * @param leadingCount 表头个数
     *
     * @param reverse     是否反转(加分割线至Item四周)
     * @param layoutType  布局方式, 0 线性, 1 网格, 2 瀑布流
     */
    public SpaceItemDecoration(int itemSpacing, int leadingCount,
                               boolean reverse, int layoutType) {
        this.itemSpacing = itemSpacing;
        this.leadingCount = leadingCount;
        this.reverse = reverse;
        this.layoutType = layoutType;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The layout type must match the parent's layout manager, because the manager is cast to
        // that type. An unknown type leaves outRect untouched.
        switch (layoutType) {
            case LINEAR_LAYOUT: {
                applyLinearOffsets(outRect, view, parent, state);
                break;
            }
            case GRID_LAYOUT: {
                spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                applyGridOffsets(outRect, view, parent, state);
                break;
            }
            case STAGGERED_GRID_LAYOUT: {
                spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
                applyGridOffsets(outRect, view, parent, state);
                break;
            }
        }
    }

    /**
     * Each item gets left, right and bottom spacing, but only the first item gets top spacing. The
     * vertical gap between items is therefore the previous item's bottom offset, a single
     * itemSpacing.
     */
    private void applyLinearOffsets(Rect outRect, View view, RecyclerView parent,
                                    RecyclerView.State state) {
        outRect.left = itemSpacing;
        outRect.right = itemSpacing;
        outRect.bottom = itemSpacing;
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = itemSpacing;
        } else {
            outRect.top = 0;
        }
    }

    private void applyGridOffsets(Rect outRect, View view, RecyclerView parent,
                                            RecyclerView.State state) {
        //获取view的position
        int currentViewPosition = parent.getChildAdapterPosition(view) - leadingCount;
        // Header rows keep whatever offsets outRect already holds.
        if (leadingCount != 0 && currentViewPosition < 0) {
            //当需要有表头的情况时，跳过header表头
            return;
        }

        //计算该位置在第几列
        int column = currentViewPosition % spanCount;
        // In a staggered grid, item heights decide which span an item lands in, so the span index
        // from its layout params replaces the position-based column.
        if (layoutType == STAGGERED_GRID_LAYOUT) {
            column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        if (reverse) {
            //分割线反转：四周都有间距，每个item左右间距之和为 整体+等比
            outRect.left = itemSpacing - column * itemSpacing / spanCount;
            outRect.right = (column + 1) * itemSpacing / spanCount;
            //第一行才有上，每行都有下
            if (currentViewPosition < spanCount) {
                outRect.top = itemSpacing;
            }
            outRect.bottom = itemSpacing;
        } else {
            //非反转：只在列与列之间有间距
            //对于第一列而言，左=0  右=整体-等比
            outRect.left = column * itemSpacing / spanCount;
            outRect.right = itemSpacing - (column + 1) * itemSpacing / spanCount;
            //第一行之后才有上
            if (currentViewPosition >= spanCount) {
                outRect.top = itemSpacing;
            }
        }
    }

    /**
     * Adds no drawing of its own.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
}
