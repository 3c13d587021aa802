/*
 * Lays the list out as an optional tip row, then one stock row per rank position up to total, then
 * an optional loading row. getItemViewType decides the kind from the position alone.
 * onBindViewHolder fills only stock rows, mapping each position into the held window by removing
 * the tip row and offset. Every setter that changes the count or the kinds notifies a full rebind.
 */
package com.fentalor.stock.module.quote.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.QuoteItem;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.finance.QuoteFormatter;

/**
 * The gainers list of a Stock Connect rank tab. It is as long as the whole rank (total) but holds
 * only a window of it, starting at offset; rows outside the window show dashes until the window
 * reaches them. A permission tip row can lead the list and a loading row end it.
 */
public class RankByRocAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_STOCK = 0;
    private static final int TYPE_TIP = 1;
    private static final int TYPE_FOOTER = 2;

    private final LayoutInflater inflater;
    /**
     * Never null: updateData replaces a null list with an empty one, so the bounds check in
     * onBindViewHolder needs no null test.
     */
    private List<QuoteItem> items = new ArrayList<>();
    private int offset;
    private int total;
    private boolean permissionTipVisible;
    private boolean loadingFooterVisible;

    public RankByRocAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void updateData(int offset, int total, List<QuoteItem> items) {
        this.offset = offset;
        this.total = total;
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public void setPermissionTipVisible(boolean visible) {
        // Only a real change triggers a rebind, so repeated calls with the same flag cost nothing.
        if (permissionTipVisible != visible) {
            permissionTipVisible = visible;
            notifyDataSetChanged();
        }
    }

    public void setLoadingFooterVisible(boolean visible) {
        if (loadingFooterVisible != visible) {
            loadingFooterVisible = visible;
            notifyDataSetChanged();
        }
    }

    private int tipCount() {
        return permissionTipVisible ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Example: tip shown, total 50 and footer shown give 52 rows: position 0 is the tip, 1..50
        // are stocks and 51 is the loading row.
        return tipCount() + total + (loadingFooterVisible ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < tipCount()) {
            return TYPE_TIP;
        }
        // Positions past the tip and the whole rank can only be the footer, since getItemCount
        // adds nothing else.
        return position - tipCount() < total ? TYPE_STOCK : TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_STOCK ? R.layout.item_rank_by_roc
                : viewType == TYPE_TIP ? R.layout.item_rank_permission_tip : R.layout.item_rank_loading;
        // Tip and footer rows are static layouts, so a bare holder is enough; stock rows look
        // their views up on each bind.
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Tip and loading rows carry nothing to bind.
        if (getItemViewType(position) != TYPE_STOCK) {
            return;
        }
        View view = holder.itemView;
        TextView nameTv = view.findViewById(R.id.tv_name);
        TextView codeTv = view.findViewById(R.id.tv_code);
        TextView priceTv = view.findViewById(R.id.tv_price);
        TextView rocTv = view.findViewById(R.id.tv_roc);
        // Example: tip shown and offset 20 give index 4 at position 25; position 5 gives -16 and a
        // dashed row.
        int index = position - tipCount() - offset;
        if (index < 0 || index >= items.size()) {
            nameTv.setText("--");
            codeTv.setText("--");
            priceTv.setText("--");
            rocTv.setText("--");
            return;
        }
        QuoteItem item = items.get(index);
        QuoteInfo quoteInfo = item.quoteInfo;
        // Price and rate share the color of the quote's change.
        int color = QuoteFormatter.getChangeColor(quoteInfo);
        nameTv.setText(item.stockName);
        codeTv.setText(item.stockCode + "." + item.marketCode.toUpperCase(Locale.ROOT));
        priceTv.setText(QuoteFormatter.formatPrice(quoteInfo));
        priceTv.setTextColor(color);
        rocTv.setText(QuoteFormatter.formatChangeRate(quoteInfo));
        rocTv.setTextColor(color);
    }
}
