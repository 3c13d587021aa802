/*
 * Binds the index cards of a market page's horizontal strip, one per stock in the shared
 * MarketIndexData. Cards are sized in onCreateViewHolder to a third of the list's declared width.
 * Each bind looks up the stock by position, then its quote and trend by the stock's id. The
 * adapter keeps no copy of the data and shows whatever the shared object holds when notified.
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
import com.fentalor.stock.bean.market.MarketIndexData;
import com.fentalor.stock.views.trend.TrendView;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import app.finance.QuoteFormatter;

/**
 * The index cards at the top of a market page, three to a screen: name, price, change and rate,
 * and the day's trend line, read from the page's MarketIndexData on every bind.
 */
public class MarketTopAdapter extends RecyclerView.Adapter<MarketTopAdapter.IndexHolder> {

    private final LayoutInflater inflater;
    private final MarketIndexData indexData;

    public MarketTopAdapter(Context context, MarketIndexData indexData) {
        this.inflater = LayoutInflater.from(context);
        this.indexData = indexData;
    }

    @NonNull
    @Override
    public IndexHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The list's layout width must be an exact pixel size: MATCH_PARENT (-1) or WRAP_CONTENT
        // (-2) divided by 3 gives 0 in integer division, a zero-width card.
        View view = inflater.inflate(R.layout.item_market_top_index, parent, false);
        // The list is sized to three cards by its page, so each card takes a third of it.
        view.getLayoutParams().width = parent.getLayoutParams().width / 3;
        return new IndexHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IndexHolder holder, int position) {
        Stock stock = indexData.getStocks().get(position);
        QuoteInfo quoteInfo = indexData.getQuoteInfo(stock.getId());
        // One color, taken from the quote's change, is used for both the price and the change
        // text.
        int color = QuoteFormatter.getChangeColor(quoteInfo);
        holder.nameTv.setText(stock.getName());
        holder.priceTv.setText(QuoteFormatter.formatPrice(quoteInfo));
        holder.priceTv.setTextColor(color);
        // Change and rate share one text view, joined by two spaces.
        holder.changeTv.setText(QuoteFormatter.formatChange(quoteInfo) + "  " + QuoteFormatter.formatChangeRate(quoteInfo));
        holder.changeTv.setTextColor(color);
        holder.trendView.setData(indexData.getTrendData(stock.getId()));
    }

    @Override
    public int getItemCount() {
        // The count follows the shared stock list, so a change to that list must be followed by a
        // notify call.
        return indexData.getStocks().size();
    }

    static class IndexHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView priceTv;
        final TextView changeTv;
        final TrendView trendView;

        IndexHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_index_name);
            priceTv = itemView.findViewById(R.id.tv_index_price);
            changeTv = itemView.findViewById(R.id.tv_index_change);
            trendView = itemView.findViewById(R.id.trend_view);
        }
    }
}
