/*
 * Base adapter for a company's business breakdown, showing each segment's name, income and
 * percentage share beside a colored dot. Dot colors come from a resource array loaded once in the
 * constructor and are assigned by row position, repeating through the array.
 */
package com.fentalor.stock.module.quote.stockquote.adapter;

import app.util.CommonUtils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.yx.basic.model.http.api.ashare.response.MajorBusiness;

import app.finance.QuoteFormatter;

/**
 * 公司-业务构成
 */
public abstract class MajorBusinessAdapter<T extends MajorBusiness> extends BaseProfileAdapter<MajorBusinessAdapter
        .ViewHolder, T> {
    private int[] pieColors;

    public MajorBusinessAdapter(Context context, int listType) {
        super(context, listType);
        pieColors = context.getResources().getIntArray(R.array.pieColors);
    }

    public void bindView(ViewHolder holder, int position) {
        // mutate() gives this view its own drawable state, so recoloring one dot does not change
        // other rows that share the same background. The background must be a GradientDrawable, or
        // the cast fails.
        GradientDrawable drawable = (GradientDrawable) (holder.dotView.getBackground().mutate());
        // Colors repeat every pieColors.length rows: with 5 colors, row 7 takes color index 2. An
        // empty array would make this modulo throw.
        drawable.setColor(pieColors[position % pieColors.length]);
        holder.dotView.setBackground(drawable);
        holder.bind((MajorBusiness) getItemPosition(position));
    }

    @Override
    protected ViewHolder onCreateView(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_major_business, parent, false);
        return new ViewHolder(view);
    }

    public
    class ViewHolder extends RecyclerView.ViewHolder {
        public View dotView;
        public TextView nameTv;
        public TextView incomeTv;
        public TextView proportionTv;

        public ViewHolder(View itemView) {
            super(itemView);
            dotView = itemView.findViewById(R.id.dot_view);
            nameTv = itemView.findViewById(R.id.major_name_tv);
            incomeTv = itemView.findViewById(R.id.major_income_tv);
            proportionTv = itemView.findViewById(R.id.major_proportion_tv);
        }

        public
        <T extends MajorBusiness>
        void bind(T business) {
            nameTv.setText(business.getMajorBusiness());
            incomeTv.setText(QuoteFormatter.formatLargeNumber(business.getBusinessIncome()));
            proportionTv.setText(CommonUtils.formatFixed(2, business.getProportion()) + "%");
            // INVISIBLE hides the dot for a negative share but keeps its space in the layout.
            dotView.setVisibility(business.getProportion() >= 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
