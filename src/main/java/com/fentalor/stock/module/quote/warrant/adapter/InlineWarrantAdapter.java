/*
 * Backs a horizontally and vertically scrolling warrant list that can show a window of a larger
 * result set. updateData stores an offset and the full row count along with the loaded slice.
 * getItemCount reports the full count, and getItem shifts each adapter position by the offset,
 * returning null outside the slice. The row holder fetches its item through getItem and fills
 * dashes when it gets null, so rows that are not loaded still render. A tip view type takes
 * positions from 20 onward while showTip is on.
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

public class InlineWarrantAdapter extends HVSRecyclerAdapter<WarrantStock> {

    /**
     * Full number of rows in the result set, not the size of the loaded list; getItemCount is
     * based on it, so rows with no loaded data can exist and bind as placeholders.
     */
    private int totalCount = 0;
    /**
     * Adapter position of the first element of the loaded list; set together with totalCount in
     * updateData.
     */
    private int offset = 0;
    /**
     * Read at bind time only, so a change shows on rows as they are rebound.
     */
    private boolean showDelay = false;
    private boolean showTip = false;

    public InlineWarrantAdapter(Context context) {
        // Starts with no data list; rows use the inline warrant layout and the scroll_layout id
        // within it.
        super(context, null, R.layout.layout_inline_warrant_item,
                R.id.scroll_layout);
    }
    @Override
    public HVSRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 comes from getItemViewType's tip branch and gets the tip layout, whose
        // holder binds nothing; other types go to the base class.
        if (viewType == 1) {
            return new InlineTipViewHolder(inflater.inflate(R.layout.item_bmp_tip,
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
        // Example: with showTip on and totalCount 25 this returns 26; with 15 rows no tip row is
        // added.
        if (showTip) {
            if (totalCount >= 20) {
                return totalCount + 1;
            }
        }
        return totalCount;
    }

    @Override
    public int getItemViewType(int position) {
        // While showTip is on, every position from 20 onward maps to the tip type; positions below
        // 20 keep the base type.
        if (showTip) {
            if (position >= 20) {
                return 1;
            }
        }
        return super.getItemViewType(position);
    }

    // Maps an adapter position to an index in the loaded data list
    public int toDataIndex(int adapterIndex) {
        // Example: offset 40 and adapter position 45 give index 5; position 10 gives -30, which
        // getItem treats as not loaded.
        return adapterIndex - offset;
    }

    @Override
    protected HVSRecyclerViewHolder createViewHolder(View view, int viewType) {
        // Ignores viewType and builds a warrant row holder; tip holders are created in
        // onCreateViewHolder instead.
        return new InlineWarrantViewHolder(view);
    }

    public void updateData(int offset, int totalCount, List<WarrantStock> list) {
        // Offset and count are stored before setDataList, so getItem and getItemCount already
        // reflect the new window when the list is set. totalCount may exceed list.size(); rows
        // beyond the slice bind as dashes.
        this.offset = offset;
        this.totalCount = totalCount;
        setDataList(list);
    }

    @Override
    public WarrantStock getItem(int position) {
        position = toDataIndex(position);
        // A null list, a negative index (a position before the window) or one past the end of the
        // slice all yield null rather than throwing.
        if (dataList != null && position >= 0 && position < dataList.size()) {
            return dataList.get(position);
        }
        return null;
    }

    private class InlineTipViewHolder extends HVSRecyclerViewHolder {


        public InlineTipViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class InlineWarrantViewHolder extends HVSRecyclerViewHolder {
        private TextView nameText;
        private TextView codeText;
        private TextView nowPriceText;
        private TextView rocText;
        private TextView changeText;
        private TextView priceFloorText;
        private TextView priceCeilingText;
        private TextView volumeText;
        private TextView amountText;
        private TextView toPriceFloorText;
        private TextView toPriceCeilingText;
        private TextView expiryDateText;
        private View delayTip;

        public InlineWarrantViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.stock_name_tv);
            codeText = itemView.findViewById(R.id.stock_code_tv);
            nowPriceText = itemView.findViewById(R.id.now_tv);
            rocText = itemView.findViewById(R.id.roc_tv);
            changeText = itemView.findViewById(R.id.change_tv);
            priceFloorText = itemView.findViewById(R.id.price_floor_tv);
            priceCeilingText = itemView.findViewById(R.id.price_ceiling_tv);
            volumeText = itemView.findViewById(R.id.volume_tv);
            amountText = itemView.findViewById(R.id.amount_tv);
            toPriceFloorText = itemView.findViewById(R.id.to_price_floor_tv);
            toPriceCeilingText = itemView.findViewById(R.id.to_price_ceiling_tv);
            expiryDateText = itemView.findViewById(R.id.expiry_date_tv);
            delayTip = itemView.findViewById(R.id.tv_delay);
        }

        @Override
        protected void bindData(int position, Object data) {
            super.bindData(position, data);
            // Reads the item through getItem rather than the data argument, so the offset mapping
            // applies.
            WarrantStock item = InlineWarrantAdapter.this.getItem(position);
            if (item != null) {
                nameText.setText(item.name);
                codeText.setText(item.code);
                nowPriceText.setText(item.getNowPriceText());
                rocText.setText(item.getRocText());
                changeText.setText(item.getChangeText());
                // Now price, change and rate of change share one colour taken from the item.
                nowPriceText.setTextColor(item.getPriceTextColor());
                changeText.setTextColor(item.getPriceTextColor());
                rocText.setTextColor(item.getPriceTextColor());
                volumeText.setText(item.getVolumeText());
                amountText.setText(item.getAmountText());
                expiryDateText.setText(item.getExpiryDateText());
                priceFloorText.setText(item.getPriceFloorText());
                priceCeilingText.setText(item.getPriceCeilingText());
                toPriceFloorText.setText(item.getToPriceFloorText());
                toPriceCeilingText.setText(item.getToPriceCeilingText());
                if (showDelay) {
                    delayTip.setVisibility(View.VISIBLE);
                } else {
                    delayTip.setVisibility(View.GONE);
                }
            } else {
                // Placeholder branch for rows outside the loaded slice: every view is reset,
                // because holders are reused and would otherwise keep a previous row's values. The
                // three price texts take the colour QuoteFormatter gives for a zero change.
                int color = QuoteFormatter.getChangeColor(0.0);
                nameText.setText("--");
                codeText.setText("--");
                nowPriceText.setText("--");
                changeText.setText("--");
                rocText.setText("--");
                nowPriceText.setTextColor(color);
                changeText.setTextColor(color);
                rocText.setTextColor(color);
                volumeText.setText("--");
                amountText.setText("--");
                expiryDateText.setText("--");
                priceFloorText.setText("--");
                priceCeilingText.setText("--");
                toPriceFloorText.setText("--");
                toPriceCeilingText.setText("--");
                delayTip.setVisibility(View.GONE);
            }
        }
    }
}
