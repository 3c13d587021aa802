/*
 * Popup list for picking a grade value of 1, 5 or 10, built on SelectPopup with its own
 * RecyclerView adapter. loadGrades narrows the offered values from the quote and the user's HK
 * permission. It then preselects a grade, either forced to 1 or read per market from
 * KeyValueStore. A tap stores the value, rebinds, dismisses and then reports it through the
 * callback. showAsDropDown opens below the anchor when there is room and above it otherwise,
 * flipping the bubble arrow.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import app.finance.QuoteFormatter;
import app.util.KeyValueStore;
import app.util.UiUtil;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import java.util.Arrays;
import java.util.List;

import bubble.ArrowDirection;

public class GradePopup extends SelectPopup<Integer> {
    private final GradeAdapter gradeAdapter = new GradeAdapter();
    /**
     * The selected value, compared with each row's value when binding; setSelectValue only stores
     * it and leaves rebinding to later binds.
     */
    private int grade;

    class GradeAdapter extends RecyclerView.Adapter<GradeAdapter.GradeViewHolder> {

        @NonNull
        @Override
        public GradeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_buysell_pop, parent, false);
            return new GradeViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public void onBindViewHolder(@NonNull GradeViewHolder holder, int position) {
            // mData holds Integer objects, so the comparison with the int grade unboxes and
            // compares by value.
            holder.valueText.setSelected(grade == mData.get(position));
            holder.valueText.setText(String.valueOf(mData.get(position)));
            holder.valueText.setOnClickListener(view -> {
                grade = mData.get(position);
                // Rebinds every row so the highlight moves to the tapped value.
                gradeAdapter.notifyDataSetChanged();
                dismiss();
                if (mCallback != null) {
                    // Runs after dismiss, so the window dim has already been undone when the
                    // callback fires.
                    mCallback.onItemSelected(position, mData.get(position));
                }
            });
        }

        class GradeViewHolder extends RecyclerView.ViewHolder {

            TextView valueText;

            public GradeViewHolder(@NonNull View itemView) {
                super(itemView);
                valueText = itemView.findViewById(R.id.buysell_number_tv);
            }
        }
    }

    public GradePopup(Context context, int grade) {
        super(context);
        // gradeAdapter is a field initializer, which runs after super(context) returns, so it
        // exists here; the super constructor has already filled mData through initItemData.
        mRecyclerView.setAdapter(gradeAdapter);
        mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER);
        this.grade = grade;
    }

    public GradePopup(Context context, int grade, SelectCallback<Integer> callback) {
        this(context, grade);

        this.mCallback = callback;
    }

    @Override
    protected void initItemData(Context context) {
        // Called from the SelectPopup constructor, before this class's fields are initialized, so
        // it only sets mData.
        mData = Arrays.asList(1, 5, 10);
    }

    public void loadGrades(QuoteInfo quoteInfo, Boolean isRealTime) {
        int defaultValue = 5;
        // For example, a quote that is neither single-grade nor five-grade offers 5 and 10 when
        // isRealTime is true, and 1, 5 and 10 when it is false.
        if (QuoteFormatter.isSingleGrade(quoteInfo) || QuoteFormatter.isSingleGradeMarket(quoteInfo) || isHkLevel1Quote(quoteInfo)) {
            setData(Arrays.asList(1));
        } else if (QuoteFormatter.isFiveGradeMax(quoteInfo) || QuoteFormatter.isFiveGradeMarket(quoteInfo)) {
            setData(Arrays.asList(1, 5));
        } else {
            // isRealTime is a Boolean and is unboxed here, so it must not be null.
            if (isRealTime) {
                setData(Arrays.asList(5, 10));
            } else {
                setData(Arrays.asList(1, 5, 10));
            }
        }
        int grade;
        // Single-grade quotes, single-grade markets and HK level-1 force 1. Others read the stored
        // per-market grade, which defaults to 5.
        if (QuoteFormatter.isSingleGrade(quoteInfo) || QuoteFormatter.isSingleGradeMarket(quoteInfo) || isHkLevel1Quote(quoteInfo)) {
            grade = 1;
        } else {
            // The key is "key_stall_grade_" followed by the stock's market; with no stored value
            // the grade is 5. Nothing in this class writes the key.
            grade = KeyValueStore.getInstance().getInt("key_stall_grade_" + quoteInfo.getStock().getMarket(), defaultValue);
        }
        setSelectValue(grade);
    }

    public void initGrades(QuoteInfo quoteInfo) {
        // Same as loadGrades with isRealTime false, so the fallback list is 1, 5, 10.
        loadGrades(quoteInfo, false);
    }

    /**
     * 港股一级
     */
    private boolean isHkLevel1Quote(QuoteInfo quoteInfo) {
        return QuoteFormatter.isHkQuote(quoteInfo)
                && SingleManager.getUserInfo().getHKQuotePermission() == 2;
    }

    @Override
    protected int getItemHeight(Context context) {
        // Read by getRealHeight to estimate the popup height before it is shown.
        return UiUtil.dp2px(40);
    }

    @Override
    protected int getItemWidth(Context context) {
        return UiUtil.dp2px(44);
    }

    @Override
    public void setData(List<Integer> data) {
        super.setData(data);
        // The base setter only swaps the list, so the adapter is notified here.
        gradeAdapter.notifyDataSetChanged();
    }

    public void setSelectValue(int value) {
        this.grade = value;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // 如果开启遮罩，则添加一层背景
        if (mIsAlphaBack) {
            // Dims the host window to 0.8; SelectPopup.dismiss restores it to 1.0. The content
            // view's context is cast to Activity.
            UiUtil.setWindowDim(((Activity) getContentView().getContext()), 0.8f);
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenHeight = UiUtil.getScreenHeight(anchor.getContext());
        // Free space below the anchor, e.g. screen 2000 px, navigation bar 100, anchor top 1500
        // and height 60 give 340 px.
        int bottomSpace = screenHeight - UiUtil.getNavigationBarHeight(((Activity) anchor.getContext()))
                - anchor.getHeight() - location[1];
        if (bottomSpace > getRealHeight(anchor.getContext())) {
            mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER);
            // The popup is one item wide plus shadow on both sides; spx centers it under the
            // anchor, e.g. a 100 px anchor and 80 px content give 10 px.
            int contentRight = getItemWidth(anchor.getContext()) + mBubbleLayout.getShadowSize() * 2;
            int spx = (anchor.getWidth() - contentRight) / 2;
            super.showAsDropDown(anchor, spx, UiUtil.dp2px(2));
        } else {
            mBubbleLayout.setArrowDirection(ArrowDirection.BOTTOM_CENTER);
            int xOffset = (anchor.getWidth() - (getItemWidth(anchor.getContext()) + mBubbleLayout.getShadowSize() * 2)) / 2;
            // Gravity 0 with screen coordinates: the popup's top goes its full estimated height
            // plus 5dp above the anchor's top.
            super.showAtLocation(anchor, 0, location[0] + xOffset, location[1] - UiUtil.dp2px(5) - getRealHeight(anchor.getContext()));
        }
    }
}
