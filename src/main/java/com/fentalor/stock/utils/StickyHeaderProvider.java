package com.fentalor.stock.utils;

import androidx.recyclerview.widget.RecyclerView;

/** What the sticky headers need to know of the list they decorate. */
public interface StickyHeaderProvider {

    /** The list's layout orientation (RecyclerView.VERTICAL or HORIZONTAL), which places the headers. */
    int getHeaderId(RecyclerView recyclerView);

    /** The number of rows of the list's adapter. */
    int getItemCount(RecyclerView recyclerView);
}
