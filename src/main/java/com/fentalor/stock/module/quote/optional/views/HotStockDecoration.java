package com.fentalor.stock.module.quote.optional.views;

import app.util.UiUtil;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.module.quote.api.bean.HotStockItem;
import com.fentalor.stock.module.quote.api.bean.TitleItem;

import java.util.List;

/**
 * Spacing of the hot-stock picker's grid: a stock or strategy cell gets a 4 dp gap on each side, a
 * title row none. It reads the screen's own item list, so it follows the list as it is refilled.
 */
public class HotStockDecoration extends RecyclerView.ItemDecoration {

    private final List<HotStockItem> items;

    public HotStockDecoration(List<HotStockItem> items) {
        this.items = items;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos < 0 || pos >= items.size() || items.get(pos) instanceof TitleItem) {
            outRect.setEmpty();
            return;
        }
        int gap = UiUtil.dp2px(4);
        outRect.set(gap, gap, gap, gap);
    }
}
