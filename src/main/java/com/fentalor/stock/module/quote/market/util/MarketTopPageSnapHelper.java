/*
 * When the list goes idle, rounds the first visible card position to the nearest page of three. If
 * the list rests between pages it smooth-scrolls to align that page, then reports the page to the
 * callback set in attach.
 */
package com.fentalor.stock.module.quote.market.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pages the index cards at the top of a market page three at a time: when a fling settles, the
 * nearest page is snapped into place and reported.
 */
public class MarketTopPageSnapHelper extends RecyclerView.OnScrollListener {
    private static final int PAGE_SIZE = 3;

    public interface OnPageChanged {
        void onPageChanged(int page);
    }

    private OnPageChanged onPageChanged;

    public void attach(RecyclerView recyclerView, OnPageChanged onPageChanged) {
        this.onPageChanged = onPageChanged;
        recyclerView.addOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = lm.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        // Example: first 4 gives round(1.33), page 1 at position 3, so it scrolls back to 3; first
        // 5 gives round(1.67), page 2 at 6, so it scrolls forward to min(8, count-1) to bring the
        // whole page into view.
        int page = Math.round(first / (float) PAGE_SIZE);
        if (first != page * PAGE_SIZE) {
            recyclerView.smoothScrollToPosition(first < page * PAGE_SIZE
                    ? Math.min(page * PAGE_SIZE + PAGE_SIZE - 1, lm.getItemCount() - 1) : page * PAGE_SIZE);
        }
        onPageChanged.onPageChanged(page);
    }
}
