/*
 * Base row holder whose bindItem hook receives the position and the item, which is null when no
 * item exists there.
 */
package com.fentalor.stock.views.svscroll;

import android.view.View;

import androidx.annotation.NonNull;

import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder;

public class CVRecyclerViewHolder<T> extends HVSRecyclerViewHolder {

    public CVRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    protected void bindItem(int position, T item) {
    }

}
