/*
 * Shows a bubble-styled dropdown that filters notices by one of five fixed categories, built on
 * SelectPopup. The entries in mData are listed by the inner adapter. The row whose position equals
 * selectedIndex is highlighted. A tap on a row stores the new index, redraws the list, reports the
 * chosen FilterItem to mCallback and then closes the popup. showAsDropDown checks the free screen
 * space below the anchor and opens the bubble either below it with the arrow pointing up, or above
 * it with the arrow pointing down.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.UiUtil;

import bubble.ArrowDirection;

import com.fentalor.stock.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeFilterPopup extends SelectPopup<NoticeFilterPopup.FilterItem> {

    /**
     * A single adapter instance, so setData and the click handler refresh the same list that the
     * RecyclerView shows.
     */
    private NoticeFilterAdapter adapter = new NoticeFilterAdapter();
    /**
     * The highlighted row. It is compared with the adapter position, so it must be a list index (0
     * to 4 for the default entries).
     */
    private int selectedIndex;

    @Override
    protected int getItemHeight(Context context) {
        return UiUtil.dp2px(40);
    }

    @Override
    protected int getItemWidth(Context context) {
        return UiUtil.dp2px(100);
    }

    @Override
    protected void initItemData(Context context) {
        // Each id equals the entry's list position, so a selected position and its item's id agree
        // for this default list.
        mData = new ArrayList<>();
        mData.add(new FilterItem(0, context.getString(R.string.all)));
        mData.add(new FilterItem(1, context.getString(R.string.stock_financial_report)));
        mData.add(new FilterItem(2, context.getString(R.string.stock_important_event)));
        mData.add(new FilterItem(3, context.getString(R.string.stock_prospectus_supplement)));
        mData.add(new FilterItem(4, context.getString(R.string.stock_other)));
    }

    @Override
    public void setData(List<FilterItem> data) {
        super.setData(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAsDropDown(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        //优先在下方展示，如果展示不开，在上方展示
        if(UiUtil.getScreenHeight(anchor.getContext()) - UiUtil.getNavigationBarHeight((Activity) anchor.getContext()) - anchor.getHeight() - location[1] > getRealHeight(anchor.getContext())) {
            // Free space below = screen height - navigation bar height - anchor height - anchor
            // top y. For example, with 2000 - 100 - 80 - 1500 = 320 px and a popup needing 400 px,
            // the else branch runs. The context must be an Activity, or the cast throws.
            mBubbleLayout.setArrowDirection(ArrowDirection.TOP);
            super.showAsDropDown(anchor,
                    -UiUtil.dp2px(55),
                    -UiUtil.dp2px(10),
                    Gravity.BOTTOM);
        } else {
            // Places the popup so that its bottom sits 5dp below the anchor's top edge. The
            // anchor's top y is reduced by the popup's full height, and the x position is shifted
            // 55dp left to match the dropdown case.
            mBubbleLayout.setArrowDirection(ArrowDirection.BOTTOM);
            super.showAtLocation(anchor,
                    0,
                    location[0] - UiUtil.dp2px(55),
                    location[1] + UiUtil.dp2px(5) - getRealHeight(anchor.getContext()));

        }
    }

    private NoticeFilterPopup(@NonNull Context context) {
        super(context);
        mRecyclerView.setAdapter(adapter);
        mBubbleLayout.setArrowDirection(ArrowDirection.TOP);
        mBubbleLayout.setArrowPosition(UiUtil.dp2px(75));
        mBubbleLayout.setArrowHeight(UiUtil.dp2px(5));
    }

    /**
     * The private constructor runs first and attaches the adapter. The initial selection is stored
     * afterwards, before anything is bound.
     */
    public NoticeFilterPopup(@NonNull Context context, int selectedIndex) {
        this(context);
        this.selectedIndex = selectedIndex;
    }

    public static class FilterItem {
        int id;
        String label;

        public FilterItem(int id, String label) {
            this.id = id;
            this.label = label;
        }

        public int getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }
    }

    class NoticeFilterAdapter extends RecyclerView.Adapter<NoticeFilterAdapter.NoticeFilterViewHolder> {

        @NonNull
        @Override
        public NoticeFilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice_pop, parent, false);
            return new NoticeFilterViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public void onBindViewHolder(@NonNull NoticeFilterViewHolder holder, int position) {
            // Bound on every rebind, so notifyDataSetChanged moves the highlight to the new
            // selectedIndex.
            holder.nameView.setSelected(position == selectedIndex);
            holder.nameView.setText(mData.get(position).getLabel());
            // The position is captured at bind time. Each click triggers a full rebind, so the
            // captured positions stay current.
            holder.itemView.setOnClickListener(v -> {
                // The selection is updated before the callback runs, so a reopened popup
                // highlights the chosen row.
                selectedIndex = position;
                adapter.notifyDataSetChanged();
                if (mCallback != null) {
                    mCallback.onItemSelected(position, mData.get(position));
                }
                dismiss();
            });
        }

        class NoticeFilterViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;

            public NoticeFilterViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.notice_name_tv);
            }
        }
    }


}
