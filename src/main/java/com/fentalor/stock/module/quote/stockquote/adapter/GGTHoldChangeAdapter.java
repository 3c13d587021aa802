/*
 * Shows each period's holding change as one row with three text views: the period built from a day
 * count, the volume change and the ratio change. Both numbers are coloured by
 * CommonUtils.getChangeColor from their own value, so the two colours can differ within a row.
 * setData replaces the whole list and redraws every row.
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
import com.fentalor.stock.module.quote.api.response.GGTHoldChangeResponse;
import com.fentalor.stock.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import app.finance.QuoteFormatter;
import app.util.CommonUtils;

/** Stock Connect holding changes by period: the period, the shares bought or sold, the ratio's change. */
public class GGTHoldChangeAdapter extends RecyclerView.Adapter<GGTHoldChangeAdapter.ViewHolder> {

    private final Context context;
    /**
     * Starts empty so getItemCount returns 0 before any data arrives.
     */
    private List<GGTHoldChangeResponse.ListBean> list = new ArrayList<>();

    public GGTHoldChangeAdapter(Context context) {
        this.context = context;
    }

    public void setData(GGTHoldChangeResponse data) {
        // A null response or a null list inside it gives an empty list; otherwise the response's
        // list is kept as it is, with no copy made here.
        list = data == null || data.getList() == null ? new ArrayList<>() : data.getList();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ggt_hold_change, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GGTHoldChangeResponse.ListBean item = list.get(position);
        // The day count is the format argument of the ggt_change_days string.
        holder.periodTv.setText(ResourceUtils.getFormattedString(R.string.ggt_change_days, item.getDays()));
        holder.volumeTv.setText(QuoteFormatter.formatWithUnit(item.getChangeVolume(), 2, true));
        holder.volumeTv.setTextColor(CommonUtils.getChangeColor(item.getChangeVolume()));
        // The percent sign is added here, after the signed number.
        holder.ratioTv.setText(QuoteFormatter.formatSigned(2, item.getChangeRatio(), true) + "%");
        holder.ratioTv.setTextColor(CommonUtils.getChangeColor(item.getChangeRatio()));
    }

    @Override
    public int getItemCount() {
        // Counts every row of the list; nothing here folds or limits it.
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView periodTv;
        final TextView volumeTv;
        final TextView ratioTv;

        ViewHolder(View itemView) {
            super(itemView);
            periodTv = itemView.findViewById(R.id.tv_ggt_period);
            volumeTv = itemView.findViewById(R.id.tv_ggt_change_volume);
            ratioTv = itemView.findViewById(R.id.tv_ggt_change_ratio);
        }
    }
}
