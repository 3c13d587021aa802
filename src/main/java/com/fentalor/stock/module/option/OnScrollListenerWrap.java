/*
 * Turns RecyclerView scroll-state changes into simpler callbacks that subclasses override, all
 * fired only when scrolling comes to rest: reaching the bottom, reaching the top, and the range of
 * visible positions.
 */
package com.fentalor.stock.module.option;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OnScrollListenerWrap extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (!recyclerView.canScrollVertically(1)) {
                onScrollToBottom();
            }
            // Both edge callbacks fire in the same pass when the content fits without scrolling.
            if (!recyclerView.canScrollVertically(-1)) {
                onScrollToTop();
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // The visible range is reported only for linear layout managers; with no items, the
            // positions come back as RecyclerView.NO_POSITION.
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                onScrolled(firstVisibleItemPosition, lastVisibleItemPosition);
            }
        }
    }

    public void onScrolled(int firstVisibleItem, int lastVisibleItem) {

    }

    protected void onScrollToBottom() {

    }

    protected void onScrollToTop() {

    }
}
