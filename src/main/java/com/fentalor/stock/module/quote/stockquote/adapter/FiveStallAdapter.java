/*
 * Binds one order-book price level per row: a name, a price and a size. A row's side and depth
 * come only from its position in mDataList, whose first half counts as asks and the rest as bids.
 * The price text is coloured by its difference from the close price given to setClosePrice.
 */
package com.fentalor.stock.module.quote.stockquote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.views.TickPanelBaseLayout;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.views.adapter.SimpleRecyclerAdapter;

import app.finance.QuoteFormatter;
import app.util.CommonUtils;

/**
 * The order book's levels as FiveStallLayout lists them: the asks, farthest first, then the bids,
 * nearest first. A row is named by its side and depth (ask 5 ... ask 1, bid 1 ... bid 5), its price
 * coloured against the close.
 */
public class FiveStallAdapter extends SimpleRecyclerAdapter<FiveStallAdapter.LevelHolder, TickPanelBaseLayout.PriceLevel> {
    /**
     * Stays 0 until setClosePrice is called, so before that the colour follows the level's price
     * itself.
     */
    private double closePrice;
    private int businessNumber = 5;

    public FiveStallAdapter(Context context) {
        super(context);
    }

    public void setClosePrice(double closePrice) {
        this.closePrice = closePrice;
    }

    /** Levels shown on each side: 1, 5 or 10. */
    public void setBusinessNumber(int businessNumber) {
        this.businessNumber = businessNumber;
    }

    @Override
    protected LevelHolder onCreateView(@NonNull ViewGroup parent) {
        return new LevelHolder(LayoutInflater.from(mContext).inflate(R.layout.item_five_stall, parent, false));
    }

    @Override
    protected void onBindView(LevelHolder holder, int position) {
        TickPanelBaseLayout.PriceLevel level = mDataList.get(position);
        // With 10 levels, asks is 5: position 0 is ask depth 5, position 4 ask depth 1, position 5
        // bid depth 1 and position 9 bid depth 5. With an odd count such as 3, asks is 1, so
        // position 0 is ask 1 and positions 1 and 2 are bids 1 and 2.
        int asks = mDataList.size() / 2;
        boolean ask = position < asks;
        int depth = ask ? asks - position : position - asks + 1;
        // The string resource is chosen by side and gets the depth as its format argument.
        holder.nameTv.setText(mContext.getString(ask ? R.string.stall_ask_level : R.string.stall_bid_level, depth));
        holder.priceTv.setText(CommonUtils.formatOrDash(3, level.getPrice()));
        YxUtils.setChangeTextColor(level.getPrice() - closePrice, holder.priceTv);
        // A size of 0 shows "--" instead of a formatted volume.
        holder.sizeTv.setText(level.getSize() == 0 ? "--" : QuoteFormatter.formatVolume(level.getSize()));
    }

    static class LevelHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView priceTv;
        final TextView sizeTv;

        LevelHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_level_name);
            priceTv = itemView.findViewById(R.id.tv_level_price);
            sizeTv = itemView.findViewById(R.id.tv_level_size);
        }
    }
}
