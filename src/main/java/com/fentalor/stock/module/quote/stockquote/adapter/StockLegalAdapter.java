/*
 * Shows the top ten shareholders of a stock: investor name, shares held, percentage held, and a
 * last column whose content depends on the market. For Hong Kong stocks that column shows the
 * holding type description over as many lines as needed. For other stocks, and when the stock is
 * null, it shows the change in shares on one line.
 */
package com.fentalor.stock.module.quote.stockquote.adapter;

import app.util.CommonUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.api.response.StockProfileResponse;
import com.yx.quote.domainmodel.model.Stock;

import app.finance.QuoteFormatter;

/**
 * 十大股东
 */
public class StockLegalAdapter extends BaseProfileAdapter<StockLegalAdapter.ShareholderViewHolder, StockProfileResponse.TopTenShareholdersBean> {
    /**
     * Fixed for the adapter's lifetime, so every row takes the same branch for the last column.
     */
    private final Stock stock;
    public StockLegalAdapter(Context context, int listType, Stock stock) {
        super(context, listType);
        this.stock = stock;
    }

    @Override
    protected ShareholderViewHolder onCreateView(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_legal, parent, false);
        return new ShareholderViewHolder(view);
    }

    @Override
    protected void onBindView(ShareholderViewHolder holder, int position) {
        holder.bind(position, getItemPosition(position));
    }

    class ShareholderViewHolder extends RecyclerView.ViewHolder {
        TextView investorNameTv;
        TextView numberTv;
        TextView proportionTv;
        TextView changeTv;

        public ShareholderViewHolder(View itemView) {
            super(itemView);
            investorNameTv = itemView.findViewById(R.id.investor_name_tv);
            numberTv = itemView.findViewById(R.id.ownership_number_tv);
            proportionTv = itemView.findViewById(R.id.ownership_proportion_tv);
            changeTv = itemView.findViewById(R.id.ownership_change_tv);
        }

        protected void bind(int position, Object o) {
            // Items of any other type are skipped, leaving the row's views as they were last
            // bound.
            if (!(o instanceof StockProfileResponse.TopTenShareholdersBean)) return;
            StockProfileResponse.TopTenShareholdersBean shareholdersBean = (StockProfileResponse.TopTenShareholdersBean) o;
            // A null or empty investor name shows as "--".
            investorNameTv.setText(TextUtils.isEmpty(shareholdersBean.getInvestor()) ? "--" : shareholdersBean.getInvestor());
            numberTv.setText(QuoteFormatter.formatLargeNumber(shareholdersBean.getOwnershipNumber()));
            proportionTv.setText(CommonUtils.formatFixed(2, shareholdersBean.getProportion()) + "%");
            // setMaxLines is set in both branches, so each bind fixes the line limit itself.
            if (stock != null && stock.isHKStock()){
                String holdTyeDesc = shareholdersBean.getHoldTyeDesc();
                changeTv.setMaxLines(Integer.MAX_VALUE);
                changeTv.setText(!TextUtils.isEmpty(holdTyeDesc)?holdTyeDesc: "--");
            }else {
                changeTv.setMaxLines(1);
                // A zero change shows a string resource instead of a number.
                if (shareholdersBean.getOwnershipChange() == 0) {
                    changeTv.setText(R.string.stock_detail_share_unchanged);
                } else {
                    String result = QuoteFormatter.formatLargeNumber(shareholdersBean.getOwnershipChange());
                    // Only gains get an explicit "+": a change of 1500 shows "+" before
                    // formatLargeNumber(1500), while losses show the formatter's output unchanged.
                    if (shareholdersBean.getOwnershipChange() > 0.00d) {
                        result = "+" + result;
                    }
                    changeTv.setText(result);
                }
            }
        }
    }
}
