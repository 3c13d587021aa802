/*
 * Shows a bubble-styled popup list of price types for an order and reports the tapped choice
 * through the inherited callback. The build methods only rewrite mData: buildItems by market and
 * mode, buildPermissionItems by the user's quote permission. setData resizes the popup and
 * refreshes the adapter. A tap marks the item selected by key and dismisses the popup, and dismiss
 * also restores the window dim. showAsDropDown places the bubble below the anchor when it fits and
 * above it otherwise.
 */
package com.fentalor.stock.module.trade.views;

import app.finance.QuoteFormatter;
import app.util.UiUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.yx.basic.common.SingleManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PriceTypeView extends SelectPopup<PriceTypeView.ConditionItem> {
    private Context context;
    private ConditionAdapter adapter;

    public PriceTypeView(Context context, String quoteCode) {
        super(context);
        this.context = context;
        adapter = new ConditionAdapter();
        mRecyclerView.setAdapter(adapter);
        mBubbleLayout.setArrowDirection(bubble.ArrowDirection.TOP_CENTER);
        // The quoteCode argument is passed on as the market, so only the exact strings "us" and
        // "hk" change the default list.
        loadItems(quoteCode);
    }

    /**
     * Selection is matched by key, so every item that shares the tapped item's key ends up
     * selected. notifyDataSetChanged then redraws all rows.
     */
    public void selectItem(ConditionItem item) {
        for (ConditionItem mDatum : mData) {
            mDatum.setSelected(mDatum.key.equals(item.key));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        // This casts the content view's context to Activity, so the popup must have been created
        // from an Activity.
        UiUtil.setWindowDim((Activity) getContentView().getContext(), 1.0f);
        super.dismiss();
    }

    @Override
    protected void initItemData(Context context) {
        mData = new ArrayList<>();
    }

    @Override
    public void setData(List<ConditionItem> list) {
        super.setData(list);
        // The height is recomputed here because the row count can change. The build methods below
        // don't do this, and they don't notify the adapter either.
        setHeight(getRealHeight(getContentView().getContext()));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getItemWidth(Context context) {
        return UiUtil.dp2px(56f);
    }

    @Override
    protected int getItemHeight(Context context) {
        return UiUtil.dp2px(40f);
    }

    public void loadItems(String quoteCode) {
        buildDefaultItems(quoteCode, false, false);
    }

    public void buildDefaultItems(String market, boolean isETF, boolean haveCurPriceType) {
        buildItems(market, isETF, false, false, haveCurPriceType, false);
    }

    /**
     * isCondation only matters when isFollow is true. Examples: us with no flags gives 1, 0, 5, 3;
     * hk gives 2, 1, 0, 5, 3, 4; follow mode with neither isCondation nor isETF gives "", 0.
     */
    public void buildItems(String market, boolean isETF, boolean isCondation, boolean isFollow, boolean haveCurPriceType, boolean forceNoHk) {
        mData.clear();

        if (isFollow) {
            if (!isCondation && !isETF) {
                mData.add(new ConditionItem("", ResourceUtils.getString(R.string.price)));
            }

            mData.add(new ConditionItem("0", ResourceUtils.getString(R.string.latest_price)));
            return;
        }

        if (!"us".equals(market)) {
            mData.add(new ConditionItem("2", ResourceUtils.getString(R.string.stock_detail_buy_five)));
        }

        mData.add(new ConditionItem("1", ResourceUtils.getString(R.string.stock_detail_buy_one)));
        if (haveCurPriceType) {
            mData.add(new ConditionItem("", ResourceUtils.getString(R.string.price)));
        }
        mData.add(new ConditionItem("0", ResourceUtils.getString(R.string.latest_price)));

        // A market-price item is added only for hk or us, and only when the item is neither an ETF
        // nor forceNoHk is set.
        if ((!isETF) && ((!forceNoHk) && ("hk".equals(market) || "us".equals(market)))) {
            mData.add(new ConditionItem("5", ResourceUtils.getString(R.string.market_price)));
        }

        mData.add(new ConditionItem("3", ResourceUtils.getString(R.string.stock_detail_sell_one)));

        if (!"us".equals(market)) {
            mData.add(new ConditionItem("4", ResourceUtils.getString(R.string.stock_detail_sell_five)));
        }
    }

    /**
     * Here key "5" carries the latest-price label, which matches fromKey and getTitle below. In
     * buildItems, "5" is labeled market price instead.
     */
    public void buildPermissionItems(String quoteCode) {
        mData.clear();
        mData.add(new ConditionItem("5", ResourceUtils.getString(R.string.latest_price)));
        mData.add(new ConditionItem("", ResourceUtils.getString(R.string.custom_price)));
        // Without quote permission, the list stops at latest price and custom price, and the
        // buy-one and sell-one follow choices are left out.
        if (!QuoteFormatter.hasPermission(SingleManager.getUserInfo().getQuotePermission(quoteCode))) {
            return;
        }

        mData.add(new ConditionItem("1", ResourceUtils.getString(R.string.follow_stall_buy_1)));
        mData.add(new ConditionItem("3", ResourceUtils.getString(R.string.follow_stall_sell_1)));


    }

    @Override
    public void showAsDropDown(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenHeight = UiUtil.getScreenHeight(anchor.getContext());
        int bottomNavigationBarHeight = UiUtil.getNavigationBarHeight((Activity) anchor.getContext());
        // This is the free space below the anchor. For example, a 2000 px screen with a 100 px
        // navigation bar and a 100 px anchor at y 1500 leaves 300 px, so a 400 px popup opens
        // above it.
        int dis = screenHeight - bottomNavigationBarHeight - anchor.getHeight() - location[1];
        if (dis > getRealHeight(anchor.getContext())) {
            mBubbleLayout.setArrowDirection(bubble.ArrowDirection.TOP_CENTER);

            // This centers the bubble, including its shadow on both sides, under the anchor. For
            // example, (300 − (168 + 2 × 6)) / 2 = 60 px. The offset is relative because
            // showAsDropDown positions from the anchor.
            int padding = (anchor.getWidth() - (getItemWidth(anchor.getContext()) + mBubbleLayout.getShadowSize() * 2)) / 2;
            super.showAsDropDown(anchor, padding, UiUtil.dp2px(5f));
        } else {
            mBubbleLayout.setArrowDirection(bubble.ArrowDirection.BOTTOM_CENTER);

            // showAtLocation takes screen coordinates, so the anchor's x is added. The y value
            // lifts the popup by its full height so it sits above the anchor.
            int padding = location[0] + (anchor.getWidth() - (getItemWidth(anchor.getContext()) + mBubbleLayout.getShadowSize() * 2)) / 2;
            super.showAtLocation(anchor, Gravity.NO_GRAVITY, padding, location[1] + UiUtil.dp2px(5f) - getRealHeight(anchor.getContext()));
        }

        // The color, corner and shadow styling is applied after the popup is shown, on each call.
        mBubbleLayout.setBubbleColor(ResourceUtils.getColorValue(R.color.backgroundSecond));
        mBubbleLayout.setCornersRadius(UiUtil.dp2px(3f));
        mBubbleLayout.setShadowColor(Color.parseColor("#3B000000"));
    }

    class ConditionAdapter extends RecyclerView.Adapter<ConditionAdapter.ConditionViewHolder> {
        @NonNull
        @Override
        public ConditionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stall_condtion_pop_v2, parent, false);
            return new ConditionViewHolder(itemView);
        }

        class ConditionViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public ConditionViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.notice_name_tv);
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ConditionViewHolder holder, int position) {
            holder.nameView.setSelected(mData.get(position).isSelected());
            String label = mData.get(position).getLabel();
            holder.nameView.setText(label);

            // The click uses the position captured at bind time. Nothing happens unless a callback
            // is set. The callback runs before selectItem updates the selection and the popup
            // closes.
            holder.itemView.setOnClickListener(v -> {
                if (mCallback != null) {
                    mCallback.onItemSelected(position, mData.get(position));
                    selectItem(mData.get(position));
                    PriceTypeView.this.dismiss();
                }
            });
        }
    }

    public static class ConditionItem implements Serializable {
        String key;
        String label;
        boolean selected;

        public ConditionItem(String key, String label) {
            this.key = key;
            this.label = label;
        }

        /**
         * 获取子选项显示前缀文案
         */

        public String getTitle() {
            // Both the empty key and any unknown key fall back to the plain price title.
            switch (key) {
                case "":
                    return ResourceUtils.getString(R.string.price);
                case "1":
                    return ResourceUtils.getString(R.string.title_stall_buy_1);
                case "3":
                    return ResourceUtils.getString(R.string.title_stall_sell_1);
                case "5":
                    return ResourceUtils.getString(R.string.latest_price);
                default:
                    return ResourceUtils.getString(R.string.price);
            }
        }

        public static ConditionItem fromKey(String cond) {
            // Any code other than "1", "3" or "5" becomes the custom-price item with key "", so
            // fromKey("0") does not keep "0". A null code makes the string switch throw a
            // NullPointerException.
            switch (cond) {
                case "1":
                    return new ConditionItem("1", ResourceUtils.getString(R.string.follow_stall_buy_1));
                case "3":
                    return new ConditionItem("3", ResourceUtils.getString(R.string.follow_stall_sell_1));
                case "5":
                    return new ConditionItem("5", ResourceUtils.getString(R.string.latest_price));
                case "":
                default:
                    return new ConditionItem("", ResourceUtils.getString(R.string.custom_price));
            }
        }

        public String getLabel() {
            return label;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getKey() {
            return key;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
