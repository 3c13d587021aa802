/*
 * Keeps a list of one group's stocks that can be checked, pinned and reordered, and works on the
 * very list the caller passes in. The drag library asks onCheckCanStartDrag whether a drag may
 * begin and then calls onMoveItem, which moves the entry inside the caller's list. Checks are
 * stored as stock ids in checkedIds, so they stay with a stock when it moves. Row taps, checkAll
 * and clearChecked tell the listener about check changes, while setChecked only redraws. A tap on
 * the pin icon only hands the row's position to the listener, which must move the item itself.
 */
package com.fentalor.stock.module.quote.optional.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.yx.quote.domainmodel.model.Stock;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The stocks of one watchlist group while it is edited: each row can be checked, pinned to the top
 * or dragged by its handle. Dragging reorders the list passed in; checks are kept by stock id.
 */
public class OptStockManageAdapter extends RecyclerView.Adapter<OptStockManageAdapter.StockViewHolder>
        implements DraggableItemAdapter<OptStockManageAdapter.StockViewHolder> {

    public interface ItemListener {
        /** The checked set changed. */
        void onCheckedChanged();

        void onItemToTop(int position);
    }

    private final Context context;
    private final List<Stock> stocks;
    private final ItemListener listener;
    /**
     * LinkedHashSet keeps the ids in the order they were checked and ignores a second add of the
     * same id.
     */
    private final Set<String> checkedIds = new LinkedHashSet<>();

    public OptStockManageAdapter(Context context, List<Stock> stocks, ItemListener listener) {
        this.context = context;
        this.stocks = stocks;
        this.listener = listener;
        // Stable ids let RecyclerView match each holder to its stock across full refreshes and
        // moves; getItemId derives them from the stock id.
        setHasStableIds(true);
    }

    public Set<String> getCheckedIds() {
        // Hands out the live set rather than a copy, so a caller's edits show on the next bind
        // without any notify.
        return checkedIds;
    }

    public void setChecked(String stockId) {
        checkedIds.add(stockId);
        // Unlike checkAll and clearChecked this does not call onCheckedChanged; it only redraws
        // every row.
        notifyDataSetChanged();
    }

    public void checkAll() {
        for (Stock stock : stocks) {
            checkedIds.add(stock.getId());
        }
        notifyDataSetChanged();
        listener.onCheckedChanged();
    }

    public void clearChecked() {
        checkedIds.clear();
        notifyDataSetChanged();
        listener.onCheckedChanged();
    }

    @NonNull
    @Override
    public StockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StockViewHolder(LayoutInflater.from(context).inflate(R.layout.optional_stock_manage_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StockViewHolder holder, int position) {
        Stock stock = stocks.get(position);
        holder.nameView.setText(stock.getName());
        // Locale.ROOT keeps the upper-casing the same on every device locale; code "00700" with
        // market "hk" shows "00700.HK".
        holder.codeView.setText(stock.getCode() + "." + stock.getMarket().toUpperCase(Locale.ROOT));
        holder.checkView.setSelected(checkedIds.contains(stock.getId()));
        holder.itemView.setOnClickListener(v -> {
            // Toggles the check: remove returns false when the id was not checked, so it is added;
            // when it returns true the row has just been unchecked.
            if (!checkedIds.remove(stock.getId())) {
                checkedIds.add(stock.getId());
            }
            // The position is read when the tap happens, not when the row was bound, so it stays
            // right after a drag has moved the row.
            notifyItemChanged(holder.getAdapterPosition());
            listener.onCheckedChanged();
        });
        // Only reports the position read at tap time; moving the stock to the top is left to the
        // listener.
        holder.topView.setOnClickListener(v -> listener.onItemToTop(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return stocks.size();
    }

    @Override
    public long getItemId(int position) {
        return stocks.get(position).getId().hashCode();
    }

    @Override
    public boolean onCheckCanStartDrag(@NonNull StockViewHolder holder, int position, int x, int y) {
        // Only a touch on the drag handle starts a drag.
        View handle = holder.dragView;
        // A touch starts a drag only when the point lies inside the handle's left, right, top and
        // bottom edges, edges included; for example a handle spanning x 300 to 348 accepts x = 320
        // and refuses x = 200.
        return x >= handle.getLeft() && x <= handle.getRight() && y >= handle.getTop() && y <= handle.getBottom();
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(@NonNull StockViewHolder holder, int position) {
        // No range is returned, so a dragged row is not limited to part of the list.
        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition != toPosition) {
            // Removing first and then inserting gives the final index: moving from 1 to 3 in
            // [A,B,C,D,E] leaves [A,C,D,E] after the remove and [A,C,D,B,E] after the insert, with
            // B at index 3. No notify call is made here.
            stocks.add(toPosition, stocks.remove(fromPosition));
        }
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Every drop position is accepted.
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    static class StockViewHolder extends AbstractDraggableItemViewHolder {
        final ImageView checkView;
        final TextView nameView;
        final TextView codeView;
        final View topView;
        final View dragView;

        StockViewHolder(View itemView) {
            super(itemView);
            checkView = itemView.findViewById(R.id.iv_check);
            nameView = itemView.findViewById(R.id.stock_name);
            codeView = itemView.findViewById(R.id.stock_code);
            topView = itemView.findViewById(R.id.iv_top);
            // This R.id.action view is the drag handle whose bounds onCheckCanStartDrag tests.
            dragView = itemView.findViewById(R.id.action);
        }
    }
}
