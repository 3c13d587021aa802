/*
 * Binds each share buyback record from mDataList into a row showing its date, the number of shares
 * bought back and the money spent.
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
import com.fentalor.stock.module.quote.stockquote.api.response.ProfileDetailResponse;

import app.finance.QuoteFormatter;

/**
 * 股票回购
 */
public class RepurchaseAdapter extends BaseProfileAdapter<RepurchaseAdapter.BuybackViewHolder, ProfileDetailResponse.BuybackBean> {

    public RepurchaseAdapter(Context context, int listType) {
        super(context, listType);
    }

    @Override
    protected void onBindView(BuybackViewHolder holder, int position) {
        ProfileDetailResponse.BuybackBean buybackBean = mDataList.get(position);
        // The date string is shown as received, while both amounts go through
        // QuoteFormatter.formatNumber.
        holder.dateTv.setText(buybackBean.getBackDate());
        holder.numberTv.setText(QuoteFormatter.formatNumber(buybackBean.getBuyBackSum()));
        holder.moneyTv.setText(QuoteFormatter.formatNumber(buybackBean.getBuyBackMoney()));
    }

    @Override
    protected BuybackViewHolder onCreateView(@NonNull ViewGroup parent) {
        // Passing parent with false applies the RecyclerView's layout params without attaching the
        // row, since RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_repurchase_company, parent,
                false);
        return new BuybackViewHolder(view);
    }

    class BuybackViewHolder extends RecyclerView.ViewHolder {
        private TextView dateTv;
        private TextView numberTv;
        private TextView moneyTv;

        public BuybackViewHolder(@NonNull View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.tv_repurchase_date);
            numberTv = itemView.findViewById(R.id.tv_repurchase_number);
            moneyTv = itemView.findViewById(R.id.tv_repurchase_money);
        }
    }
}
