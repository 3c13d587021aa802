/*
 * A row holder that caches child views by id and forwards clicks and long clicks on the whole item
 * view to an ItemClickListener, passing the adapter position. HVSRecyclerAdapter installs its
 * innerClickListener and calls bindData for each bind.
 */
package com.fentalor.stock.views.hvscroll;

import listener.ItemClickListener;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class HVSRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {

    private SparseArray<View> views;

    private ItemClickListener listener;

    public HVSRecyclerViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        views = new SparseArray<>();
    }

    /**
     * Caches each lookup in the SparseArray. A null result is stored, but a stored null reads as a
     * miss, so absent ids are looked up again on each call. The cast is unchecked, so a wrong T
     * fails where the result is used.
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (null == view) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public HVSRecyclerViewHolder setText(int viewId, CharSequence text) {
        ((TextView) findView(viewId)).setText(text);
        return this;
    }

    public HVSRecyclerViewHolder setTextColor(int viewId, int color) {
        ((TextView) findView(viewId)).setTextColor(color);
        return this;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Empty hook that subclasses override to fill the row; the adapter passes its getItem result,
     * which may be null.
     */
    protected void bindData(int position, Object data) {

    }

    @Override
    public void onClick(View v) {
        // Clicks are skipped while the position is -1 (no position). Long clicks are skipped the
        // same way and are then not consumed.
        if (null != listener && getAdapterPosition() != -1) {
            listener.onItemClick(getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true even when the listener's onItemLongClick returns false.
        if (null != listener && getAdapterPosition() != -1) {
            listener.onItemLongClick(getAdapterPosition());
            return true;
        }
        return false;
    }
}
