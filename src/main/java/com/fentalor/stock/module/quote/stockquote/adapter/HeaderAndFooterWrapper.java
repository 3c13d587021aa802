/*
 * Wraps another RecyclerView adapter so that header views come before its rows and footer views
 * come after them, all in one position space. Headers and footers are stored as views keyed by
 * view type. getItemViewType reports those keys at their positions, and onCreateViewHolder turns a
 * key back into a holder around the stored view. Every other position and type goes to the inner
 * adapter, with the position shifted back by the header count. Only inner rows are bound and get a
 * click listener, and the listener reports the inner position.
 */
package com.fentalor.stock.module.quote.stockquote.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 头尾布局适配器
 */
public class HeaderAndFooterWrapper<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Optional; while it is null, taps on inner rows do nothing.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 定义一个接口 ， 然后在onBindViewHolder 里面设置点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private T innerAdapter;

    /**
     * The key is the view type reported for that view. keyAt walks the keys in ascending order, so
     * the key order is also the order on screen.
     */
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

    public HeaderAndFooterWrapper(T innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        // Example with 2 headers and 5 inner items: positions 0 and 1 are headers, 2 through 6 are
        // inner rows, and 7 and above are footers.
        return position >= getHeaderCount() + getInnerItemCount();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    private int getInnerItemCount() {
        return innerAdapter.getItemCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header and footer lookups must come first, so that their types never reach the inner
        // adapter.
        if (headerViews.get(viewType) != null) {
            return new CommonViewHolder(headerViews.get(viewType));
        } else if (footerViews.get(viewType) != null) {
            return new CommonViewHolder(footerViews.get(viewType));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {

        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // The footer index is counted from the end of the inner rows: with 2 headers and 5
            // inner items, position 7 maps to footerViews.keyAt(0).
            return footerViews.keyAt(position - getHeaderCount() - getInnerItemCount());
        }
        int itemViewType = innerAdapter.getItemViewType(position - getHeaderCount());  // 针对前面添加了 header ，算出多出来的 位置差
        return itemViewType;
    }

    @Override
    public int getItemCount() {
        int itemCount = getHeaderCount() + getFooterCount() + getInnerItemCount();
        return itemCount;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            return;
        } else if (isFooterPosition(position)) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeaderCount());   // 针对前面添加了 header ，算出多出来的 位置差
        // Setting the listener on each bind replaces any listener left on this recycled view.
        holder.itemView.setOnClickListener(clickView -> {
            if (itemClickListener != null) {
                // The position is read again at click time so it stays correct after items move.
                // The range check drops clicks when the holder no longer sits on an inner row, for
                // example when getAdapterPosition returns NO_POSITION (-1).
                int positionSelf = holder.getAdapterPosition() - getHeaderCount();
                if (positionSelf >= 0 && positionSelf < getInnerItemCount()) {
                    //如果前面有header的时候，这里要减去前面header的个数就是他本身的position了
                    itemClickListener.onItemClick(holder.itemView, positionSelf);
                }
            }
        });
    }

    public class CommonViewHolder extends RecyclerView.ViewHolder {

        public CommonViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
