package com.fentalor.stock.views.recycler;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Caches the views looked up by id. Not generic, so getView keeps its type argument when
 * {@link SlimViewHolder} is used raw.
 */
abstract class ViewCacheHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    ViewCacheHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public int getHolderPosition() {
        return getAdapterPosition();
    }
}
