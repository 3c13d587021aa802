/*
 * Shows stocks as a checklist, each row with a name, a symbol.market id and a check icon. The
 * checked state lives in each bean's mChecked field, so it follows the bean list passed in rather
 * than the adapter. Row taps flip that flag, redraw the row and run changeListener, while
 * setAllChecked sets every flag at once. getCheckedItems collects the flagged beans into a new
 * list.
 */
package com.fentalor.stock.module.quote.search.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.yx.basic.model.http.api.user.response.PhotoToStockResponse;

import java.util.ArrayList;
import java.util.List;

public class StockAdapter extends RecyclerView.Adapter<StockAdapter.Holder> {
    private List<PhotoToStockResponse.ArrListBean> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Run after each single-row toggle; setAllChecked does not run it. May be null.
     */
    private Runnable changeListener;

    private void internalOnBindViewHolder(Holder holder, final int position) {
        holder.nameView.setText(items.get(position).stock_name);
        // Example: symbol "AAPL" and market "us" show as "AAPL.us".
        holder.idView.setText(String.format("%s.%s", items.get(position).symbol, items.get(position).market));
        holder.checkView.setSelected(items.get(position).mChecked);
        holder.checkView.setOnClickListener(v -> {
            // Uses the position captured at bind time: the flag is flipped at that index and only
            // that row is redrawn.
            items.get(position).mChecked = !items.get(position).mChecked;
            notifyItemChanged(position);
            if(changeListener != null){
                changeListener.run();
            }
        });
    }

    public void setAllChecked(boolean checked) {
        // items must be non-null here and in getCheckedItems, unlike getItemCount, which treats
        // null as empty.
        for (PhotoToStockResponse.ArrListBean item : items) {
            item.mChecked = checked;
        }
        notifyDataSetChanged();
    }

    public StockAdapter(ArrayList<PhotoToStockResponse.ArrListBean> items, Context context, Runnable changeListener) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.changeListener = changeListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_photo_to_stock, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        internalOnBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Builds a new list in the original order on each call, and returns an empty list when nothing
     * is checked.
     */
    public ArrayList<PhotoToStockResponse.ArrListBean> getCheckedItems() {
        ArrayList<PhotoToStockResponse.ArrListBean> checked = new ArrayList<>();
        for (PhotoToStockResponse.ArrListBean item : items) {
            if (item.mChecked) {
                checked.add(item);
            }
        }
        return checked;
    }

    public void setItems(List<PhotoToStockResponse.ArrListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView idView;
        public ImageView checkView;
        public View dividerView;

        public Holder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_stock_name);
            idView = itemView.findViewById(R.id.tv_stock_id);
            checkView = itemView.findViewById(R.id.iv_check);
            dividerView = itemView.findViewById(R.id.v_divider);
        }
    }
}
