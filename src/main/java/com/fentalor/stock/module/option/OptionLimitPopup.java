/*
 * Shows a bubble-shaped list of OptionLimitItem choices anchored to a view, marks one as selected
 * and reports a tap through the inherited callback. The constructor wires the inner adapter to the
 * inherited list and stores the items and current selection, which the adapter reads on each bind.
 * When shown, the popup sits below the anchor if it fits above the navigation bar and above it
 * otherwise, with the arrow flipped to match.
 */
package com.fentalor.stock.module.option;

import app.util.UiUtil;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.views.SelectPopup;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.itemdivider.HorizontalDividerItemDecoration;

import java.util.List;

import bubble.ArrowDirection;

public class OptionLimitPopup extends SelectPopup<OptionLimitPopup.OptionLimitItem> {

    private OptionLimitAdapter adapter=new OptionLimitAdapter();
    private OptionLimitItem selectedItem;

    public OptionLimitPopup(Context context,List<OptionLimitItem> optionLimitItemList,OptionLimitItem selectedItem) {
        super(context);
        mRecyclerView.setAdapter(adapter);
        // The divider is swapped only when the base popup has already added one, replacing that
        // first decoration with one that has 2 dp spacing at each end.
        if (mRecyclerView.getItemDecorationCount() > 0) {
            mRecyclerView.removeItemDecorationAt(0);
            mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).colorResId(R.color.dividerColor).sizeResId(R.dimen.divider_height).setSpacing(UiUtil.dp2px(2.0F), UiUtil.dp2px(2.0F)).build());
        }
        mBubbleLayout.setArrowDirection(ArrowDirection.TOP);
        mBubbleLayout.setArrowPosition(UiUtil.dp2px(24.0F));
        this.selectedItem=selectedItem;

        // Assigned without a notify because nothing is shown yet; later updates go through
        // setData, which refreshes the adapter.
        this.mData=optionLimitItemList;
    }

    @Override
    protected int getItemHeight(Context context) {
        return UiUtil.dp2px(25.0F);
    }

    @Override
    protected int getItemWidth(Context context) {
        return UiUtil.dp2px(40.0F);
    }

    @Override
    public void setData(List<OptionLimitItem> optionLimitItemList) {
        super.setData(optionLimitItemList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAsDropDown(View anchor) {

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The anchor's context must be an Activity, since the navigation bar height is read
        // through a cast to one.
        int screenHeight = UiUtil.getScreenHeight(anchor.getContext());

        //底部导航到高
        int navigationBarHeight = UiUtil.getNavigationBarHeight((Activity) anchor.getContext());

        // Free space between the anchor's bottom edge and the navigation bar, in screen pixels.
        // For example, screen 2000, bar 100, anchor top 1500 and height 50 give 350, so a 300 px
        // popup goes below.
        int bottomGap = screenHeight - navigationBarHeight - anchor.getHeight() - location[1];

        // Show below the anchor when there is enough room underneath, otherwise above it
        if (bottomGap > getRealHeight(anchor.getContext())) {
            mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER);
            // Centers the popup on the anchor by offsetting half the difference between the anchor
            // width and the popup width, which is the item width plus the shadow on each side.
            int xOff = (anchor.getWidth() - (getItemWidth(anchor.getContext()) + 2 * mBubbleLayout.getShadowSize())) / 2;
            int yOff = UiUtil.dp2px(2.0F);
            super.showAsDropDown(anchor, xOff, yOff);

        } else {
            mBubbleLayout.setArrowDirection(ArrowDirection.BOTTOM_CENTER);
            // Above the anchor a window-absolute position is needed, so x adds the anchor's screen
            // x, and y is the anchor's top minus a 2 dp gap and the popup height.
            int xOff = location[0] + (anchor.getWidth() - (getItemWidth(anchor.getContext()) + 2 * mBubbleLayout.getShadowSize())) / 2;
            int yOff = location[1] - UiUtil.dp2px(2.0F) - getRealHeight(anchor.getContext());
            super.showAtLocation(anchor, Gravity.NO_GRAVITY, xOff, yOff);
        }

    }

    public static class OptionLimitItem {
        public int value;
        public int sortOrder;
        public String label;

        public OptionLimitItem(int value, String label, int sortOrder) {
            this.value = value;
            this.label = label;
            this.sortOrder = sortOrder;
        }
    }


   class OptionLimitAdapter extends RecyclerView.Adapter<OptionLimitAdapter.OptionLimitViewHolder> {


        @NonNull
        @Override
        public OptionLimitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option_limit, parent, false);
            return new OptionLimitViewHolder(itemView);

        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public void onBindViewHolder(@NonNull OptionLimitViewHolder holder, int position) {

            // Selection is matched by reference, so the selected item must be the same instance
            // that is in the list.
            holder.labelView.setSelected(selectedItem==mData.get(position));
            holder.labelView.setTextColor(ResourceUtils.getColor(selectedItem==mData.get(position)?R.color.colorPrimary:R.color.dark_default_text_color));
            holder.labelView.setText(String.valueOf(mData.get(position).label));
            // The position is captured at bind time. The click stores the selection, rebinds all
            // rows to move the highlight, dismisses the popup and then reports the item.
            holder.labelView.setOnClickListener(v -> {
                OptionLimitPopup.this.selectedItem = mData.get(position);
                adapter.notifyDataSetChanged();
                dismiss();
                if (mCallback != null) mCallback.onItemSelected(position, mData.get(position));
            });

        }


        class OptionLimitViewHolder extends RecyclerView.ViewHolder {

            TextView labelView;

            public OptionLimitViewHolder(View itemView) {
                super(itemView);
                labelView = itemView.findViewById(R.id.option_limit);
            }

        }

    }

}
