/*
 * Popup list of four report quarters built on SelectPopup, each item pairing a code with a
 * localized name. selectedPosition is the index of the highlighted row. A tap updates it, rebinds,
 * reports through the callback and then dismisses. updateSelection lets the host sync the
 * highlight from a code and stores a separate quarter number read through getSelectedQuarter.
 * showAsDropDown right-aligns the popup with the anchor and opens it below when there is room,
 * otherwise above.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import app.util.UiUtil;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import bubble.ArrowDirection;

public class QuarterPopup extends SelectPopup<QuarterPopup.QuarterItem> {

    public static class QuarterItem {
        String code;
        String name;

        public QuarterItem(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    private int selectedPosition;
    /**
     * Written only by updateSelection and read only by getSelectedQuarter; it does not decide
     * which row is highlighted.
     */
    private int selectedQuarter;

    /**
     * Initialized after the super constructor returns, so it is ready when the one-argument
     * constructor installs it.
     */
    private QuarterAdapter quarterAdapter = new QuarterAdapter();

    public QuarterPopup(Context context, int selectPosition, SelectCallback<QuarterItem> callback) {
        // Chains to the one-argument constructor for adapter and bubble setup; selectPosition is
        // an index into mData, not a quarter code.
        this(context);
        selectedPosition = selectPosition;
        mCallback = callback;
    }

    @Override
    protected void initItemData(Context context) {
        mData = new ArrayList<>();
        // The list is ordered by code 4, 2, 1, 3, so position and code differ: position 0 holds
        // code "4".
        mData.add(new QuarterItem("4", context.getString(R.string.financial_report_quarter_4)));
        mData.add(new QuarterItem("2", context.getString(R.string.financial_report_quarter_2)));
        mData.add(new QuarterItem("1", context.getString(R.string.financial_report_quarter_1)));
        mData.add(new QuarterItem("3", context.getString(R.string.financial_report_quarter_3)));

    }

    @Override
    protected int getItemHeight(Context context) {
        return UiUtil.dp2px(47);
    }

    @Override
    protected int getItemWidth(Context context) {
        return UiUtil.dp2px(90);
    }

    public QuarterPopup(Context context) {
        super(context);
        mRecyclerView.setAdapter(quarterAdapter);
        mBubbleLayout.setArrowDirection(ArrowDirection.TOP);
        mBubbleLayout.setArrowPosition(UiUtil.dp2px(60));
        mBubbleLayout.setCornersRadius(UiUtil.dp2px(4));
        // Shadow size also feeds getRealHeight, which adds it twice.
        mBubbleLayout.setShadowSize(UiUtil.dp2px(5));
    }

    public int getSelectedQuarter() {
        return selectedQuarter;
    }

    class QuarterAdapter extends RecyclerView.Adapter<QuarterAdapter.QuarterViewHolder> {

        @NonNull
        @Override
        public QuarterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_quarter_pop, parent, false);
            return new QuarterViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public void onBindViewHolder(@NonNull QuarterViewHolder holder, final int position) {
            // Highlighting goes by position only; updateSelection maps a code to its position.
            if (position == selectedPosition) {
                holder.nameText.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
            } else {
                holder.nameText.setTextColor(ResourceUtils.getColor(R.color.dark_default_text_color));
            }
            holder.nameText.setText(mData.get(position).getName());
            holder.itemView.setOnClickListener(view -> {
                selectedPosition = position;
                quarterAdapter.notifyDataSetChanged();
                if (mCallback != null) {
                    // The callback runs before dismiss, so the popup is still showing, and the
                    // window still dimmed, while it runs.
                    mCallback.onItemSelected(position, mData.get(position));
                }
                dismiss();
            });
        }

        class QuarterViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;

            public QuarterViewHolder(@NonNull View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.quarter_name_tv);
            }
        }
    }

    public void updateSelection(String code, int quarter) {
        boolean needUpdate = false;
        // Quarter and position are tracked separately; a change in either triggers a single rebind
        // at the end.
        if (selectedQuarter != quarter) {
            selectedQuarter = quarter;
            needUpdate = true;
        }
        for (int i = 0; i < mData.size(); i++) {
            // TextUtils.equals treats two nulls as equal. An unknown code leaves the position as
            // it was, and the loop stops only at a match that changes the position.
            if (TextUtils.equals(mData.get(i).code, code)) {
                if (selectedPosition != i) {
                    selectedPosition = i;
                    needUpdate = true;
                    break;
                }
            }
        }
        if (needUpdate) {
            quarterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setData(List<QuarterItem> data) {
        super.setData(data);
        // The base setter only swaps the list, so the adapter is notified here.
        quarterAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (mIsAlphaBack) {
            // Dims the window to 0.6; SelectPopup.dismiss restores 1.0.
            UiUtil.setWindowDim(((Activity) getContentView().getContext()), 0.6f);
        }

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenHeight = UiUtil.getScreenHeight(anchor.getContext());
        // Free space between the anchor's bottom edge and the navigation bar.
        int bottomSpace = screenHeight - UiUtil.getNavigationBarHeight(((Activity) anchor.getContext())) - anchor.getHeight() - location[1];
        if (bottomSpace > getRealHeight(anchor.getContext())) {
            // 显示在下面
            mBubbleLayout.setArrowDirection(ArrowDirection.TOP);
            // x aligns the popup's right side with the anchor: an anchor at 300 px that is 200 px
            // wide, with a 270 px item, gives 230 px plus 6dp. y sits 2dp above the anchor's
            // bottom.
            super.showAtLocation(anchor, 0,
                    location[0] + anchor.getWidth() - getItemWidth(anchor.getContext()) + UiUtil.dp2px(6),
                    location[1] + anchor.getHeight() - UiUtil.dp2px(2));
        } else {
            mBubbleLayout.setArrowDirection(ArrowDirection.BOTTOM);
            // Above: the popup's top goes its full estimated height plus 4dp above the anchor's
            // top.
            super.showAtLocation(anchor, 0,
                    location[0] + anchor.getWidth() - getItemWidth(anchor.getContext()) + UiUtil.dp2px(6),
                    location[1] - getRealHeight(anchor.getContext()) - UiUtil.dp2px(4));
        }
    }
}
