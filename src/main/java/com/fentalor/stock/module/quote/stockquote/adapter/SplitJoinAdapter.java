/*
 * Shows spin-off listing records, one per row, each with an announcement date, an effective date
 * and a description. The layout of the two date columns depends on the market string given through
 * setMarket, which every row bind reads.
 */
package com.fentalor.stock.module.quote.stockquote.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.api.response.ProfileDetailResponse;

/**
 * 分拆上市
 */
public class SplitJoinAdapter extends BaseProfileAdapter<SplitJoinAdapter.SplitJoinViewHolder, ProfileDetailResponse.SplitShareBean> {
    /**
     * Null until setMarket is called. Null, or any value other than exactly "us", counts as
     * non-US: the announcement date is shown and the effective date is aligned to the end.
     */
    private String market;

    public SplitJoinAdapter(Context context, int listType) {
        super(context, listType);
    }

    @Override
    protected void onBindView(SplitJoinViewHolder holder, int position) {
        ProfileDetailResponse.SplitShareBean splitShareBean = mDataList.get(position);
        //美股不显示公告日且生效日期居左显示
        holder.announcementDayTv.setVisibility(TextUtils.equals("us", market) ? View.GONE : View.VISIBLE);
        holder.effectiveDateTv.setGravity(TextUtils.equals("us", market) ? Gravity.START : Gravity.END);
        // The announcement text is set even while its view is hidden, so the row is complete if
        // the market later changes.
        holder.announcementDayTv.setText(splitShareBean.getDirDeciPublDate());
        holder.effectiveDateTv.setText(splitShareBean.getEffectDate());
        holder.descriptionTv.setText(splitShareBean.getStatements());
    }


    /**
     * Does not refresh the list, so call it before data is bound or refresh afterwards.
     */
    public void setMarket(String market) {
        this.market = market;
    }

    @Override
    protected SplitJoinViewHolder onCreateView(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_split_join, parent, false);
        return new SplitJoinViewHolder(view);
    }

    /**
     * Static because it uses nothing from the adapter instance.
     */
    static class SplitJoinViewHolder extends RecyclerView.ViewHolder {
        private TextView announcementDayTv;
        private TextView effectiveDateTv;
        private TextView descriptionTv;

        public SplitJoinViewHolder(@NonNull View itemView) {
            super(itemView);
            announcementDayTv = itemView.findViewById(R.id.tv_announcement_day);
            effectiveDateTv = itemView.findViewById(R.id.tv_effective_date);
            descriptionTv = itemView.findViewById(R.id.tv_program_description);
        }
    }
}
