/*
 * Offers the time-in-force choices for an order form as a full-width bubble popup built on
 * SelectPopup, and uses the parent's mRecyclerView, mBubbleLayout, mData and mCallback.
 * loadOptions rebuilds mData from the market, the order type and the session flags, gating choices
 * on the FeatureStrategy from SingleManager. It skips the rebuild when the combined input key has
 * not changed. showAsDropDown dims the window to 0.6, places the bubble below or above the anchor
 * depending on the free space, and marks the item whose label matches the anchor text. Tapping an
 * item reports it to the callback and dismisses the popup, which restores the dim to 1.0.
 * defaultTimeInForce picks a starting choice without opening the popup.
 */
package com.fentalor.stock.module.trade.views;

import app.util.UiUtil;
import bubble.ArrowDirection;
import feature.FeatureKey;
import feature.FeatureStrategy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.views.SelectPopup;
import com.fentalor.stock.utils.MarketUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.SingleManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimeInForcePopup extends SelectPopup<TimeInForcePopup.TimeInForceItem> {

    private Context context;
    private TimeInForceAdapter adapter;
    /**
     * Holds the key of the last rebuild and starts as null. Every key built in loadOptions is a
     * non-null string, so the first call always rebuilds.
     */
    private String lastKey;


    /**
     * Each row is 40dp tall, and the row width below is 100dp.
     */
    @Override
    protected int getItemHeight(Context context) {
        return UiUtil.dp2px(40.0f);
    }

    @Override
    protected int getItemWidth(Context context) {
        return UiUtil.dp2px(100.0f);
    }

    public TimeInForcePopup(Context context) {
        super(context);
        this.context = context;
        adapter = new TimeInForceAdapter();
        mRecyclerView.setAdapter(adapter);
        // The popup spans the screen width, and the bubble inside keeps 18dp margins on both
        // sides.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = UiUtil.dp2px(18.0f);
        params.rightMargin = UiUtil.dp2px(18.0f);
        mBubbleLayout.setLayoutParams(params);
    }

    private boolean isKeyChanged(String orderType) {
        // TextUtils.equals treats two nulls as equal and a null against a string as a change.
        return !TextUtils.equals(lastKey, orderType);
    }

    /**
     * A crypto market returns GTC before the order type is consulted. Otherwise a conditional
     * order gets code "10" and every other case gets DAY.
     */
    public static TimeInForceItem defaultTimeInForce(String market, OrderTypePopup.OrderItem orderTypeItem, boolean isFuture) {
        if (MarketUtils.isCryptoMarket(market)) {
            return TimeInForceItem.fromCode("GTC");
        }
        if (orderTypeItem.isConditionalOrder()) {
            return TimeInForceItem.fromCode("10");
        }
        return TimeInForceItem.fromCode("DAY");
    }

    @Override
    protected void initItemData(Context context) {
        // mData starts empty and is filled later by loadOptions or setData.
        mData = new ArrayList<>();
    }

    @Override
    public void setData(List<TimeInForceItem> data) {
        super.setData(data);
        // The window height is recomputed after the list is replaced so it fits the new item
        // count.
        setHeight(getRealHeight(getContentView().getContext()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        // This undoes the 0.6 dim applied in showAsDropDown. The content view's context must be an
        // Activity, or the cast fails.
        UiUtil.setWindowDim((Activity) getContentView().getContext(), 1.0f);
        super.dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Returns without showing anything or changing the dim when the anchor is not attached to
        // a window.
        if (!anchor.isAttachedToWindow()) return;
        UiUtil.setWindowDim((Activity) getContentView().getContext(), 0.6f);
        int[] pos = new int[2];
        anchor.getLocationOnScreen(pos);
        // top is the free space below the anchor. For example, with a screen height of 2000, a
        // navigation bar of 100, an anchor height of 50 and an anchor top of 1500, top is 350. A
        // popup 300 tall then opens below the anchor, while one 400 tall opens above it.
        int top = UiUtil.getScreenHeight(anchor.getContext()) - UiUtil.getNavigationBarHeight((Activity) anchor.getContext()) - anchor.getHeight() - pos[1];
        // 预留空间够
        if (top > getRealHeight(anchor.getContext())) {
            mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER);
            // The window spans the screen: it starts at the screen's left, its arrow in the middle.
            super.showAsDropDown(anchor, -pos[0], -UiUtil.dp2px(5.0f));
        } else {
            mBubbleLayout.setArrowDirection(ArrowDirection.BOTTOM_CENTER);
            // When placed above, the popup's bottom edge lands 5dp below the anchor's top. For
            // example, an anchor top of 1800, a 5dp offset of 15px and a height of 300 give a y of
            // 1515, at x 0.
            super.showAtLocation(anchor, Gravity.NO_GRAVITY, 0,
                    pos[1] + UiUtil.dp2px(5.0f) - getRealHeight(anchor.getContext()));
        }
        // Items are selected by matching their label to the anchor's current text. When no label
        // matches, every item ends up unselected, and a non-TextView anchor leaves the flags
        // untouched.
        if (anchor instanceof TextView) {
            String value = ((TextView) anchor).getText().toString();
            for (TimeInForceItem marketItem : mData) {
                if (marketItem.label.equals(value)) {
                    marketItem.setSelected(true);
                } else {
                    marketItem.setSelected(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns false and keeps the current list when the key is unchanged. Returns true after a
     * rebuild, even if the rebuilt list is empty. dark is part of the key, so a change in dark
     * alone rebuilds the list.
     */
    public boolean loadOptions(String market, OrderTypePopup.OrderItem orderType, boolean after, boolean dark, boolean overnight) {
        String orderCode = orderType.getCode();
        // The key joins all six inputs, so a change in any one of them forces a rebuild.
        String key = market + orderCode + orderType.getConditionCode() + after + dark + overnight;
        // the options are rebuilt only when the inputs changed since the last call
        boolean changed = isKeyChanged(key);
        if (!changed) return false;
        lastKey = key;
        // The adapter is not notified here. The list on screen refreshes on the next setData call
        // or on a show with a TextView anchor.
        mData.clear();
        // An hk after-hours session, a dark session or an overnight session offers only DAY,
        // whatever the order type.
        if (("hk".equalsIgnoreCase(market) && after) || dark || overnight) {
            mData.add(TimeInForceItem.fromCode("DAY"));
            return true;
        }
        FeatureStrategy strategy = SingleManager.getFeatureStrategy();
        // isConditional is checked before isConditionalOrder. It gives DAY, plus GTD when the
        // CONDITION_GTDORDER flag is on.
        if (orderType.isConditional()) {
            mData.add(TimeInForceItem.fromCode("DAY"));
            if (strategy.isEnabled(FeatureKey.CONDITION_GTDORDER))
                mData.add(TimeInForceItem.fromCode("GTD"));
        } else if (orderType.isConditionalOrder()) {
            // Code "1" uses the same good_for_the_day label as DAY. The "10" and "13" codes get
            // the ninety-day and hundred-twenty-day labels.
            mData.add(TimeInForceItem.fromCode("1"));
            mData.add(TimeInForceItem.fromCode("10"));
            mData.add(TimeInForceItem.fromCode("13"));
        } else {
            // The DAY flag is shared by every market. FOK, FAK, GTD and GTC stay false unless the
            // market is hk, us or HS.
            boolean dayEnabled = strategy.isEnabled(FeatureKey.ORDER_TIME_DAY);
            boolean fokEnabled = false;
            boolean fakEnabled = false;
            boolean gtdEnabled = false;
            boolean gtcEnabled = false;
            if ("hk".equalsIgnoreCase(market)) {
                fokEnabled = strategy.isEnabled(FeatureKey.ORDER_TIME_FOK_HK);
                fakEnabled = strategy.isEnabled(FeatureKey.ORDER_TIME_FAK_HK);
                gtdEnabled = strategy.isEnabled(FeatureKey.ORDER_TIME_GTD_HK);
                gtcEnabled = strategy.isEnabled(FeatureKey.ORDER_TIME_GTC_HK);
            }
            if ("us".equalsIgnoreCase(market)) {
                fokEnabled = strategy.isEnabled(FeatureKey.ORDER_TIME_FOK_US);
                fakEnabled = strategy.isEnabled(FeatureKey.ORDER_TIME_FAK_US);
                gtdEnabled = strategy.isEnabled(FeatureKey.ORDER_TIME_GTD_US);
                gtcEnabled = strategy.isEnabled(FeatureKey.ORDER_TIME_GTC_US);
            }
            if (MarketUtils.isHs(market)) {
                fokEnabled = strategy.isEnabled(FeatureKey.ORDER_TIME_FOK_ASHARE);
                fakEnabled = strategy.isEnabled(FeatureKey.ORDER_TIME_FAK_ASHARE);
                gtdEnabled = strategy.isEnabled(FeatureKey.ORDER_TIME_GTD_ASHARE);
                gtcEnabled = strategy.isEnabled(FeatureKey.ORDER_TIME_GTC_ASHARE);
            }
            // hk accepts ELMT, LMT and SP, while us and HS accept only LMT. Choices are added in
            // the order DAY, FOK, FAK, GTD, GTC, each only when its flag is on. Any other market
            // and order code pair leaves the list empty.
            if ("hk".equalsIgnoreCase(market)
                    && (("ELMT".equalsIgnoreCase(orderCode) || "LMT".equalsIgnoreCase(orderCode) || "SP".equalsIgnoreCase(orderCode)))) {
                if (dayEnabled) mData.add(TimeInForceItem.fromCode("DAY"));
                if (fokEnabled) mData.add(TimeInForceItem.fromCode("FOK"));
                if (fakEnabled) mData.add(TimeInForceItem.fromCode("FAK"));
                if (gtdEnabled) mData.add(TimeInForceItem.fromCode("GTD"));
                if (gtcEnabled) mData.add(TimeInForceItem.fromCode("GTC"));
            }
            if ("us".equalsIgnoreCase(market)
                    && ("LMT".equalsIgnoreCase(orderCode))) {
                if (dayEnabled) mData.add(TimeInForceItem.fromCode("DAY"));
                if (fokEnabled) mData.add(TimeInForceItem.fromCode("FOK"));
                if (fakEnabled) mData.add(TimeInForceItem.fromCode("FAK"));
                if (gtdEnabled) mData.add(TimeInForceItem.fromCode("GTD"));
                if (gtcEnabled) mData.add(TimeInForceItem.fromCode("GTC"));
            }
            if (MarketUtils.isHs(market)
                    && ("LMT".equalsIgnoreCase(orderCode))) {
                if (dayEnabled) mData.add(TimeInForceItem.fromCode("DAY"));
                if (fokEnabled) mData.add(TimeInForceItem.fromCode("FOK"));
                if (fakEnabled) mData.add(TimeInForceItem.fromCode("FAK"));
                if (gtdEnabled) mData.add(TimeInForceItem.fromCode("GTD"));
                if (gtcEnabled) mData.add(TimeInForceItem.fromCode("GTC"));
            }
            // Crypto choices are not gated on feature flags. LMT gets GTC and FAK, MKT gets GTC,
            // and other codes get nothing.
            if (MarketUtils.isCryptoMarket(market)) {
                if ("LMT".equalsIgnoreCase(orderCode)) {
                    mData.add(TimeInForceItem.fromCode("GTC"));
                    mData.add(TimeInForceItem.fromCode("FAK"));
                }
                if ("MKT".equalsIgnoreCase(orderCode)) {
                    mData.add(TimeInForceItem.fromCode("GTC"));
                }
            }
        }
        return true;
    }

    /**
     * Holds the code sent with an order, the label resolved once when the item is created, and the
     * selection state used for display.
     */
    public static class TimeInForceItem implements Serializable {
        String code;
        String label;
        boolean selected;


        public TimeInForceItem(String code, String label) {
            this.code = code;
            this.label = label;
        }

        /**
         * An unknown code keeps its code but falls back to the good_for_the_day label. A null code
         * throws NullPointerException from the switch on a String.
         */
        public static TimeInForceItem fromCode(String code) {
            int resId = R.string.good_for_the_day;
            switch (code) {
                case "DAY":
                case "1":
                    resId = R.string.good_for_the_day;
                    break;
                case "GTD":
                    resId = R.string.good_till_date;
                    break;
                case "GTC":
                    resId = R.string.good_till_cancelled;
                    break;
                case "FOK":
                    resId = R.string.good_fok;
                    break;
                case "FAK":
                    resId = R.string.good_fak;
                    break;
                case "10":
                    resId = R.string.ninety_day;
                    break;
                case "13":
                    resId = R.string.hundred_twenty_day;
                    break;
            }
            return new TimeInForceItem(code, ResourceUtils.getString(resId));
        }

        public String getLabel() {
            return label;
        }

        public String getCode() {
            return code;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    /**
     * Reads mData from the outer popup directly, so every change to mData needs a
     * notifyDataSetChanged before the list shows it.
     */
    private class TimeInForceAdapter extends RecyclerView.Adapter<TimeInForceAdapter.ItemViewHolder> {
        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expiry_date_pop, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            holder.nameView.setSelected(mData.get(position).isSelected());
            holder.nameView.setText(mData.get(position).getLabel());
            // The position is captured at bind time. When mCallback is null, a tap does nothing
            // and the popup stays open.
            holder.itemView.setOnClickListener(v -> {
                if (mCallback != null) {
                    mCallback.onItemSelected(position, mData.get(position));
                    dismiss();
                }
            });
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.notice_name_tv);
            }
        }
    }
}
