/*
 * Adapter for a vertical list whose rows hold horizontally scrollable views that stay at the same
 * x offsets as a header. Rows are inflated from one layout, and viewIds names the views in each
 * row that follow the offsets, matched to them by index. The header pushes offsets through
 * setScrollXOffset, which stores the array and scrolls the visible rows. Rows created or bound
 * later read that same array. attachTo and a first setScrollXOffset must run before any row is
 * created, because create and bind both loop over scrollXOffsets.
 */
package com.fentalor.stock.views.svscroll;

import listener.ItemClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import scroll.ScrollOffsetSync;

public class CVRecyclerAdapter<T, V extends CVRecyclerViewHolder<T>> extends RecyclerView.Adapter<V> implements ScrollOffsetSync {

    /**
     * Caller's click handler; holderListener forwards to it only for positions inside the item
     * range.
     */
    protected ItemClickListener rowListener;

    protected Context context;
    protected LayoutInflater inflater;
    @LayoutRes
    protected int layoutRes;
    /**
     * Index i is scrolled to scrollXOffsets[i], so this needs at least as many entries as there
     * are offsets.
     */
    protected int[] viewIds;
    protected SortedList<T> items;

    /**
     * setScrollXOffset keeps the caller's array itself, so later writes by the header are seen
     * when rows are bound.
     */
    protected int[] scrollXOffsets;
    protected CVRecyclerView recyclerView;

    public CVRecyclerAdapter(Context context, @LayoutRes int layoutRes, int[] viewIds) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
        this.viewIds = viewIds;
        this.setHasStableIds(false);
    }

    /**
     * Returns null when no list is set or the position is out of range, so bindItem may receive
     * null.
     */
    public T getItem(int position) {
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * onCreateViewHolder casts the result to V unchecked, so subclasses override this to return
     * their own holder type.
     */
    protected CVRecyclerViewHolder createViewHolder(View itemView, int viewType) {
        return new CVRecyclerViewHolder(itemView);
    }

    @NonNull
    @Override
    public V onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        V holder = (V) createViewHolder(inflater.inflate(layoutRes, parent, false), viewType);
        holder.setListener(holderListener);
        // New rows start at the current offsets so they line up with the header before they are
        // bound.
        for (int offsetIndex = 0; offsetIndex < scrollXOffsets.length; offsetIndex++) {
            final View view = holder.findView(viewIds[offsetIndex]);
            if (view != null) {
                view.scrollTo(scrollXOffsets[offsetIndex], 0);
            }
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * CVRecyclerView.setAdapter calls this before linking the header, because setScrollXOffset
     * reads recyclerView.
     */
    final protected void attachTo(CVRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setItemViewCacheSize(-1);
        // View type 0 is the default type, and its pool keeps up to 30 spare rows.
        this.recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 30);
    }

    @Override
    public int[] getScrollXOffset() {
        return scrollXOffsets;
    }

    @Override
    public int[] getScrollXOffsetMax() {
        return new int[0];
    }

    @Override
    public void setScrollXOffset(int[] scrollXOffsets) {
        this.scrollXOffsets = scrollXOffsets;
        // Only attached children are scrolled here; off-screen rows pick up the offsets when they
        // are next created or bound.
        for (int viewHolderIndex = 0; viewHolderIndex < recyclerView.getChildCount(); viewHolderIndex++) {
            final V viewHolder = (V) recyclerView.getChildViewHolder(recyclerView.getChildAt(viewHolderIndex));
            for (int offsetIndex = 0; offsetIndex < this.scrollXOffsets.length; offsetIndex++) {
                final View view = viewHolder.findView(viewIds[offsetIndex]);
                if (view != null) view.scrollTo(this.scrollXOffsets[offsetIndex], 0);
            }
        }
    }

    public void setItems(SortedList<T> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull V holder, int position) {
        // Recycled rows may carry old offsets, so they are scrolled again before the item is
        // bound.
        for (int offsetIndex = 0; offsetIndex < scrollXOffsets.length; offsetIndex++) {
            final View view = holder.findView(viewIds[offsetIndex]);
            if (view != null) view.scrollTo(scrollXOffsets[offsetIndex], 0);
        }
        holder.bindItem(position, getItem(position));
    }

    /**
     * Returns false when no listener is set, the position is outside 0..getItemCount()-1, or the
     * listener declines. When the listener consumes the event, the header's touch tracking is
     * reset so the rest of that gesture no longer drags the columns.
     */
    private ItemClickListener holderListener = new ItemClickListener() {
        @Override
        public boolean onItemClick(int position) {
            if (rowListener == null || position < 0 || position >= getItemCount() || !rowListener.onItemClick(position)) {
                return false;
            }
            recyclerView.resetScrollLayout();
            return true;
        }

        @Override
        public boolean onItemLongClick(int position) {
            if (rowListener == null || position < 0 || position >= getItemCount() || !rowListener.onItemLongClick(position)) {
                return false;
            }
            recyclerView.resetScrollLayout();
            return true;
        }
    };
}
