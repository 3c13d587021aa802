package com.fentalor.stock.views.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of T. Subclasses create and bind the rows; a tap on a row goes
 * to the OnItemClickListener with the row's position and item, unless the subclass sets its own
 * click listener on the row. Rows are made in onCreateView and bound in onBindView, unless the
 * subclass overrides onCreateViewHolder/onBindViewHolder itself.
 */
public abstract class SimpleRecyclerAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }

    protected Context mContext;
    protected List<T> mDataList;
    private OnItemClickListener<T> onItemClickListener;

    public SimpleRecyclerAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public SimpleRecyclerAdapter(Context context, List<T> dataList) {
        this.mContext = context;
        this.mDataList = dataList == null ? new ArrayList<>() : dataList;
    }

    public void setDataList(List<T> dataList) {
        this.mDataList = dataList == null ? new ArrayList<>() : dataList;
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    /** Appends the items at the end of the list. */
    public void addDataList(List<T> dataList) {
        if (dataList == null) return;
        int start = mDataList.size();
        mDataList.addAll(dataList);
        notifyItemRangeInserted(start, dataList.size());
    }

    protected VH onCreateView(@NonNull ViewGroup parent) {
        throw new UnsupportedOperationException(getClass().getName() + " makes no rows in onCreateView");
    }

    protected VH onCreateView(@NonNull ViewGroup parent, int viewType) {
        return onCreateView(parent);
    }

    protected void onBindView(VH holder, int position) {
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindView(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(pos, mDataList.get(pos));
                }
            });
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
