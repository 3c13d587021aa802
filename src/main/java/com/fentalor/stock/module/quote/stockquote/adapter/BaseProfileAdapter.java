/*
 * Keeps the list's items and hands view creation and binding to subclasses through onCreateView
 * and onBindView, which the RecyclerView callbacks forward to. getItemCount cuts the same data to
 * foldedCount rows or shows it all, by showMode. When a click listener is set, each bind attaches
 * a handler that reports the row's current position and item.
 */
package com.fentalor.stock.module.quote.stockquote.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the stock's profile rows that shows its first rows folded (show mode 1) and all of them
 * unfolded (show mode 2). Subclasses create and bind the rows.
 */
public abstract class BaseProfileAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    protected Context mContext;
    protected List<T> mDataList = new ArrayList<>();
    private final int foldedCount;
    /**
     * Any value other than 2 counts as folded in getItemCount, so the default 1 starts the list
     * folded.
     */
    private int showMode = 1;
    private OnItemClickListener<T> onItemClickListener;

    /** Folded, three rows show. */
    public BaseProfileAdapter(Context context) {
        this(context, 3);
    }

    public BaseProfileAdapter(Context context, int foldedCount) {
        this.mContext = context;
        this.foldedCount = foldedCount;
    }

    protected abstract VH onCreateView(@NonNull ViewGroup parent);

    protected abstract void onBindView(VH holder, int position);

    public void setDataList(List<T> list) {
        // A null list becomes an empty one; a non-null list is kept as the same object, not
        // copied.
        mDataList = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public T getItemPosition(int position) {
        return mDataList.get(position);
    }

    public int getShowMode() {
        return showMode;
    }

    public void setShowMode(int showMode) {
        // Only stores the mode; nothing here notifies the RecyclerView, and getItemCount uses the
        // new mode the next time it is called.
        this.showMode = showMode;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateView(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindView(holder, position);
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                // The position is read when the click happens, since rows may have moved after
                // binding; NO_POSITION means the holder has no adapter position any more, and the
                // click is dropped.
                int at = holder.getBindingAdapterPosition();
                if (at != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(at, mDataList.get(at));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With 7 rows and foldedCount 3, mode 2 gives 7 and any other mode gives 3; with 2 rows,
        // folded mode gives 2.
        return showMode == 2 ? mDataList.size() : Math.min(mDataList.size(), foldedCount);
    }
}
