/*
 * Backs a two-way scrolling rank table whose length is the full rank size, while only one page of
 * rows, starting at offset, is held. getItem maps an adapter position into that page and gives
 * null outside it. In that case the view holder fills every cell with dashes. setCurrentTab picks
 * which range's change goes into the leading range column and rebinds everything; quotePermission
 * is read at bind time without a refresh.
 */
package com.fentalor.stock.module.quote.market.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.QuoteItem;
import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter;
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder;
import com.yx.quote.domainmodel.model.quote.data.QuoteData;

import java.util.ArrayList;
import java.util.List;

import app.finance.QuoteFormatter;

/**
 * Stocks ranked by their change over a range (5 min, 5/10/30/60/120/250 days, 52 weeks): one page
 * of rows from offset out of total; the chosen range (currentTab) leads the columns and its own
 * column is hidden, as in the header.
 */
public class RangeRankAdapter extends HVSRecyclerAdapter<QuoteItem> {

    /**
     * Column views in range order; index i here matches case i of rangeChange, so the two must be
     * edited together.
     */
    private static final int[] RANGE_COLUMNS = {R.id.tv_min5, R.id.tv_day5, R.id.tv_day10, R.id.tv_day30,
            R.id.tv_day60, R.id.tv_day120, R.id.tv_day250, R.id.tv_week52};

    private int offset = 0;
    private int total = 0;
    private int currentTab = 0;
    private int quotePermission = 0;

    public RangeRankAdapter(Context context) {
        super(context, new ArrayList<>(), R.layout.item_range_rank, R.id.scroll_layout);
    }

    /**
     * Called per loaded page; rows must be the page that begins at offset, since getItem indexes
     * them by position minus offset.
     */
    public void setPageData(int offset, int total, List<QuoteItem> rows) {
        this.offset = offset;
        this.total = total;
        setDataList(rows);
    }

    /** The loaded page's rows. */
    public List<QuoteItem> getRows() {
        return dataList;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        // A full rebind, since every row's leading range value and hidden column depend on the
        // tab.
        notifyDataSetChanged();
    }

    /** Levels of 1 and below mark the rows as delayed. */
    public void setQuotePermission(int quotePermission) {
        // Stored only; rows pick it up at their next bind.
        this.quotePermission = quotePermission;
    }

    @Override
    public QuoteItem getItem(int position) {
        // Example: offset 40 and position 45 give index 5, the sixth held row; position 30 gives
        // -10 and so null.
        int index = position - offset;
        return dataList != null && index >= 0 && index < dataList.size() ? dataList.get(index) : null;
    }

    @Override
    public int getItemCount() {
        return total;
    }

    @Override
    protected HVSRecyclerViewHolder createViewHolder(View itemView, int viewType) {
        return new RangeViewHolder(itemView);
    }

    // The change over range index 0..7, in percent
    private static double rangeChange(QuoteData data, int range) {
        switch (range) {
            case 1: return data.pctChg5day;
            case 2: return data.pctChg10day;
            case 3: return data.pctChg30day;
            case 4: return data.pctChg60day;
            case 5: return data.pctChg120day;
            case 6: return data.pctChg250day;
            case 7: return data.pctChg1year;
            // Index 0, and any index outside 1..7, reads accer, the value shown in the tv_min5
            // column.
            default: return data.accer;
        }
    }

    private class RangeViewHolder extends HVSRecyclerViewHolder {

        RangeViewHolder(View itemView) {
            super(itemView);
        }

        private void text(int id, String text, Integer color) {
            TextView tv = itemView.findViewById(id);
            tv.setText(text);
            if (color != null) {
                tv.setTextColor(color);
            }
        }

        @Override
        protected void bindData(int position, Object bundle) {
            super.bindData(position, bundle);
            QuoteItem item = getItem(position);
            QuoteData data = item == null ? null : QuoteFormatter.getQuoteData(item.quoteInfo);
            // The delay tag depends only on the permission level, so it is set even for dashed
            // rows.
            itemView.findViewById(R.id.tv_delay).setVisibility(quotePermission <= 1 ? View.VISIBLE : View.GONE);
            for (int i = 0; i < RANGE_COLUMNS.length; i++) {
                // The selected range's own column is hidden because its value already shows in
                // tv_range.
                itemView.findViewById(RANGE_COLUMNS[i]).setVisibility(i == currentTab ? View.GONE : View.VISIBLE);
            }
            if (data == null) {
                // Rows outside the loaded page show dashes in the color of a zero change.
                int flat = QuoteFormatter.getChangeColor(0.0);
                text(R.id.stock_name_tv, "--", null);
                text(R.id.stock_code_tv, "--", null);
                for (int id : new int[]{R.id.tv_range, R.id.tv_price, R.id.tv_roc, R.id.tv_change, R.id.tv_amount, R.id.tv_ask}) {
                    text(id, "--", flat);
                }
                for (int id : RANGE_COLUMNS) {
                    text(id, "--", flat);
                }
                return;
            }
            int color = QuoteFormatter.getChangeColor(data.change);
            text(R.id.stock_name_tv, item.stockName, null);
            // The code is joined to the market in capitals, e.g. code 700 and market hk give
            // 700.HK.
            text(R.id.stock_code_tv, item.stockCode + "." + item.marketCode.toUpperCase(), null);
            double range = rangeChange(data, currentTab);
            // The range cell takes its color from the range's own change, not from the day's
            // change that colors price, rate and change.
            text(R.id.tv_range, QuoteFormatter.formatRoc(range), QuoteFormatter.getChangeColor(range));
            text(R.id.tv_price, QuoteFormatter.formatPrice(item.quoteInfo), color);
            text(R.id.tv_roc, QuoteFormatter.formatRoc(item.quoteInfo), color);
            text(R.id.tv_change, QuoteFormatter.formatPrice(data.change, item.quoteInfo.getPrice_base()), color);
            text(R.id.tv_amount, item.amountText, null);
            text(R.id.tv_ask, item.askText, null);
            for (int i = 0; i < RANGE_COLUMNS.length; i++) {
                double value = rangeChange(data, i);
                text(RANGE_COLUMNS[i], QuoteFormatter.formatRoc(value), QuoteFormatter.getChangeColor(value));
            }
        }
    }
}
