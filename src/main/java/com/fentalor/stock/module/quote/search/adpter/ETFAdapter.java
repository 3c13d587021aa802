/*
 * Binds multi-asset block cards, each showing the block icon, heading and subhead plus the block's
 * top stock with its name, id, change rate and a delay label. Tapping a row opens a web page for
 * that block, but only after setColumnId has supplied a column; until then clicks do nothing.
 * setBlocks replaces the list and redraws every row.
 */
package com.fentalor.stock.module.quote.search.adpter;

import app.util.CommonUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.bean.MultiassetBean;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.ClickUtils;
import com.fentalor.stock.utils.ImageLoader;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class ETFAdapter extends RecyclerView.Adapter<ETFAdapter.Holder> {
    /**
     * Public and may be null; getItemCount reports 0 in that case.
     */
    public List<MultiassetBean.BlocksBean> blocks;
    private Context context;
    private LayoutInflater inflater;
    /**
     * -1 means no column has been set yet, and the click handler checks for it.
     */
    private int columnId = -1;

    private void internalOnBindViewHolder(Holder holder, int position) {
        final MultiassetBean.BlocksBean blocksBean = blocks.get(position);
        ImageLoader.loadImageWithPlaceholder(context, blocksBean.getIcon(), R.drawable.icon_multi_default, holder.logoView);
        holder.titleView.setText(blocksBean.getBlockHeading());
        holder.descView.setText(blocksBean.getBlockSubhead());
        holder.nameView.setText(blocksBean.getTopStockName());
        holder.codeView.setText(blocksBean.getTopStockId());
        // The rate string is a fraction: "0.5" becomes 50.0, is formatted by formatSigned with 2
        // and the signed flag, and then gets a "%" suffix. Text that is not a number shows "--".
        if(CommonUtils.isDouble(blocksBean.getTopStockRate())){
            holder.profitView.setText(CommonUtils.formatSigned(2, "" + Double.parseDouble(blocksBean.getTopStockRate()) * 100.0, true) + "%");
        }else {
            holder.profitView.setText("--");
        }
        // Colour comes from the parsed rate, with unparsable text read as zero, so a "--" row gets
        // the zero-change colour.
        int downColor = CommonUtils.getChangeColor(CommonUtils.parseDoubleOrZero(blocksBean.getTopStockRate()));
        holder.profitView.setTextColor(downColor);
        // permission 0 marks a delayed quote for this market
        holder.delayView.setVisibility(blocksBean.getTopStockMarket() != null && SingleManager.getUserInfo().getQuotePermission(blocksBean.getTopStockMarket()) == 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (columnId == -1) {
                return;
            }
            // The page opens only when ClickUtils.isFastClick() returns true.
            if(ClickUtils.isFastClick()){
                // Both ids go in as %d, so column 7 and block 12 give column_id=7&block_id=12. The
                // path is then passed through ApiUrls.buildUrl before the web view opens it.
                String url = String.format("/webapp/stock-king/multi-asset.html?column_id=%d&block_id=%d", columnId, blocksBean.getBlockId());
                CommonWebViewActivity.startWithTitleAndUrl(context, "", ApiUrls.buildUrl(url));
            }
        });
    }


    public ETFAdapter(ArrayList<MultiassetBean.BlocksBean> blocks, Context context) {
        this.blocks = blocks;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.layout_item_etf, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        internalOnBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return blocks == null ? 0 : blocks.size();
    }

    /**
     * Unlike the constructor, this accepts any List. columnId is kept across swaps.
     */
    public void setBlocks(List<MultiassetBean.BlocksBean> blocks) {
        this.blocks = blocks;
        notifyDataSetChanged();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descView;
        public TextView nameView;
        public TextView codeView;
        public TextView profitView;
        public ImageView logoView;
        public TextView delayView;

        public Holder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
            nameView = itemView.findViewById(R.id.tv_name);
            codeView = itemView.findViewById(R.id.tv_code);
            profitView = itemView.findViewById(R.id.tv_profit);
            logoView = itemView.findViewById(R.id.iv_logo);
            delayView = itemView.findViewById(R.id.tv_delay);
        }
    }
}
