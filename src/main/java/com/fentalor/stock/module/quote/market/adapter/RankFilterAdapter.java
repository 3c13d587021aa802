/*
 * Supplies eight rank-filter labels to an AdapterView and highlights the one at selectedIndex.
 * Positions 0 to 6 use fixed labels. Position 7 uses a market-cap label that callers can replace
 * with setMarketCapLabel, and only that entry gets an arrow icon, shown white when it is selected.
 */
package com.fentalor.stock.module.quote.market.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

public class RankFilterAdapter extends BaseAdapter {

    private Context context;
    /**
     * Labels for positions 0 to 6; position 7 is not in this array and reads marketCapLabelRes.
     */
    private int[] labelResIds = new int[]{ //7
            R.string.optionalStockManager_roc,
            R.string.rank_speed_change_5,
            R.string.stock_detail_vol2,
            R.string.stock_detail_sum_trade2,
            R.string.main_inflow,
            R.string.net_inflow,
            R.string.stock_detail_turnover2
    };
    private Drawable arrowDrawable = ResourceUtils.getDrawable(R.drawable.ic_rank_filter_arrow);
    private Drawable arrowWhiteDrawable = ResourceUtils.getDrawable(R.drawable.ic_rank_filter_arrow_white);
    private int marketCapLabelRes = R.string.stock_detail_mkt_cap2;
    /**
     * Starts at 0, so the first label is highlighted at first. setSelectedIndex only stores the
     * value, and views show the change on their next getView.
     */
    private int selectedIndex;

    public RankFilterAdapter(Context context) {
        this.context = context;
    }

    public void setMarketCapLabel(int labelRes) {
        this.marketCapLabelRes = labelRes;
    }

    @Override
    public int getCount() {
        return 8;
    }

    public int getSelectedLabelRes() {
        // Any index of 7 or more maps to the market-cap label; for example, selectedIndex 7
        // returns marketCapLabelRes.
        return selectedIndex < 7 ? labelResIds[selectedIndex] : marketCapLabelRes;
    }

    @Override
    public Object getItem(int position) {
        // Entries are identified only by position and have no backing data object.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        FilterItemHolder holder;
        // A recycled view carries its FilterItemHolder in its tag, so findViewById runs only when
        // a row is first inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_rank_filter, viewGroup, false);
            holder = new FilterItemHolder();
            holder.nameView = view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (FilterItemHolder) view.getTag();
        }

        holder.nameView.setText(ResourceUtils.getString(position == 7 ? marketCapLabelRes : labelResIds[position]));
        // Positions 0 to 6 clear the trailing drawable each time, since a recycled view may last
        // have shown position 7 with its arrow.
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                position == 7 ? (position == selectedIndex ? arrowWhiteDrawable : arrowDrawable) : null, null);
        holder.nameView.setTextColor(ResourceUtils.getColorValue(position == selectedIndex ? R.color.white : R.color.colorAccent));
        holder.nameView.setBackground(ResourceUtils.getDrawable(position == selectedIndex ?
                R.drawable.shape_rank_filter_selected : R.drawable.shape_rank_filter_unselected));
        return view;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    static class FilterItemHolder {
        TextView nameView;
    }
}
