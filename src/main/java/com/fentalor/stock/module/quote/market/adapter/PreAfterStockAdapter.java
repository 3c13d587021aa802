/*
 * Binds pre-market and after-hours quote rows to a horizontally scrolling list built on
 * HVSRecyclerAdapter. setDataWithOffset sets how many header rows precede the data and how many
 * rows the list reports. getItem maps each adapter position back to dataList by subtracting the
 * header count, and any row without data binds as "--" placeholders. permissionState controls both
 * the delay marker on stock rows and a tip row added after the twentieth row.
 */
package com.fentalor.stock.module.quote.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.QuoteItem;
import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter;
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder;

import java.util.List;

import app.finance.QuoteFormatter;

public class PreAfterStockAdapter extends HVSRecyclerAdapter<QuoteItem> {

    private String marketType;
    /**
     * Row count reported to the list; it is set apart from dataList's size and can exceed it.
     */
    private int itemCount = 0;
    private int headerCount = 0;
    /**
     * A value of 0 shows the delay marker on every stock row; a value of 1 enables the tip row.
     */
    private int permissionState = 0;

    public PreAfterStockAdapter(Context context, String marketType) {
        super(context, null, R.layout.pre_after_stock_list_item, R.id.scroll_layout);
        this.marketType = marketType;
    }

    @Override
    public HVSRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns type 1 only when permissionState is 1. Any other type gets the
        // parent's default layout through createViewHolder.
        if (viewType == 1) {
            return new PreAfterTipViewHolder(inflater.inflate(R.layout.item_bmp_tip, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected HVSRecyclerViewHolder createViewHolder(View itemView, int currentOffset) {
        return new PreAfterStockViewHolder(itemView);
    }

    private class PreAfterTipViewHolder extends HVSRecyclerViewHolder {

        public PreAfterTipViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class PreAfterStockViewHolder extends HVSRecyclerViewHolder {

        private TextView nameTv;
        private TextView codeTv;
        private TextView prePriceTv, closePriceTv, rocTv;
        private View delayView;

        public PreAfterStockViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.stock_name_tv);
            codeTv = itemView.findViewById(R.id.stock_code_tv);
            prePriceTv = itemView.findViewById(R.id.pre_price_tv);
            closePriceTv = itemView.findViewById(R.id.close_price_tv);
            rocTv = itemView.findViewById(R.id.roc_tv);
            delayView = itemView.findViewById(R.id.tv_delay);
        }

        @Override
        protected void bindData(int position, Object data) {
            super.bindData(position, data);
            QuoteItem item = getItem(position);
            if (item != null) {
                nameTv.setText(item.stockName);
                codeTv.setText(item.stockCode);
                prePriceTv.setTextColor(item.riseFallColor);
                prePriceTv.setText(item.volumeText);

                // Lists for USPRE_ALL show extraInfoA in this column; every other market type
                // shows extraInfoB.
                if ("USPRE_ALL".equals(marketType)) {
                    closePriceTv.setText(item.extraInfoA);
                } else {
                    closePriceTv.setText(item.extraInfoB);
                }

                rocTv.setText(item.turnoverText);
                rocTv.setTextColor(item.riseFallColor);

                if (permissionState == 0) {
                    delayView.setVisibility(View.VISIBLE);
                } else {
                    delayView.setVisibility(View.GONE);
                }
            } else {
                // There is no item at this position, such as a header position or an index past
                // dataList. The row shows placeholders in the neutral change color and hides the
                // delay marker.
                int riseColor = QuoteFormatter.getChangeColor(0.0);
                nameTv.setText("--");
                codeTv.setText("--");
                prePriceTv.setText("--");
                closePriceTv.setText("--");
                rocTv.setText("--");
                rocTv.setTextColor(riseColor);

                delayView.setVisibility(View.GONE);
            }
        }
    }

    public void setPermissionState(int permissionState) {
        this.permissionState = permissionState;
    }

    // ==========Begin List

    public void setDataWithOffset(int headerCount, int itemCount, List<QuoteItem> dataList) {
        this.headerCount = headerCount;
        this.itemCount = itemCount;
        setDataList(dataList);
    }

    @Override
    public QuoteItem getItem(int position) {
        // Header rows come first. With headerCount 1, position 1 reads dataList[0] and position 0
        // returns null.
        int idx = position - headerCount;
        if (dataList != null && idx >= 0 && idx < dataList.size()) {
            return dataList.get(idx);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // With permissionState 1 and at least 20 rows, one extra row is reported for the tip, so
        // 20 rows become 21 and 19 rows stay 19.
        if (permissionState == 1 && itemCount >= 20) {
            return itemCount + 1;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With permissionState 1, every position from 20 onward gets tip type 1. With itemCount
        // 20, that is exactly the added row at position 20.
        if (permissionState == 1) {
            if (position >= 20) {
                return 1;
            }
        }
        return super.getItemViewType(position);
    }

    // ==========End List

    public List<QuoteItem> getStockList() {
        return dataList;
    }
}
