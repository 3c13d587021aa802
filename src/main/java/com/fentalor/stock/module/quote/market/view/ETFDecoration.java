/*
 * Draws 1dp divider lines in a grid of ETF title and item entries. getItemOffsets looks up the
 * entry at each view's adapter position and reserves right and bottom space by entry type. onDraw
 * then fills those reserved gaps with the divider color. The items list is indexed by adapter
 * position, so it has to match the adapter's data, and the layout manager has to be a
 * GridLayoutManager.
 */
package com.fentalor.stock.module.quote.market.view;

import app.util.UiUtil;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

import java.util.List;

import bean.EtfItemBean;
import bean.EtfTitleBean;

public class ETFDecoration extends RecyclerView.ItemDecoration {
    private List<Object> items;
    private Paint paint;

    public ETFDecoration(List<Object> items) {
        this.items = items;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ResourceUtils.getColor(R.color.dividerColor));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // getChildAdapterPosition returns -1 (NO_POSITION) for a view whose adapter position is
        // not known, and such views, like positions past the list, get no space.
        if (position >= 0 && position < items.size()) {
            Object obj = items.get(position);
            if (obj instanceof EtfItemBean) {
                // A cell whose spans end at the grid's last span is treated as the
                // last column. It gets only a bottom line, so no gap is left at the grid's edge.
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                // With 3 spans, a cell at span index 2 with size 1 gives 3, so it gets only the
                // bottom line, while a cell at index 0 gives 1 and gets both the right and bottom
                // lines.
                if (lp.getSpanIndex() + lp.getSpanSize() == spanCount) {
                    outRect.set(0, 0, 0, UiUtil.dp2px(1.0F));
                } else {
                    outRect.set(0, 0, UiUtil.dp2px(1.0F), UiUtil.dp2px(1.0F));
                }
            } else if (obj instanceof EtfTitleBean) {
                // 下划线效果
                outRect.set(0, 0, 0, UiUtil.dp2px(1.0F));
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        // getChildCount covers only the views currently laid out, so only visible cells are drawn.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int bottomDecoration = manager.getBottomDecorationHeight(child);// 底部分割线高度
            int rightDecoration = manager.getRightDecorationWidth(child);// 右边分割线宽

            // 右边边框
            if (rightDecoration > 0) {
                // The right strip fills exactly the reserved width next to the cell and runs the
                // cell's full height.
                c.drawRect(new Rect(child.getRight(), child.getTop(), child.getRight() + rightDecoration, child.getBottom()), paint);
            }

            //绘制底部边框
            if (bottomDecoration > 0) {
                // The bottom strip is extended by the right width so it also fills the corner
                // square where the two lines meet; a cell with 1dp on both sides gets a bottom
                // strip that runs 1dp past its right edge.
                c.drawRect(new Rect(child.getLeft(), child.getBottom(), child.getRight() + rightDecoration, child.getBottom() + bottomDecoration), paint);
            }
        }
    }
}
