/*
 * Backs a horizontally scrolling list of margin-trading quote rows in which only a window of the
 * full list is loaded at a time. setDataWithOffset stores the window's starting position, the
 * total row count and the loaded data together. getItem subtracts the offset to reach the loaded
 * data and returns null outside it, so those rows show "--" placeholders. The mode field decides
 * two things: in mode 1 one tip row is appended after at least 20 rows, and in mode 0 bound rows
 * show the delay badge.
 */
package com.fentalor.stock.module.quote.market.margin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.QuoteItem;
import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter;
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.finance.QuoteFormatter;

public class MarginStockAdapter extends HVSRecyclerAdapter<QuoteItem> {

    //列表条数
    private int itemCount = 0;
    //数据偏移量
    private int offset = 0;
    //为1时超过20条追加提示行，为0时显示延时标识
    private int mode = 0;

    /**
     * Rows inflate margin_stock_list_item, and the base adapter also receives the scroll_layout id
     * from inside that layout.
     */
    public MarginStockAdapter(Context context, ArrayList<QuoteItem> list) {
        super(context, list, R.layout.margin_stock_list_item, R.id.scroll_layout);
    }


    @Override
    public HVSRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only getItemViewType returns type 1, for the appended tip row, so that row gets its own
        // layout and holder while every other type goes to the base adapter.
        if (viewType == 1) {
            return new TipViewHolder(inflater.inflate(R.layout.item_bmp_tip, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Only stores the value and triggers no refresh, so the row count and the delay badges follow
     * it only when the list next queries and rebinds.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        // The count comes from itemCount, not from the loaded list, so rows beyond the loaded
        // window still exist. For example, mode 1 with itemCount 20 gives 21 positions and
        // position 20 is the tip, while itemCount 19 gives 19 positions and no tip.
        if (mode == 1 && itemCount >= 20) {
            return itemCount + 1;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {

        // In mode 1, only the appended row after at least 20 rows gets view type 1.
        if (mode == 1 && itemCount >= 20 && position == itemCount) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public QuoteItem getItem(int position) {
        // With offset 40, position 45 reads dataList index 5, while position 39 becomes -1 and
        // yields null, as does any index at or past the list size or a null list.
        QuoteItem quoteItem = null;
        position = position - offset;
        if (dataList != null && position >= 0 && position < dataList.size()) {
            quoteItem = dataList.get(position);
        }
        return quoteItem;
    }

    @Override
    protected HVSRecyclerViewHolder createViewHolder(View view, int viewType) {
        return new StockViewHolder(view);
    }

    private class StockViewHolder extends HVSRecyclerViewHolder {

        private TextView nameTv;
        private TextView codeTv;
        private TextView priceTv;
        private TextView rocTv;
        private TextView changeTv;
        private TextView volumeTv;
        private TextView amountTv;
        private TextView turnoverRateTv;
        private TextView peRatioTv;
        private TextView ampTv;
        private TextView marketValueTv;
        private TextView volumeRatioTv;
        private TextView marginRatioTv;
        private View delayView;

        public StockViewHolder(View view) {
            super(view);
            nameTv = (TextView) view.findViewById(R.id.stock_name_tv);
            codeTv = (TextView) view.findViewById(R.id.stock_code_tv);
            priceTv = (TextView) view.findViewById(R.id.now_tv);
            rocTv = (TextView) view.findViewById(R.id.roc_tv);
            marginRatioTv = (TextView) view.findViewById(R.id.tv_margin_ratio);
            changeTv = (TextView) view.findViewById(R.id.change_tv);
            volumeTv = (TextView) view.findViewById(R.id.volume_tv);
            amountTv = (TextView) view.findViewById(R.id.amount_tv);
            turnoverRateTv = (TextView) view.findViewById(R.id.turnover_rate_tv);
            peRatioTv = (TextView) view.findViewById(R.id.pe_ratio_tv);
            ampTv = (TextView) view.findViewById(R.id.amp_tv);
            marketValueTv = (TextView) view.findViewById(R.id.market_value_tv);
            volumeRatioTv = (TextView) view.findViewById(R.id.volume_ratio_tv);
            delayView = view.findViewById(R.id.tv_delay);
        }

        @Override
        protected void bindData(int position, Object data) {
            super.bindData(position, data);
            // Reads through the adapter's getItem so the offset applies; a null result, meaning
            // the row is outside the loaded window, falls to the placeholder branch.
            QuoteItem item = MarginStockAdapter.this.getItem(position);
            if (item != null) {
                nameTv.setText(item.stockName);
                // The code is the stock code joined to the upper-cased market code, so "600000"
                // and "sh" display as "600000.SH".
                codeTv.setText(item.stockCode + "." + item.marketCode.toUpperCase());
                priceTv.setText(item.volumeText);
                rocTv.setText(item.turnoverText);
                changeTv.setText(item.highText);
                // The same rise/fall color is applied to the three cells filled just above.
                priceTv.setTextColor(item.riseFallColor);
                changeTv.setTextColor(item.riseFallColor);
                rocTv.setTextColor(item.riseFallColor);
                marginRatioTv.setText(item.marginText);
                volumeTv.setText(item.lowText);
                amountTv.setText(item.openText);
                turnoverRateTv.setText(item.prevCloseText);
                peRatioTv.setText(item.amountText);
                ampTv.setText(item.bidText);
                marketValueTv.setText(item.askText);
                volumeRatioTv.setText(item.peText);
                // Mode 0 shows the delay badge and any other mode hides it, so a recycled row
                // never keeps the previous row's state.
                if (mode == 0) {
                    delayView.setVisibility(View.VISIBLE);
                } else {
                    delayView.setVisibility(View.GONE);
                }
            } else {
                // Placeholder rows take the color getChangeColor returns for a zero change, which
                // replaces any rise/fall color left on a recycled row.
                int color = QuoteFormatter.getChangeColor(0d);
                nameTv.setText("--");
                codeTv.setText("--");
                priceTv.setText("--");
                changeTv.setText("--");
                rocTv.setText("--");
                marginRatioTv.setText("--");
                priceTv.setTextColor(color);
                changeTv.setTextColor(color);
                rocTv.setTextColor(color);
                volumeTv.setText("--");
                amountTv.setText("--");
                turnoverRateTv.setText("--");
                peRatioTv.setText("--");
                ampTv.setText("--");
                marketValueTv.setText("--");
                volumeRatioTv.setText("--");
                // The badge is hidden on placeholder rows in every mode.
                delayView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * offset is the list position of the first loaded element, and itemCount is the total row
     * count, which may exceed list.size(). For example, offset 40, itemCount 100 and 20 elements
     * fill positions 40 to 59, and every other row shows "--". Both fields are set before
     * setDataList so that anything the base does with the new data already sees them.
     */
    public void setDataWithOffset(int offset, int itemCount, List<QuoteItem> list) {
        this.offset = offset;
        this.itemCount = itemCount;
        setDataList(list);
    }


    /**
     * Returns the list the adapter itself reads, that is, the loaded window, not one list covering
     * every row.
     */
    public List<QuoteItem> getStockList() {
        return dataList;
    }


    /**
     * Adds no views or binding to the base holder, so the tip row shows its inflated layout
     * unchanged.
     */
    private class TipViewHolder extends HVSRecyclerViewHolder {

        public TipViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
