/*
 * Binds stock ranking rows to a horizontally scrolling list built on HVSRecyclerAdapter, with four
 * row layouts chosen by mode flags. setData sets the header offset and the reported row count, and
 * getItem maps positions back to dataList. bindData fills only as many columns as the current mode
 * uses, stopping early in port and constituent modes. When tipEnabled is set and there are at
 * least 20 rows, one extra permission-delay tip row is appended. The flags are read on every
 * view-type and bind call, so they affect rows created or bound after they change.
 */
package com.fentalor.stock.module.quote.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.QuoteItem;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter;
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder;

import java.util.List;

public class StockRankAdapter extends HVSRecyclerAdapter<QuoteItem> {

    /**
     * Row count reported to the list, not counting the tip row. It may exceed dataList's size, and
     * the extra rows then bind as placeholders.
     */
    private int itemCount = 0;
    private int headerCount = 0;
    private boolean showDelay = false;
    private boolean tipEnabled = false;
    private boolean constituentMode = false;
    private boolean portMode = false;
    private boolean etfMode = false;

    public StockRankAdapter(Context context, String marketType) {
        super(context, null, R.layout.layout_stocks_rank_item, R.id.scroll_layout);
    }

    @Override
    @NonNull
    public HVSRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 2 to 4 reuse StockRankViewHolder with their own layouts and get the click listener
        // attached here. Type 1 is the tip row and is created without a listener.
        if (viewType == 1) {
            return new StockRankTipViewHolder(inflater.inflate(R.layout.item_bmp_tip, parent, false));
        }
        if (viewType == 2) {
            HVSRecyclerViewHolder viewHolder = new StockRankViewHolder(inflater.inflate(R.layout.layout_stocks_consituent_rank_item, parent, false));
            viewHolder.setListener(innerClickListener);
            return viewHolder;
        }
        if (viewType == 3) {
            HVSRecyclerViewHolder viewHolder = new StockRankViewHolder(inflater.inflate(R.layout.layout_stocks_rank_item_port, parent, false));
            viewHolder.setListener(innerClickListener);
            return viewHolder;
        }
        if (viewType == 4) {
            HVSRecyclerViewHolder viewHolder = new StockRankViewHolder(inflater.inflate(R.layout.layout_stocks_rank_etf_item, parent, false));
            viewHolder.setListener(innerClickListener);
            return viewHolder;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected HVSRecyclerViewHolder createViewHolder(View itemView, int currentOffset) {
        return new StockRankViewHolder(itemView);
    }

    /**
     * The tip text never changes, so it is set once when the holder is created.
     */
    private static class StockRankTipViewHolder extends HVSRecyclerViewHolder {

        StockRankTipViewHolder(@NonNull View itemView) {
            super(itemView);
            TextView tipTv = itemView.findViewById(R.id.tv_bmp);
            tipTv.setText(R.string.tip_quote_permission_delay);
        }
    }

    private class StockRankViewHolder extends HVSRecyclerViewHolder {

        private View delayView;
        private TextView nameTv, codeTv, priceTv, rocTv, changeTv, volumeTv, amountTv, turnoverRateTv,
                peRatioTv, ampTv, marketValueTv, volumeRatioTv, pbRatioTv, speedChangeTv,
                mainInflowTv, netInflowTv, dividendYieldTv;

        public StockRankViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.stock_name_tv);
            codeTv = itemView.findViewById(R.id.stock_code_tv);
            priceTv = itemView.findViewById(R.id.now_tv);
            rocTv = itemView.findViewById(R.id.roc_tv);
            changeTv = itemView.findViewById(R.id.change_tv);
            volumeTv = itemView.findViewById(R.id.volume_tv);
            amountTv = itemView.findViewById(R.id.amount_tv);
            turnoverRateTv = itemView.findViewById(R.id.turnover_rate_tv);
            peRatioTv = itemView.findViewById(R.id.pe_ratio_tv);
            ampTv = itemView.findViewById(R.id.amp_tv);
            marketValueTv = itemView.findViewById(R.id.market_value_tv);
            volumeRatioTv = itemView.findViewById(R.id.volume_ratio_tv);
            pbRatioTv = itemView.findViewById(R.id.pb_ratio_tv);
            delayView = itemView.findViewById(R.id.tv_delay);
            speedChangeTv = itemView.findViewById(R.id.speed_change_tv);
            mainInflowTv = itemView.findViewById(R.id.main_in_flow_tv);
            netInflowTv = itemView.findViewById(R.id.net_in_flow_tv);
            dividendYieldTv = itemView.findViewById(R.id.dividend_yield_tv);
        }

