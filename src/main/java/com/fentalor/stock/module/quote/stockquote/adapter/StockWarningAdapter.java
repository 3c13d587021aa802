/*
 * Shows stock alert entries, each row holding the stock's name, quote figures and a nested list of
 * its alert conditions. StockWarningViewHolder.bind turns the entry's notification beans and then
 * its form beans into ConditionItems for that row's own ConditionAdapter. The expanded state of a
 * row with more than three conditions lives on the StockWarningResponse, so it survives view
 * recycling. Edit opens StockWarningActivity for the stock; delete asks for confirmation, then
 * passes the stock's market and code to the StockClickListener.
 */
package com.fentalor.stock.module.quote.stockquote.adapter;

import app.finance.QuoteFormatter;
import app.util.CommonUtils;

import dialogs.DialogHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.StockWarningActivity;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.adapter.SimpleRecyclerAdapter;
import com.yx.basic.model.http.api.stock.remind.response.StockWarningResponse;
import com.yx.basic.model.http.api.stock.remind.response.StockWarningResponse.StockFormsBean;
import com.yx.basic.model.http.api.stock.remind.response.StockWarningResponse.StockNtfsBean;
import com.yx.quote.domainmodel.model.Stock;

import java.util.ArrayList;
import java.util.List;

import warning.WarningUnitHelper;

public class StockWarningAdapter extends SimpleRecyclerAdapter<StockWarningAdapter.StockWarningViewHolder, StockWarningResponse> {

    /**
     * Within this adapter, onStockClick is called only after the user confirms the delete dialog
     * on a row, and it receives that row's market and code.
     */
    public interface StockClickListener {
        void onStockClick(String market, String code);
    }

    private StockClickListener listener;

    public StockWarningAdapter(Context context) {
        super(context);
    }

