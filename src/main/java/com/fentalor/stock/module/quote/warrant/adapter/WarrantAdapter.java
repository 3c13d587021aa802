/*
 * Backs the full warrant list with a detail row layout that shows pricing, volume, leverage,
 * moneyness and call-price fields. The list can be a window of a larger result set: updateData
 * stores an offset, the total row count and the loaded slice. getItemCount reports the total, and
 * getItem subtracts the offset from each position and returns null outside the slice. The row
 * holder fetches its item through getItem and shows dashes for null, so unloaded rows still
 * render. A tip view type takes positions from 20 onward while showTip is on.
 */
package com.fentalor.stock.module.quote.warrant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.warrant.api.bean.WarrantStock;
import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter;
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder;

import java.util.List;

import app.finance.QuoteFormatter;

public class WarrantAdapter extends HVSRecyclerAdapter<WarrantStock> {

    /**
     * Total rows in the result set, which may be larger than the loaded list; getItemCount uses it
     * directly.
     */
    private int totalCount = 0;
    /**
     * Adapter position at which the loaded list starts; subtracted in toDataIndex.
     */
    private int offset = 0;
    /**
     * Read when a row binds, so setShowDelay alone changes only rows bound afterwards.
     */
    private boolean showDelay = false;
    private boolean showTip = false;
    private boolean showDetail;

    public WarrantAdapter(Context context, boolean showDetail) {
        super(context, null, R.layout.layout_stocks_rotation_item,
                R.id.scroll_layout);
        // Kept from the constructor; the binding code shown does not read it.
        this.showDetail = showDetail;
    }