        @Override
        protected void bindData(int position, Object data) {
            super.bindData(position, data);
            QuoteItem item = getItem(position);
            if (item != null) {
                nameTv.setText(item.stockName);
                // The market suffix is upper-cased: stockCode "00700" with marketCode "hk" gives
                // "00700.HK".
                codeTv.setText(item.stockCode + "." + item.marketCode.toUpperCase());
                if (showDelay) {
                    delayView.setVisibility(View.VISIBLE);
                } else {
                    delayView.setVisibility(View.GONE);
                }
                priceTv.setText(item.volumeText);
                priceTv.setTextColor(item.riseFallColor);
                rocTv.setText(item.turnoverText);
                rocTv.setTextColor(item.riseFallColor);

                // In port mode only name, code, price and change are bound, so binding stops here.
                if (portMode) {
                    return;
                }

                changeTv.setText(item.highText);
                changeTv.setTextColor(item.riseFallColor);
                volumeTv.setText(item.lowText);
                amountTv.setText(item.openText);
                turnoverRateTv.setText(item.prevCloseText);
                peRatioTv.setText(item.amountText);
                ampTv.setText(item.bidText);
                marketValueTv.setText(item.askText);
                pbRatioTv.setText(item.epsText);
                // Constituent mode stops here, leaving the last five views unbound. etfMode is not
                // checked, so an ETF row with constituentMode also set binds only up to this
                // point.
                if (constituentMode) {
                    return;
                }
                volumeRatioTv.setText(item.peText);
                dividendYieldTv.setText(item.turnoverRateText);
                speedChangeTv.setText(item.rangeText);
                // The speed-change text takes its color from accerLevel, not from riseFallColor.
                speedChangeTv.setTextColor(item.accerLevel);
                netInflowTv.setText(item.fiveDayText);
                mainInflowTv.setText(item.tenDayText);
            } else {
                // Placeholder row for a header position or an index past dataList. It applies the
                // same port and constituent cut-offs as the data branch, so it resets the same
                // views.
                int riseColor = YxUtils.getChangeColorRes(0.0);
                nameTv.setText("--");
                codeTv.setText("--");
                delayView.setVisibility(View.GONE);
                priceTv.setText("--");
                priceTv.setTextColor(riseColor);
                rocTv.setText("--");
                rocTv.setTextColor(riseColor);

                if (portMode) {
                    return;
                }

                changeTv.setText("--");
                changeTv.setTextColor(riseColor);
                volumeTv.setText("--");
                amountTv.setText("--");
                turnoverRateTv.setText("--");
                peRatioTv.setText("--");
                ampTv.setText("--");
                marketValueTv.setText("--");
                pbRatioTv.setText("--");
                if (constituentMode) {
                    return;
                }
                volumeRatioTv.setText("--");
                dividendYieldTv.setText("--");
                speedChangeTv.setText("--");
                netInflowTv.setText("--");
                mainInflowTv.setText("--");
            }
        }
    }

    // ==========Begin List
    public void setData(int headerCount, int itemCount, List<QuoteItem> dataList) {
        this.headerCount = headerCount;
        this.itemCount = itemCount;
        setDataList(dataList);
    }

    /**
     * With headerCount 2, position 5 gives index 3. Header positions give negative indexes, which
     * getItem turns into null.
     */
    public int positionToIndex(int position) {
        return position - headerCount;
    }

    @Override
    public QuoteItem getItem(int position) {
        int idx = positionToIndex(position);
        if (dataList != null && idx >= 0 && idx < dataList.size()) {
            return dataList.get(idx);
        }
        return null;
    }

    public void setTipEnabled(boolean tipEnabled) {
        this.tipEnabled = tipEnabled;
    }

    public void setConstituentMode(boolean constituentMode) {
        this.constituentMode = constituentMode;
    }

    public void setPortMode(boolean portMode) {
        this.portMode = portMode;
    }

    public void setEtfMode(boolean etfMode) {
        this.etfMode = etfMode;
    }

    @Override
    public int getItemCount() {
        // With the tip enabled and at least 20 rows, the count grows by one for the tip: 25 rows
        // report 26, while 19 rows report 19.
        if (tipEnabled && itemCount >= 20) {
            return itemCount + 1;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The tip check runs first, so the extra last row becomes a tip row in any mode.
        if (tipEnabled) {
            // The tip sits at position itemCount, one past the last regular row, and that position
            // exists only because getItemCount added it.
            if (itemCount >= 20 && position == itemCount) {
                return 1;
            }
        }

        // Layouts are chosen in the order ETF, constituent, port, so when several flags are set
        // the first true one decides.
        if (etfMode) return 4;
        if (constituentMode) return 2;//成分股
        if (portMode) return 3;
        return super.getItemViewType(position);
    }

    // ==========End List

    public List<QuoteItem> getStockList() {
        return dataList;
    }

    public void setShowDelay(boolean showDelay) {
        this.showDelay = showDelay;
    }
}
