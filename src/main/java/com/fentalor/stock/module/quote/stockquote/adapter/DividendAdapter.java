/*
 * Turns each dividend item into one inflated row of three text views. The holder looks its views
 * up once, and bindItem reads the item at a position through getItemPosition and writes its fields
 * into those views.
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
import com.yx.basic.model.http.api.ashare.response.AshareDividendResponse;

/**
 * A股分红: one row a dividend, its year, plan and ex-dividend date.
 */
public abstract class DividendAdapter extends BaseProfileAdapter<RecyclerView.ViewHolder, AshareDividendResponse.DividendBean> {

    public DividendAdapter(Context context) {
        super(context);
    }

    /**
     * Needs a position inside the data list, since getItemPosition reads it straight from the
     * list; the getters' strings go into the views with no formatting or null handling here.
     */
    public void bindItem(ViewHolder holder, int position) {
        AshareDividendResponse.DividendBean dividend = getItemPosition(position);
        holder.yearTv.setText(dividend.getYear());
        holder.planTv.setText(dividend.getPlan());
        holder.exDateTv.setText(dividend.getExDate());
    }

    @Override
    protected RecyclerView.ViewHolder onCreateView(@NonNull ViewGroup parent) {
        // Inflates with attachToRoot false because RecyclerView adds the row view to the parent
        // itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dividend, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView yearTv;
        final TextView planTv;
        final TextView exDateTv;

        /**
         * Finding the views once here spares every later bind a lookup.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            yearTv = itemView.findViewById(R.id.tv_dividend_year);
            planTv = itemView.findViewById(R.id.tv_dividend_plan);
            exDateTv = itemView.findViewById(R.id.tv_dividend_ex_date);
        }
    }
}
