/*
 * Shows a bubble popup listing minute choices from a string-array resource, one set for crypto and
 * one for stocks, in a RecyclerView with thin dividers. A row is highlighted when its text or its
 * index matches the stored selection. A tap refreshes the rows, dismisses the popup and reports
 * the position and text to the callback. mData, mRecyclerView, mBubbleLayout and mCallback come
 * from SelectPopup.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.UiUtil;

import bubble.ArrowDirection;

import com.fentalor.stock.R;
import com.fentalor.stock.views.itemdivider.HorizontalDividerItemDecoration;

import java.util.Arrays;

public class MinutePickerPopup extends SelectPopup<String>{

    private String selectedValue = "";
    /**
     * -1 matches no row, so only selectedValue can highlight a row until setSelectedIndex is
     * called.
     */
    private int selectedIndex = -1;
    protected MinuteAdapter minuteAdapter;

    public MinutePickerPopup(Context context) {
        this(context, false);
    }

    public MinutePickerPopup(Context context, boolean isCrypto) {
        super(context);
        if (isCrypto) {
            // Arrays.asList gives a fixed-size list backed by the resource array, so items cannot
            // be added to or removed from mData.
            mData = Arrays.asList(context.getResources().getStringArray(R.array.charts_crypto_minute));
        } else {
            mData = Arrays.asList(context.getResources().getStringArray(R.array.charts_stock_minute));
        }
        minuteAdapter = new MinuteAdapter();
        mRecyclerView.setAdapter(minuteAdapter);
        mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER);
        mBubbleLayout.setArrowPosition(UiUtil.dp2px(5.0F));

        // Replaces the decoration at index 0 with the divider below; RecyclerView throws
        // IndexOutOfBoundsException if no decoration exists at that index.
        mRecyclerView.removeItemDecorationAt(0);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .setColorRes(R.color.klineDividerColor)
                .setSizeRes(R.dimen.divider_height)
                .setSpacingRes(R.dimen.divider_margin, R.dimen.divider_margin)
                .build());
    }

    @Override
    protected void initItemData(Context context) {
        super.initItemData(context);
    }

    class MinuteAdapter extends RecyclerView.Adapter<MinuteAdapter.MinuteViewHolder> {

        @NonNull
        @Override
        public MinuteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutRes(), parent, false);
            return new MinuteViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MinuteViewHolder holder, int position) {
            String time = mData.get(position);

            if (time.equalsIgnoreCase(selectedValue) || selectedIndex == position){
                holder.numberText.setSelected(true);
            } else {
                holder.numberText.setSelected(false);
            }

            holder.numberText.setText(time);
            // position and time are captured at bind time. A click does not update selectedIndex,
            // so the highlight moves only when the owner calls setSelectedIndex.
            holder.numberText.setOnClickListener(v -> onItemClicked(position, time, v));
        }

        private void onItemClicked(int position, String time, View v) {
            minuteAdapter.notifyDataSetChanged();
            dismiss();
            if (mCallback != null){
                mCallback.onItemSelected(position, time);
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class MinuteViewHolder extends RecyclerView.ViewHolder {
            private TextView numberText;

            public MinuteViewHolder(@NonNull View itemView) {
                super(itemView);
                numberText = itemView.findViewById(R.id.kline_mini_number);
            }
        }
    }

    /**
     * Subclasses may return another item layout, but it must contain kline_mini_number for
     * MinuteViewHolder to find its text.
     */
    protected int getItemLayoutRes() {
        return R.layout.item_kline_mini;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void showAsDropDown(View view) {
        // Centres an 80dp width under the anchor, then shifts it 10dp left and 10dp up. At density
        // 3 with a 600px anchor, offsetX is (600-240)/2-30 = 150 and offsetY is -30.
        int offsetX = (view.getWidth() - UiUtil.dp2px(80.0F))/2;
        offsetX -= UiUtil.dp2px(10.0F);
        int offsetY = -UiUtil.dp2px(10.0F);
        super.showAsDropDown(view, offsetX, offsetY);
    }
}