    @Override
    public HVSRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the tip row from getItemViewType; it gets the tip layout and a holder with no
        // bound data, while other types fall through to the base class.
        if (viewType == 1) {
            return new WarrantTipViewHolder(inflater.inflate(R.layout.item_bmp_tip,
                    parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public void setShowDelay(boolean showDelay) {
        this.showDelay = showDelay;
    }

    // One extra row for the tip when the list reaches 20 items
    @Override
    public int getItemCount() {
        // Example: showTip on with totalCount 30 reports 31 rows; totalCount 19 reports 19 with no
        // tip row.
        if (showTip) {
            if (totalCount >= 20) {
                return totalCount + 1;
            }
        }
        return totalCount;
    }

    @Override
    public int getItemViewType(int position) {
        // While showTip is on, positions 20 and above all return type 1; lower positions use the
        // base type.
        if (showTip) {
            if (position >= 20) {
                return 1;
            }
        }
        return super.getItemViewType(position);
    }

    // Maps an adapter position to an index in the loaded data list
    public int toDataIndex(int adapterIndex) {
        // Example: offset 100 maps adapter position 103 to list index 3; position 50 maps to -50,
        // which getItem rejects.
        return adapterIndex - offset;
    }

    @Override
    protected HVSRecyclerViewHolder createViewHolder(View view, int viewType) {
        // viewType is not consulted; every holder built here is a warrant row.
        return new WarrantViewHolder(view);
    }

    public void updateData(int offset, int totalCount, List<WarrantStock> list) {
        // Offset and total are set before setDataList so both are current when the new list
        // arrives. Rows past the end of the list but below totalCount bind as dashes.
        this.offset = offset;
        this.totalCount = totalCount;
        setDataList(list);
    }

    @Override
    public WarrantStock getItem(int position) {
        position = toDataIndex(position);
        // A null list, an index below zero or one at or past the list size returns null instead of
        // throwing.
        if (dataList != null && position >= 0 && position < dataList.size()) {
            return dataList.get(position);
        }
        return null;
    }

    private class WarrantTipViewHolder extends HVSRecyclerViewHolder {


        public WarrantTipViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
    private class WarrantViewHolder extends HVSRecyclerViewHolder {
        private TextView nameText;
        private TextView codeText;
        private TextView nowPriceText;
        private TextView rocText;
        private TextView changeText;
        private TextView scoreText;
        private TextView volumeText;
        private TextView amountText;
        private TextView expiryDateText;
        private TextView premiumText;
        private TextView outstandingRatioText;
        private TextView leverageRatioText;
        private TextView conversionRatioText;
        private TextView exercisePriceText;
        private TextView moneynessText;
        private TextView impliedVolatilityText;
        private TextView effectiveLeverageText;
        private TextView callPriceText;
        private TextView toCallPriceText;

        private View delayTip;

        public WarrantViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.stock_name_tv);
            codeText = itemView.findViewById(R.id.stock_code_tv);
            nowPriceText = itemView.findViewById(R.id.now_tv);
            rocText = itemView.findViewById(R.id.roc_tv);
            scoreText = itemView.findViewById(R.id.item_score_tv);
            changeText = itemView.findViewById(R.id.change_tv);
            volumeText = itemView.findViewById(R.id.volume_tv);
            amountText = itemView.findViewById(R.id.amount_tv);
            expiryDateText = itemView.findViewById(R.id.expiry_date_tv);
            premiumText = itemView.findViewById(R.id.premium_tv);
            // The outstanding-ratio value is shown in the view with id street_currency_tv.
            outstandingRatioText = itemView.findViewById(R.id.street_currency_tv);
            leverageRatioText = itemView.findViewById(R.id.leverage_ratio_tv);
            conversionRatioText = itemView.findViewById(R.id.conversion_ratio_tv);
            exercisePriceText = itemView.findViewById(R.id.exercise_price_tv);
            moneynessText = itemView.findViewById(R.id.moneyness_tv);
            impliedVolatilityText = itemView.findViewById(R.id.implied_volatility_tv);
            effectiveLeverageText = itemView.findViewById(R.id.effective_leverage_tv);
            callPriceText = itemView.findViewById(R.id.call_price_tv);
            toCallPriceText = itemView.findViewById(R.id.to_call_price_tv);

            delayTip = itemView.findViewById(R.id.tv_delay);
        }

        @Override
        protected void bindData(int position, Object data) {
            super.bindData(position, data);
            // Item is looked up by adapter position through getItem, not taken from the data
            // argument, so the offset is applied.
            WarrantStock item = WarrantAdapter.this.getItem(position);
            if (item != null) {
                nameText.setText(item.name);
                codeText.setText(item.code);
                nowPriceText.setText(item.getNowPriceText());
                rocText.setText(item.getRocText());
                changeText.setText(item.getChangeText());
                // One item colour is applied to the now price, change and rate of change.
                nowPriceText.setTextColor(item.getPriceTextColor());
                changeText.setTextColor(item.getPriceTextColor());
                rocText.setTextColor(item.getPriceTextColor());
                // Score is converted with String.valueOf rather than through a formatting getter
                // like the other fields.
                scoreText.setText(String.valueOf(item.score));
                volumeText.setText(item.getVolumeText());
                amountText.setText(item.getAmountText());
                expiryDateText.setText(item.getExpiryDateText());
                premiumText.setText(item.getPremiumText());
                outstandingRatioText.setText(item.getOutstandingRatioText());
                leverageRatioText.setText(item.getLeverageRatioText());
                conversionRatioText.setText(item.getConversionRatioText());
                exercisePriceText.setText(item.getExercisePriceText());
                moneynessText.setText(item.getMoneynessText());
                impliedVolatilityText.setText(item.getImpliedVolatilityText());
                effectiveLeverageText.setText(item.getEffectiveLeverageText());
                callPriceText.setText(item.getCallPriceText());
                toCallPriceText.setText(item.getToCallPriceText());
                // The delay tip follows the adapter-wide flag for loaded rows and is always hidden
                // for placeholders.
                if (showDelay) {
                    delayTip.setVisibility(View.VISIBLE);
                } else {
                    delayTip.setVisibility(View.GONE);
                }
            } else {
                // Placeholder branch: every text is reset to dashes and the price texts take
                // QuoteFormatter's colour for zero change, since a reused holder would otherwise
                // keep an earlier row's values.
                int color = QuoteFormatter.getChangeColor(0.0);
                nameText.setText("--");
                codeText.setText("--");
                nowPriceText.setText("--");
                changeText.setText("--");
                rocText.setText("--");
                nowPriceText.setTextColor(color);
                changeText.setTextColor(color);
                rocText.setTextColor(color);
                scoreText.setText("--");
                volumeText.setText("--");
                amountText.setText("--");
                expiryDateText.setText("--");
                premiumText.setText("--");
                outstandingRatioText.setText("--");
                leverageRatioText.setText("--");
                conversionRatioText.setText("--");
                exercisePriceText.setText("--");
                moneynessText.setText("--");
                impliedVolatilityText.setText("--");
                effectiveLeverageText.setText("--");
                callPriceText.setText("--");
                toCallPriceText.setText("--");
                delayTip.setVisibility(View.GONE);
            }
        }
    }
}