    public void setListener(StockClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindView(StockWarningViewHolder holder, int position) {
        StockWarningResponse data = mDataList.get(position);
        holder.bind(position, data);
    }

    @Override
    protected StockWarningViewHolder onCreateView(@NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View  view = inflater.inflate(R.layout.item_stock_remind, parent, false);
        StockWarningViewHolder holder = new StockWarningViewHolder(view);
        return holder;
    }

    /**
     * One display-ready condition built from either bean type, so the nested list handles
     * notifications and forms alike. Anything bind does not recognise leaves the defaults:
     * notifyType 1 and empty text.
     */
    public static class ConditionItem{
        public String id;
        public int type;
        public boolean isActive;
        public double value;
        public String valueText = "";
        public String unit= "";
        public int notifyType = 1;

        /**
         * Fills this item in place and returns it, so callers can create and bind in one
         * expression. Null, or an object of any other type, matches neither instanceof test and
         * leaves every field at its default.
         */
        public ConditionItem bind(Object data){
            if(data instanceof StockNtfsBean){
                StockNtfsBean bean = (StockNtfsBean) data;
                id = bean.getId();
                type = bean.getNtfType();
                notifyType = bean.getNotifyType();
                // Only status 2 counts as active; any other status value renders the condition as
                // inactive.
                isActive = bean.getStatus() == 2;
                value = bean.getNtfValue();
                // The raw value is divided by the type's unit scale, then formatted with the type's
                // decimal count. For example, a scale of 100 turns a raw 1500 into 15 before
                // formatting, and the unit name is appended when bound.
                valueText = CommonUtils.formatFixed(WarningUnitHelper.getDecimalDigits(type), bean.getNtfValue() / WarningUnitHelper.getUnitScale(type));
                unit = WarningUnitHelper.getUnitText(type);
            }else if(data instanceof StockFormsBean){
                // Form conditions carry no numeric value, so value, valueText and unit keep their
                // defaults and the value column shows an empty string.
                StockFormsBean bean = (StockFormsBean) data;
                id = bean.getId();
                type = bean.getFormShowType();
                notifyType = bean.getNotifyType();
                isActive = bean.getStatus() == 2;
            }
            return this;
        }
    }

    /**
     * Inner list for one stock row. Its constructor is private, so only code in this file creates
     * it, one per StockWarningViewHolder.
     */
    static class ConditionAdapter extends BaseProfileAdapter<ConditionAdapter.ConditionViewHolder, ConditionItem> {

        private ConditionAdapter(Context context) {
            super(context);
        }

        @Override
        protected void onBindView(ConditionViewHolder holder, int position) {
            ConditionItem data = mDataList.get(position);
            holder.bind(data);
        }

        @Override
        protected ConditionViewHolder onCreateView(@NonNull ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View  view = inflater.inflate(R.layout.item_stock_remind_child, parent, false);
            ConditionViewHolder holder = new ConditionViewHolder(view);
            return holder;
        }

        static class ConditionViewHolder extends RecyclerView.ViewHolder {

            TextView conditionNameTv;
            TextView frequencyTv;
            TextView valueTv;
            ImageView optionIv;
            TextView statusTv;


            public ConditionViewHolder(View itemView) {
                super(itemView);
                conditionNameTv = itemView.findViewById(R.id.condition_name_tv);
                frequencyTv = itemView.findViewById(R.id.condition_frequency_tv);
                valueTv = itemView.findViewById(R.id.condition_value_tv);
                optionIv = itemView.findViewById(R.id.warning_option_iv);
                statusTv = itemView.findViewById(R.id.condition_status_tv);
            }


            public void bind(ConditionItem data) {
                // Active and inactive conditions differ only in the colour of the name and value
                // texts and in whether the status label is visible.
                int colorId = data.isActive ?  R.color.dark_second_text_color : R.color.dark_default_text_color;
                int color =  ResourceUtils.getColorValue(colorId);
                conditionNameTv.setText(WarningUnitHelper.getTypeName(data.type));
                conditionNameTv.setTextColor(color);
                frequencyTv.setText(WarningUnitHelper.getNotifyTypeText(data.notifyType));
                valueTv.setText(data.valueText + data.unit);
                valueTv.setTextColor(color);
                optionIv.setImageDrawable(WarningUnitHelper.getIcon(data.type));
                statusTv.setVisibility(data.isActive ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Non-static, so it reads the outer adapter's mContext and listener directly. Each holder
     * builds its nested RecyclerView and ConditionAdapter once, and every bind only replaces that
     * adapter's data.
     */
    class StockWarningViewHolder extends RecyclerView.ViewHolder {

        private TextView stockNameTv;
        private TextView priceTv;
        private TextView riseTv;
        private TextView chgTv;

        private View editView;
        private View deleteView;
        private ImageView moreView;

        private ConditionAdapter conditionAdapter;

        public StockWarningViewHolder(View itemView) {
            super(itemView);
            stockNameTv = itemView.findViewById(R.id.stock_name_tv);
            priceTv = itemView.findViewById(R.id.stock_price_tv);
            riseTv = itemView.findViewById(R.id.stock_rise_price_tv);
            chgTv = itemView.findViewById(R.id.stock_chg_tv);
            RecyclerView remindRv = itemView.findViewById(R.id.recycler_view);
            remindRv.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            remindRv.setFocusableInTouchMode(false);
            conditionAdapter = new ConditionAdapter(mContext);
            remindRv.setAdapter(conditionAdapter);

            editView = itemView.findViewById(R.id.warning_edit_iv);
            deleteView = itemView.findViewById(R.id.warning_del_iv);
            moreView = itemView.findViewById(R.id.warning_more_iv);
        }


        /**
         * Casts mContext to Activity for the dialog, so the adapter must be created with an
         * Activity context. Confirming passes this row's market and code to the listener;
         * cancelling runs doNothing.
         */
        private void onDeleteClick(StockWarningResponse data, View view){
            DialogHelper.showCancelableDialog((Activity)mContext, String.format(mContext.getString(R.string.tip_for_delete_remind),data.getStockName()), () -> {
                notifyStockClick(data);
            }, this::doNothing);
        }
        private void doNothing(){
            //nothing
        }

        private void notifyStockClick(StockWarningResponse data){
            if (listener != null) {
                listener.onStockClick(data.getStockMarket(), data.getStockCode());
            }
        }

        /**
         * Builds a Stock from the row's market and code and sends it to StockWarningActivity as a
         * parcelable extra under EXTRA_STOCK.
         */
        private void openStockDetail(StockWarningResponse data, View view){
            Intent intent = new Intent(mContext, StockWarningActivity.class);
            Bundle bundle = new Bundle();
            Stock stock = Stock.newStock(data.getStockMarket(), data.getStockCode());
            bundle.putParcelable(StockWarningActivity.EXTRA_STOCK, stock);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
        /**
         * The flag lives on the data object rather than the holder, so it stays with the entry
         * when views are recycled. notifyItemChanged reruns bind, which picks the show mode and
         * arrow from the flag.
         */
        private void toggleExpanded(StockWarningResponse data, int pos, View v){
            data.setExpanded(!data.isExpanded());
            notifyItemChanged(pos);
        }

        public void bind(int pos, StockWarningResponse data) {

            // An empty or null name shows the default placeholder. Names over 16 characters keep
            // their first 16 plus "...", so a 20-character name is shown as 19 characters.
            if (TextUtils.isEmpty(data.getStockName())) {
                stockNameTv.setText(ResourceUtils.getString(R.string.stock_value_default));
            } else {
                String name = data.getStockName();
                if (name.length() > 16) {
                    stockNameTv.setText(String.format("%s...",name.substring(0,16)));
                } else {
                    stockNameTv.setText(name);
                }
            }

            priceTv.setText(QuoteFormatter.formatPrice(data.getQuoteInfo()));
            priceTv.setTextColor(QuoteFormatter.getChangeColor(data.getQuoteInfo()));
            riseTv.setText(QuoteFormatter.formatChange(data.getQuoteInfo()));
            riseTv.setTextColor(QuoteFormatter.getChangeColor(data.getQuoteInfo()));
            chgTv.setText(QuoteFormatter.formatChangePercent(data.getQuoteInfo()));
            chgTv.setTextColor(QuoteFormatter.getChangePercentColor(data.getQuoteInfo()));

            // Notification beans are added before form beans, so every notification condition in a
            // row is listed above every form condition. A null list from either getter adds
            // nothing.
            List<Object> conditions = new ArrayList<>();

            List<StockNtfsBean> notifications = data.getStockNtfs();
            if(notifications != null){
                conditions.addAll(notifications);
            }

            List<StockFormsBean> forms = data.getStockForms();
            if(forms != null){
                conditions.addAll(forms);
            }

            List<ConditionItem> items = new ArrayList<>();
            if(conditions.size() != 0){
                for(Object condition : conditions){
                    items.add( new ConditionItem().bind(condition));
                }
            }

            conditionAdapter.setDataList(items);

            // With three or fewer conditions the more button is hidden and mode 2 is used whatever
            // the flag says. With more, the flag decides: five conditions on a collapsed entry
            // bind with mode 1 and the more_down arrow.
            if(items.size() <= 3){
                moreView.setVisibility(View.GONE);
                conditionAdapter.setShowMode(2);
            }else{
                moreView.setVisibility(View.VISIBLE);
                if(data.isExpanded()){
                    conditionAdapter.setShowMode(2);
                    moreView.setImageResource(R.drawable.more_up);
                }else{
                    conditionAdapter.setShowMode(1);
                    moreView.setImageResource(R.drawable.more_down);
                }
                conditionAdapter.notifyDataSetChanged();
            }

            // Listeners are set again on every bind, so their lambdas capture this row's current
            // data and position rather than those of an entry the recycled view showed earlier.
            moreView.setOnClickListener(v ->toggleExpanded(data, pos, v));
            editView.setOnClickListener(v ->openStockDetail(data, v));
            deleteView.setOnClickListener(v -> onDeleteClick(data, v));
        }
    }

}
