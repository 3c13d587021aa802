/*
 * Answers two questions about a RecyclerView for sticky headers: the orientation of its layout,
 * reported as the header id, and how many items its adapter holds.
 */
package com.fentalor.stock.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** For lists laid out by a LinearLayoutManager; any other layout counts as vertical. */
public class StickyHeaderProviderImpl implements StickyHeaderProvider {

    @Override
    public int getHeaderId(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // A GridLayoutManager extends LinearLayoutManager, so its orientation counts too.
        return manager instanceof LinearLayoutManager ? ((LinearLayoutManager) manager).getOrientation() : RecyclerView.VERTICAL;
    }

    @Override
    public int getItemCount(RecyclerView recyclerView) {
        // A list with no adapter yet counts as holding zero items.
        return recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }
}
