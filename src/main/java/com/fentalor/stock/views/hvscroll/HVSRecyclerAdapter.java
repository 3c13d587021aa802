/*
 * A RecyclerView adapter for rows whose horizontally scrollable child views all share one X
 * offset. setScrollXOffset stores the offset and scrolls the rows currently on screen;
 * onCreateViewHolder and onBindViewHolder apply it to new and rebound rows, so recycled rows
 * match. Row clicks reach the user's listener through innerClickListener, which refreshes the
 * title view when the listener consumes the click. HVSRecyclerView.setAdapter calls
 * attachRecyclerView, and recyclerView stays null until then.
 */
package com.fentalor.stock.views.hvscroll;

import listener.ItemClickListener;
import scrolling.OffsetScrollable;
import hvscroll.ScrollUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class HVSRecyclerAdapter<T> extends RecyclerView.Adapter<HVSRecyclerViewHolder> implements OffsetScrollable {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> dataList;
    protected int layoutId;
    protected HVSRecyclerView recyclerView;
    protected int scrollViewId;
    protected int scrollOffset;
    protected ItemClickListener itemClickListener;
    /**
     * Forwards to itemClickListener and calls recyclerView.updateTitleView only when that listener
     * returns true. It returns false when no listener is set.
     */
    protected ItemClickListener innerClickListener = new ItemClickListener() {

        @Override
        public boolean onItemLongClick(int position) {
            if (null != itemClickListener && itemClickListener.onItemLongClick(position)) {
                recyclerView.updateTitleView();
                return true;
            }
            return false;
        }

        @Override
        public boolean onItemClick(int position) {
            if (null != itemClickListener && itemClickListener.onItemClick(position)) {
                recyclerView.updateTitleView();
                return true;
            }
            return false;
        }
    };

    public HVSRecyclerAdapter(Context context, List<T> dataList, @LayoutRes int layoutId, @IdRes int scrollViewId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.layoutId = layoutId;
        this.scrollViewId = scrollViewId;
        // Stable ids rely on getItemId, which returns the position itself.
        setHasStableIds(true);
    }

    public T getItem(int position) {
        // Returns null when the list is null or the position is at or past its end.
        return dataList != null && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public HVSRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        HVSRecyclerViewHolder viewHolder = createViewHolder(inflater.inflate(layoutId, parent, false), viewType);
        viewHolder.setListener(innerClickListener);
        View scrollView = viewHolder.findView(scrollViewId);
        if (null != scrollView) {
            // A new row starts at the shared offset, so it lines up with rows already on screen.
            scrollView.scrollTo(scrollOffset, 0);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getScrollXOffset() {
        return scrollOffset;
    }

    protected HVSRecyclerViewHolder createViewHolder(View itemView, int viewType) {
        return new HVSRecyclerViewHolder(itemView);
    }

    protected final void attachRecyclerView(HVSRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.setItemViewCacheSize(-1);
        // Raises the recycled pool for view type 0 to 30 holders. Type 0 is the only one reported
        // unless a subclass overrides getItemViewType.
        this.recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 30);
    }

    public HVSRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Stores the list by reference and rebinds every row.
     */
    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    @Override
    public final void setScrollXOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            HVSRecyclerViewHolder holder = (HVSRecyclerViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            View scrollView = holder.findView(scrollViewId);
            if (null != scrollView) {
                scrollView.scrollTo(this.scrollOffset, 0);
            }
        }
    }

    @Override
    public int getScrollXOffsetMax() {
        return ScrollUtils.computeScrollXOffsetMax(this);
    }

    @Override
    public void onViewRecycled(@NonNull HVSRecyclerViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * A recycled holder may keep an older scroll position, so the shared offset is applied again
     * before binding.
     */
    @Override
    public void onBindViewHolder(HVSRecyclerViewHolder holder, int position) {
        View scrollView = holder.findView(scrollViewId);
        if (null != scrollView) {
            scrollView.scrollTo(scrollOffset, 0);
        }
        holder.bindData(position, getItem(position));
    }

    /**
     * Final so subclasses cannot break the position-equals-id rule that stable ids rely on here.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }
}
