/*
 * Shows recommended stocks as a grid of text cells that are built in code, with no layout file.
 * setStockList copies the given list into the adapter's own list and redraws everything. Each cell
 * is a single TextView that shows the name on one line and code plus market on the next.
 */
package com.fentalor.stock.module.quote.optional.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.UiUtil;

import com.fentalor.stock.module.quote.api.response.HotStockResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended stocks' grid: each cell shows the stock's name over its code and market.
 */
public class StockCommendAdapter extends RecyclerView.Adapter<StockCommendAdapter.Cell> {
    private final Context context;
    /**
     * The adapter keeps its own copy, so later changes to the caller's list do not show until
     * setStockList is called again.
     */
    private final List<HotStockResponse.StockBean> stocks = new ArrayList<>();

    public StockCommendAdapter(Context context) {
        this.context = context;
    }

    /** Shows this list in place of the previous one; null shows none. */
    public void setStockList(List<HotStockResponse.StockBean> list) {
        stocks.clear();
        if (list != null) {
            stocks.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Cell onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        // The 10 dp padding goes only on the top and bottom edges; centred gravity places the text
        // in the middle of the full-width cell.
        cell.setPadding(0, UiUtil.dp2px(10f), 0, UiUtil.dp2px(10f));
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Cell(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull Cell holder, int position) {
        HotStockResponse.StockBean stock = stocks.get(position);
        // A null market becomes an empty string, so the second line ends in a bare dot, as in
        // "00700."; market "hk" gives "00700.HK".
        String market = stock.getMarket() == null ? "" : stock.getMarket().toUpperCase();
        ((TextView) holder.itemView).setText(stock.getName() + "\n" + stock.getCode() + "." + market);
    }

    @Override
    public int getItemCount() {
        return stocks.size();
    }

    static class Cell extends RecyclerView.ViewHolder {
        Cell(TextView itemView) {
            super(itemView);
        }
    }
}
