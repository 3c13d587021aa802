package com.fentalor.stock.module.quote.market.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.bean.market.TaggedItem;

import java.util.List;

import app.util.UiUtil;

/**
 * Separates the sections of a market page: every title-bar row after the first gets a gap above
 * it. items is the page's display list, read by position, so it always matches the adapter.
 */
public class MarketDecoration extends RecyclerView.ItemDecoration {

    private final List<TaggedItem> items;

    public MarketDecoration(List<TaggedItem> items) {
        this.items = items;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean sectionStart = position > 0 && position < items.size() && items.get(position).isTitleBar();
        outRect.set(0, sectionStart ? UiUtil.dp2px(8) : 0, 0, 0);
    }
}
