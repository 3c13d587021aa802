package com.fentalor.stock.module.quote.market.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells a list when it is scrolled to its end (onScrollToBottom, which by default asks for the
 * next page through loadMore) or back to its start (onScrollToTop).
 */
public abstract class ScrollToBottomOrTopListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            onScrollToBottom();
        } else if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
            onScrollToTop();
        }
    }

    public void onScrollToBottom() {
        loadMore();
    }

    public void onScrollToTop() {
    }

    public void loadMore() {
    }
}
