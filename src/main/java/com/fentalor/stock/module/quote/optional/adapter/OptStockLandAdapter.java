/*
 * Adapter for the landscape watchlist rows, built on HVSRecyclerAdapter with R.id.scroll_layout as
 * the part that scrolls sideways. Each bind looks up the stock's current quote from the shared
 * watchlist manager with this adapter's group id. It then writes the name, the code and the six
 * quote columns. Price, change rate and change share one colour taken from the quote. indexOfStock
 * lets callers find the row to refresh for a given stock id.
 */
package com.fentalor.stock.module.quote.optional.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.fentalor.stock.R;
import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter;
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import java.util.List;

import app.finance.QuoteFormatter;

/**
 * Rows of the landscape watchlist: name and code, then the sideways-scrolled columns in the
 * header's order (price, change rate, change, volume, turnover, turnover rate). Quotes are read
 * as the portrait list reads them, with the group id.
 */
public class OptStockLandAdapter extends HVSRecyclerAdapter<Stock> {

    /**
     * Fixed at construction and passed to every quote lookup, so the rows read the same group's
     * quotes as the portrait list.
     */
    private final int groupId;

    public OptStockLandAdapter(Context context, int groupId) {
        super(context, null, R.layout.item_optional_stock_land, R.id.scroll_layout);
        this.groupId = groupId;
    }

    /**
     * Returns the adapter's own list, not a copy. Changing it changes the rows, and the adapter
     * must then be notified.
     */
    public List<Stock> getDataList() {
        return dataList;
    }

    /** The row of the stock with this id, or -1. */
    public int indexOfStock(String id) {
        // Compares ids without regard to case. The first match wins, and -1 means the stock has no
        // row.
        for (int i = 0; i < getItemCount(); i++) {
            if (dataList.get(i).getId().equalsIgnoreCase(id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected HVSRecyclerViewHolder createViewHolder(View itemView, int viewType) {
        return new StockHolder(itemView);
    }

    private class StockHolder extends HVSRecyclerViewHolder {

        StockHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(int position, Object data) {
            Stock stock = (Stock) data;
            // The quote is looked up again on each bind, so a rebind after a quote update shows
            // the new values.
            QuoteInfo quote = SingleManager.getOptStockManager().getQuoteInfo(stock, true, groupId);
            // One change colour for the three change-related columns; volume, amount and turnover
            // rate keep the layout's text colour.
            int color = QuoteFormatter.getChangeColor(quote);
            setText(R.id.stock_name, stock.getName());
            setText(R.id.stock_code, stock.getCode());
            // setText returns the holder, so the colour can be set on the same view in one chained
            // call.
            setText(R.id.tv_last_price, QuoteFormatter.formatPrice(quote)).setTextColor(R.id.tv_last_price, color);
            setText(R.id.tv_roc, QuoteFormatter.formatChangeRate(quote)).setTextColor(R.id.tv_roc, color);
            setText(R.id.tv_change, QuoteFormatter.formatChange(quote)).setTextColor(R.id.tv_change, color);
            setText(R.id.tv_volume, QuoteFormatter.formatVolume(quote));
            setText(R.id.tv_amount, QuoteFormatter.formatAmount(quote));
            setText(R.id.tv_turnover_rate, QuoteFormatter.formatTurnoverRate(quote));
        }
    }
}
