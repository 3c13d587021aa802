/*
 * Shows a bubble popup listing the order types a trade form can pick, and defines the order-type
 * item those rows hold. `buildOrderTypes` makes a fresh list from the market key, the buy or sell
 * side, the auction and extended-hours flags, feature switches and the account type; the order of
 * its adds is the display order. `refreshData` copies that list into the inherited `mData` only
 * when the query key changes. `showAsDropDown` sizes the bubble to the screen room and places it
 * below or above the anchor, then marks the row whose text matches the anchor. The adapter draws
 * `mData`, and a click reports the item through `mCallback` and then dismisses.
 */
package com.fentalor.stock.module.trade.views;

import app.util.UiUtil;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bubble.ArrowDirection;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.views.SelectPopup;
import com.fentalor.stock.utils.MarketUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.SingleManager;
import feature.FeatureKey;
import feature.FeatureStrategy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Single-choice popup over `OrderItem`. `mData` is the one list shared by `refreshData`,
 * `setData`, `showAsDropDown` and the adapter, so all of them see each change to it at once.
 */
public class OrderTypePopup extends SelectPopup<OrderTypePopup.OrderItem> {
    /**
     * Inner, non-static adapter. It reads the outer `mData` directly, so clearing or refilling
     * that list changes what it draws on the next bind.
     */
    private OrderTypeAdapter adapter;
    /**
     * Kept so `refreshData` can compute a height without an anchor view.
     */
    private Context context;

    public OrderTypePopup(Context context) {
        super(context);
        this.context = context;
        adapter = new OrderTypeAdapter();
        mRecyclerView.setAdapter(adapter);
        // The window spans the full screen width; the 18dp side margins below leave the bubble
        // 36dp narrower than the screen.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams bubbleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        bubbleParams.leftMargin = UiUtil.dp2px(18.0F);
        bubbleParams.rightMargin = UiUtil.dp2px(18.0F);
        mBubbleLayout.setLayoutParams(bubbleParams);
    }

    @Override
    public void dismiss() {
        // Undoes the 0.6 dim set in `showAsDropDown`. The content view's context is cast to
        // `Activity`, so the popup must sit on an Activity context.
        UiUtil.setWindowDim((Activity) getContentView().getContext(), 1f);
        super.dismiss();
    }

    @Override
    public void setData(List<OrderItem> data) {
        super.setData(data);
        // The window height follows the new row count, capped at 320dp by `getRealHeight`.
        setHeight(getRealHeight(getContentView().getContext()));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getItemHeight(Context context) {
        // Fixed row height of 40dp.
        return UiUtil.dp2px(40.0F);
    }

    @Override
    protected int getItemWidth(Context context) {
        return UiUtil.dp2px(100.0F);
    }

    /**
     * 高度不超过 320dp
     */
    @Override
    protected int getRealHeight(Context context) {
        // The cap works in pixels. At density 3, a base height of 1500px becomes 960px (320dp),
        // while 600px passes through unchanged.
        int realHeight = super.getRealHeight(context);
        return Math.min(UiUtil.dp2px(320.0F), realHeight);
    }

    @Override
    protected void initItemData(Context context) {
        // Starts with an empty mutable list, so `refreshData` can clear it and add to it. The
        // popup shows no rows until `refreshData` or `setData` fills it.
        mData = new ArrayList<>();
    }


    @Override
    public void showAsDropDown(View anchor) {
        // A detached anchor has no screen position, so the method returns before dimming or
        // showing anything.
        if (!anchor.isAttachedToWindow()) {
            return;
        }
        // Dims the window behind the popup; `dismiss` restores full brightness.
        UiUtil.setWindowDim((Activity) getContentView().getContext(), 0.6F);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // `y` is the room below the anchor: screen height minus navigation bar minus the anchor's
        // bottom edge. Example: screen 2000px, navigation bar 100px, anchor 50px tall with its top
        // at 1200 gives y = 650, and the room above is 1200.
        int y = UiUtil.getScreenHeight(anchor.getContext()) - UiUtil.getNavigationBarHeight((Activity) anchor.getContext()) - anchor.getHeight() - location[1];
        // The bubble is no taller than the larger room, below or above the anchor (a longer list
        // scrolls inside it). It goes below, arrow up, when the room there holds it; otherwise
        // above, arrow down.
        FrameLayout.LayoutParams bubbleParams = (FrameLayout.LayoutParams) mBubbleLayout.getLayoutParams();
        bubbleParams.height = Math.min(getRealHeight(anchor.getContext()), Math.max(y, location[1]));
        mBubbleLayout.setLayoutParams(bubbleParams);
        // Continuing the example with a real height of 800: the height is min(800, max(650, 1200))
        // = 800. Since 650 < 800, the else branch places the bubble above the anchor.
        if (y >= bubbleParams.height) {
            mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER);
            // The window spans the screen: it starts at the screen's left, its arrow in the middle.
            // The negative y offset pulls it 5dp up toward the anchor.
            super.showAsDropDown(anchor, -location[0], -UiUtil.dp2px(5.0F));
        } else {
            mBubbleLayout.setArrowDirection(ArrowDirection.BOTTOM_CENTER);
            // Gravity 0 with x 0 places the window by absolute screen position. Its top is the
            // anchor's top plus 5dp minus the bubble height, so the bubble's bottom edge overlaps
            // the anchor by 5dp. At density 3: 1200 + 15 - 800 = 415.
            super.showAtLocation(anchor, 0, 0, location[1] + UiUtil.dp2px(5.0F) - bubbleParams.height);
        }
        // Selection syncs only for TextView anchors, by exact text match against each item's
        // `text`. Every item whose text equals the anchor is marked, and all others are cleared.
        if (anchor instanceof TextView) {
            String anchorStr = ((TextView) anchor).getText().toString();
            for (OrderItem item : mData) {
                if (item.text.equals(anchorStr)) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Last key used by `refreshData`. It starts null, so the first call always builds the list.
     */
    private String lastQueryKey;

    private boolean isQueryKeyChanged(String marketKey, boolean marketOrderFlag, boolean afterExtendFlag) {
        // The key is plain concatenation, for example "hk" + true + false gives "hktruefalse".
        // `buyOrSell` is not part of it, so a change of side alone counts as unchanged.
        String curQueryKey = marketKey + marketOrderFlag + afterExtendFlag;
        return !TextUtils.equals(lastQueryKey, curQueryKey);
    }

    /**
     * Returns true only when the list was rebuilt. It replaces the contents of `mData` in place
     * and resets the bubble height, but does not call `notifyDataSetChanged` itself.
     */
    public boolean refreshData(String tempMarketKey, int buyOrSell, boolean marketOrderFlag, boolean afterExtendedFlag) {
        if (!isQueryKeyChanged(tempMarketKey, marketOrderFlag, afterExtendedFlag)) {
            return false;
        }
        lastQueryKey = tempMarketKey + marketOrderFlag + afterExtendedFlag;
        mData.clear();
        mData.addAll(buildOrderTypes(tempMarketKey, buyOrSell, marketOrderFlag, afterExtendedFlag));
        FrameLayout.LayoutParams bubbleParams = (FrameLayout.LayoutParams) mBubbleLayout.getLayoutParams();
        // This capped height is the starting size; `showAsDropDown` resets it against the room
        // around the anchor.
        bubbleParams.height = getRealHeight(context);
        mBubbleLayout.setLayoutParams(bubbleParams);
        return true;
    }


    /**
     * Each call builds a new list, and the first entry is what `defaultOrderType` uses. `buyOrSell
     * == 2` drops the buy-named smart items and `1` drops the sell-named ones. Any other value,
     * such as 0, keeps both.
     */
    public static List<OrderItem> buildOrderTypes(String tempMarketKey, int buyOrSell,
                                                  boolean marketOrderFlag, boolean afterExtendedFlag) {
        List<OrderItem> mOrderTypeDataSource = new ArrayList<>();
        FeatureStrategy featureStrategy = SingleManager.getFeatureStrategy();
        // Read once for every market. It removes the US smart orders and all condition items.
        boolean isUSShortAccount = SingleManager.getUserInfo().currentIsUSShortAccount();
        // Set only in the regular-session hk, us and `isCrypto` branches. Every other path leaves
        // it false, so those paths get no condition items.
        boolean supportCondition = false;
        // The hk auction phase offers only limit. A true `marketOrderFlag` for another market
        // falls through to the later branches.
        if ("hk".equalsIgnoreCase(tempMarketKey) && marketOrderFlag) {
            //竞价阶段限价单
            mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_LIMIT));
        } else if (afterExtendedFlag) {
            // Extended hours: hk gets up to four types by feature switch. The us branch is empty,
            // and other markets match nothing, so those lists come back empty.
            if ("hk".equalsIgnoreCase(tempMarketKey)) {
                //盘前或盘后交易,显示增强限价单,市价单,普通限价单,特别限价单
                //增强限价单
                if (featureStrategy.isEnabled(FeatureKey.ORDER_LIMIT_HK))
                    mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_ENHANCE_LIMIT));
                //市价单
                if (featureStrategy.isEnabled(FeatureKey.ORDER_MARKET_HK))
                    mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_MARKET));
                //普通限价单
                if (featureStrategy.isEnabled(FeatureKey.ORDER_NORMAL_LIMIT_HK))
                    mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_LIMIT));
                //特别限价单
                if (featureStrategy.isEnabled(FeatureKey.ORDER_SPECIAL_LIMIT_HK))
                    mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_SPECIAL_LIMIT));
            } else if ("us".equalsIgnoreCase(tempMarketKey)) {
            }
        } else {
            // Regular hk session: the plain types come first, then the smart ones, each filtered
            // by its feature switch and by side.
            if ("hk".equalsIgnoreCase(tempMarketKey)) {
                //支持的类型: 增强限价单,市价单,竞价单,竞价限价单,普通限价单,特别限价单,碎股单(部分证券支持)
                //增强限价单
                if (featureStrategy.isEnabled(FeatureKey.ORDER_LIMIT_HK))
                    mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_ENHANCE_LIMIT));
                //市价单
                if (featureStrategy.isEnabled(FeatureKey.ORDER_MARKET_HK))
                    mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_MARKET));
                //竞价单
                if (featureStrategy.isEnabled(FeatureKey.ORDER_BIDDING_HK))
                    mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_AUCTION));
                //竞价限价单
                if (featureStrategy.isEnabled(FeatureKey.ORDER_BIDDING_LIMIT_HK))
                    mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_AUCTION_LIMIT));
                //普通限价单
                if (featureStrategy.isEnabled(FeatureKey.ORDER_NORMAL_LIMIT_HK))
                    mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_LIMIT));
                //特别限价单
                if (featureStrategy.isEnabled(FeatureKey.ORDER_SPECIAL_LIMIT_HK))
                    mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_SPECIAL_LIMIT));
                //碎股单
                if (featureStrategy.isEnabled(FeatureKey.ORDER_ODD_HK))
                    mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_ODD));
                //智能突破买入
                if (featureStrategy.isEnabled(FeatureKey.SMART_BREAK_BUY_HK) && buyOrSell != 2)
                    mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_BREAK_BUY));
                //智能低买
                if (featureStrategy.isEnabled(FeatureKey.SMART_LOW_BUY_HK) && buyOrSell != 2)
                    mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_LOW_BUY));
                //智能高抛
                if (featureStrategy.isEnabled(FeatureKey.SMART_HIGH_SELL_HK) && buyOrSell != 1)
                    mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_HIGH_SELL));
                //智能跌破卖出
                if (featureStrategy.isEnabled(FeatureKey.SMART_BREAK_SELL_HK) && buyOrSell != 1)
                    mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_BREAK_SELL));
                //智能止盈卖出
                if (featureStrategy.isEnabled(FeatureKey.SMART_TAKE_PROFIT_HK) && buyOrSell != 1)
                    mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_TAKE_PROFIT));
                //智能止损卖出
                if (featureStrategy.isEnabled(FeatureKey.SMART_STOP_LOSS_HK) && buyOrSell != 1)
                    mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_STOP_LOSS));
                //智能移动止损卖出
                if (featureStrategy.isEnabled(FeatureKey.SMART_TRAILING_STOP_HK) && buyOrSell != 1)
                    mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_TRAILING_STOP));
                //港股交易时段下单,它们有条件单
                supportCondition = featureStrategy.isEnabled(FeatureKey.CONDITION_HKMKT);
            } else if ("us".equalsIgnoreCase(tempMarketKey)) {
                // Regular US session: limit and market first, each behind its own feature switch.
                if (featureStrategy.isEnabled(FeatureKey.ORDER_LIMIT_US))
                    mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_LIMIT));
                if (featureStrategy.isEnabled(FeatureKey.ORDER_MARKET_US))
                    mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_MARKET));
                // Short accounts get only limit and market here.
                if (!isUSShortAccount) {
                    if (featureStrategy.isEnabled(FeatureKey.SMART_BREAK_BUY_US) && buyOrSell != 2)
                        mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_BREAK_BUY));
                    if (featureStrategy.isEnabled(FeatureKey.SMART_BREAK_SELL_US) && buyOrSell != 1)
                        mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_BREAK_SELL));
                    if (featureStrategy.isEnabled(FeatureKey.SMART_LOW_BUY_US) && buyOrSell != 2)
                        mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_LOW_BUY));
                    if (featureStrategy.isEnabled(FeatureKey.SMART_HIGH_SELL_US) && buyOrSell != 1)
                        mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_HIGH_SELL));
                    if (featureStrategy.isEnabled(FeatureKey.SMART_TAKE_PROFIT_US) && buyOrSell != 1)
                        mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_TAKE_PROFIT));
                    if (featureStrategy.isEnabled(FeatureKey.SMART_STOP_LOSS_US) && buyOrSell != 1)
                        mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_STOP_LOSS));
                    if (featureStrategy.isEnabled(FeatureKey.SMART_TRAILING_STOP_US) && buyOrSell != 1)
                        mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_TRAILING_STOP));
                }
                // Set even for short accounts; the check at the end still excludes them.
                supportCondition = featureStrategy.isEnabled(FeatureKey.CONDITION_USMKT);
            } else if ("usoption".equalsIgnoreCase(tempMarketKey)) {
                // US options offer limit and market only, with no smart or condition items.
                if (featureStrategy.isEnabled(FeatureKey.OPTION_ORDER_LIMIT))
                    mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_LIMIT));
                if (featureStrategy.isEnabled(FeatureKey.OPTION_ORDER_MARKET))
                    mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_MARKET));
            } else {
                // Markets that `MarketUtils.isCrypto` accepts use the feature keys named with
                // `_CN`.
                if (MarketUtils.INSTANCE.isCrypto(tempMarketKey)) {
                    if (featureStrategy.isEnabled(FeatureKey.ORDER_LIMIT_CN))
                        mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_LIMIT));
                    if (featureStrategy.isEnabled(FeatureKey.SMART_BREAK_BUY_CN) && buyOrSell != 2)
                        mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_BREAK_BUY));
                    if (featureStrategy.isEnabled(FeatureKey.SMART_BREAK_SELL_CN) && buyOrSell != 1)
                        mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_BREAK_SELL));
                    if (featureStrategy.isEnabled(FeatureKey.SMART_LOW_BUY_CN) && buyOrSell != 2)
                        mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_LOW_BUY));
                    if (featureStrategy.isEnabled(FeatureKey.SMART_HIGH_SELL_CN) && buyOrSell != 1)
                        mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_HIGH_SELL));
                    if (featureStrategy.isEnabled(FeatureKey.SMART_TAKE_PROFIT_CN) && buyOrSell != 1)
                        mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_TAKE_PROFIT));
                    if (featureStrategy.isEnabled(FeatureKey.SMART_STOP_LOSS_CN) && buyOrSell != 1)
                        mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_STOP_LOSS));
                    if (featureStrategy.isEnabled(FeatureKey.SMART_TRAILING_STOP_CN) && buyOrSell != 1)
                        mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_TRAILING_STOP));
                    supportCondition = featureStrategy.isEnabled(FeatureKey.CONDITION_CNMKT);
                } else if ("cryptoosl".equalsIgnoreCase(tempMarketKey)) {
                    // Checked only when `isCrypto` is false for the key.
                    if (featureStrategy.isEnabled(FeatureKey.ORDER_LIMIT_CRYPTOS_OSL))
                        mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_LIMIT));
                    if (featureStrategy.isEnabled(FeatureKey.ORDER_MARKET_CRYPTOS_OSL))
                        mOrderTypeDataSource.add(OrderItem.orderTypeOf(OrderItem.CODE_MARKET));
                }
            }
        }
        // Condition items need the market's condition switch, no auction flag and a non-short
        // account. Each is built by `createCondition` with the suffix, so its `code` is LMT.
        if (supportCondition && !marketOrderFlag && !isUSShortAccount) {
            //条件单 1-4 艾尔斯
            if (featureStrategy.isEnabled(FeatureKey.AYERS_CONDITION_RISES_TO_TRIGGER_PRICE))
                mOrderTypeDataSource.add(OrderItem.createCondition(OrderItem.CODE_RISED_TO_AYERS, true));
            if (featureStrategy.isEnabled(FeatureKey.AYERS_CONDITION_FALLS_TO_TRIGGER_PRICE))
                mOrderTypeDataSource.add(OrderItem.createCondition(OrderItem.CODE_FALLS_TO_AYERS, true));
            if (featureStrategy.isEnabled(FeatureKey.AYERS_CONDITION_STOP_LOSS_CALL))
                mOrderTypeDataSource.add(OrderItem.createCondition(OrderItem.CODE_STOP_LOSS_CALL_AYERS, true));
            // The two-way items are left out when `buyOrSell == 1`.
            if (featureStrategy.isEnabled(FeatureKey.AYERS_CONDITION_TWOWAY_LIMIT_ORDER) && buyOrSell != 1)
                mOrderTypeDataSource.add(OrderItem.createCondition(OrderItem.CODE_TWO_WAY_LIMIT_PRICE_AYERS, true));
            //条件单 5-8 恒生
            if (featureStrategy.isEnabled(FeatureKey.HS_CONDITION_RISES_TO_TRIGGER_PRICE))
                mOrderTypeDataSource.add(OrderItem.createCondition(OrderItem.CODE_RISED_TO_HS, true));
            if (featureStrategy.isEnabled(FeatureKey.HS_CONDITION_FALLS_TO_TRIGGER_PRICE))
                mOrderTypeDataSource.add(OrderItem.createCondition(OrderItem.CODE_FALLS_TO_HS, true));
            if (featureStrategy.isEnabled(FeatureKey.HS_CONDITION_STOP_LOSS_CALL))
                mOrderTypeDataSource.add(OrderItem.createCondition(OrderItem.CODE_STOP_LOSS_CALL_HS, true));
            if (featureStrategy.isEnabled(FeatureKey.HS_CONDITION_TWOWAY_LIMIT_ORDER) && buyOrSell != 1)
                mOrderTypeDataSource.add(OrderItem.createCondition(OrderItem.CODE_TWO_WAY_LIMIT_PRICE_HS, true));
        }
        return mOrderTypeDataSource;
    }

    public static OrderItem defaultOrderType(String tempMarketKey, boolean marketOrderFlag, boolean afterExtendedFlag) {
        // Side 0 keeps both the buy-named and sell-named items, so the default is the first of the
        // full list.
        List<OrderItem> orderTypes = buildOrderTypes(tempMarketKey, 0, marketOrderFlag, afterExtendedFlag);
        if (orderTypes.size() > 0) {
            return orderTypes.get(0);
        }
        // Reached only when the built list is empty, for example us in extended hours or with
        // every switch off. Every fallback is limit except regular-session hk, which gets enhanced
        // limit.
        if ("hk".equalsIgnoreCase(tempMarketKey) && marketOrderFlag) {
            //竞价阶段限价单
            return OrderItem.orderTypeOf(OrderItem.CODE_LIMIT);
        } else if ("hk".equalsIgnoreCase(tempMarketKey)) {
            return OrderItem.orderTypeOf(OrderItem.CODE_ENHANCE_LIMIT);
        } else if ("us".equalsIgnoreCase(tempMarketKey)) {
            return OrderItem.orderTypeOf(OrderItem.CODE_LIMIT);
        } else if ("usoption".equalsIgnoreCase(tempMarketKey)) {
            return OrderItem.orderTypeOf(OrderItem.CODE_LIMIT);
        } else {
            MarketUtils checker = MarketUtils.INSTANCE;
            if (checker.isCrypto(tempMarketKey)) {
                return OrderItem.orderTypeOf(OrderItem.CODE_LIMIT);
            } else if (checker.isCryptoMarket(tempMarketKey)) {
                return OrderItem.orderTypeOf(OrderItem.CODE_LIMIT);
            }
        }
        return OrderItem.orderTypeOf(OrderItem.CODE_LIMIT);
    }

    /**
     * Serializable item with package-private fields. `code` drives the type checks and
     * `conditionCode` marks condition orders.
     */
    public static class OrderItem implements Serializable {
        /**
         * The string codes are compared in switches and `equals` checks across this class. Smart
         * codes are numeric strings, and condition codes are 30–33 and 40–43.
         */
        public static final String CODE_LIMIT = "LMT"; //限价单
        public static final String CODE_MARKET = "MKT"; //市价单
        public static final String CODE_AUCTION = "AM"; //竞价
        public static final String CODE_AUCTION_LIMIT = "AL"; //竞价限价单
        public static final String CODE_SPECIAL_LIMIT = "SP"; //特别限价单
        public static final String CODE_ENHANCE_LIMIT = "ELMT"; //增强限价单
        public static final String CODE_ODD = "ODD"; //碎股单
        /**
         * 突破买入
         */
        public static final String CODE_BREAK_BUY = "11";
        /**
         * 低买
         */
        public static final String CODE_LOW_BUY = "4";
        /**
         * 高抛
         */
        public static final String CODE_HIGH_SELL = "3";
        /**
         * 跌破卖出
         */
        public static final String CODE_BREAK_SELL = "8";
        /**
         * 移动止损卖出
         */
        public static final String CODE_TRAILING_STOP = "13";
        /**
         * 止损卖出
         */
        public static final String CODE_STOP_LOSS = "2";

        /**
         * 止盈卖出
         */
        public static final String CODE_TAKE_PROFIT = "1";

        /**
         * 价格上涨到 艾尔斯
         */
        public static final String CODE_RISED_TO_AYERS = "30";

        /**
         * 价格下跌到 艾尔斯
         */
        public static final String CODE_FALLS_TO_AYERS = "31";

        /**
         * 止损追补 艾尔斯
         */
        public static final String CODE_STOP_LOSS_CALL_AYERS = "32";

        /**
         * 双向限价 艾尔斯
         */
        public static final String CODE_TWO_WAY_LIMIT_PRICE_AYERS = "33";

        /**
         * 价格上涨到 恒生
         */
        public static final String CODE_RISED_TO_HS = "40";

        /**
         * 价格下降到 恒生
         */
        public static final String CODE_FALLS_TO_HS = "41";

        /**
         * 止损追补 恒生
         */
        public static final String CODE_STOP_LOSS_CALL_HS = "42";

        /**
         * 双向限价 恒生
         */
        public static final String CODE_TWO_WAY_LIMIT_PRICE_HS = "43";

        /**
         * Display text, fixed when the item is built.
         */
        String text;
        String code;
        /**
         * Null except on items made by `createCondition`, `ofCode` or a `setConditionCode` call.
         */
        String conditionCode;
        boolean selected;

        public OrderItem(String code, String text) {
            this.code = code;
            this.text = text;
        }

        /**
         * Maps a condition code to its label. An unknown code falls back to the rises-to-trigger
         * (Ayers) label but keeps the given code. With `suffix` set the text becomes
         * "label(suffix)".
         */
        public static OrderItem createCondition(String conditionCode, boolean suffix) {
            int conditionIdRes;
            switch (conditionCode) {
                case CODE_RISED_TO_AYERS:
                    conditionIdRes = R.string.condition_rises_to_trigger_price_ayers;
                    break;
                case CODE_FALLS_TO_AYERS:
                    conditionIdRes = R.string.condition_falls_to_trigger_price_ayers;
                    break;
                case CODE_STOP_LOSS_CALL_AYERS:
                    conditionIdRes = R.string.condition_stop_loss_call_ayers;
                    break;
                case CODE_TWO_WAY_LIMIT_PRICE_AYERS:
                    conditionIdRes = R.string.condition_twoway_limit_order_ayers;
                    break;
                case CODE_RISED_TO_HS:
                    conditionIdRes = R.string.condition_rises_to_trigger_price_hs;
                    break;
                case CODE_FALLS_TO_HS:
                    conditionIdRes = R.string.condition_falls_to_trigger_price_hs;
                    break;
                case CODE_STOP_LOSS_CALL_HS:
                    conditionIdRes = R.string.condition_stop_loss_call_hs;
                    break;
                case CODE_TWO_WAY_LIMIT_PRICE_HS:
                    conditionIdRes = R.string.condition_twoway_limit_order_hs;
                    break;
                default:
                    conditionIdRes = R.string.condition_rises_to_trigger_price_ayers;
            }
            String text;
            if (suffix) {
                text = String.format("%s(%s)", ResourceUtils.getString(conditionIdRes),
                        ResourceUtils.getString(R.string.condition_order));
            } else {
                text = ResourceUtils.getString(conditionIdRes);
            }
            // Every condition item carries LMT as its `code`. `isLimit` is true for it, and
            // `isConditionalOrder` is false.
            OrderItem item = new OrderItem(OrderTypePopup.OrderItem.CODE_LIMIT, text);
            item.setConditionCode(conditionCode);
            return item;
        }

        public static OrderItem ofCode(String code) {
            // Any code goes through `createCondition`, so even a plain code such as "MKT" yields
            // an LMT item whose `conditionCode` is "MKT".
            return createCondition(code, false);
        }

        public void setCode(String code) {
            // Changes only the code; `text` keeps its old label.
            this.code = code;
        }

        public void setConditionCode(String code) {
            this.conditionCode = code;
        }

        public boolean isConditional(){
            // Checks `conditionCode`, unlike `isConditionalOrder`, which checks `code`. A null
            // `conditionCode` gives false.
            return CODE_RISED_TO_AYERS.equals(conditionCode) ||
                    CODE_FALLS_TO_AYERS.equals(conditionCode) ||
                    CODE_STOP_LOSS_CALL_AYERS.equals(conditionCode) ||
                    CODE_TWO_WAY_LIMIT_PRICE_AYERS.equals(conditionCode) ||
                    CODE_RISED_TO_HS.equals(conditionCode) ||
                    CODE_FALLS_TO_HS.equals(conditionCode) ||
                    CODE_STOP_LOSS_CALL_HS.equals(conditionCode) ||
                    CODE_TWO_WAY_LIMIT_PRICE_HS.equals(conditionCode);
        }

        public String getUrl() {
            // Picks a relative page path by condition group. Any other `conditionCode`, including
            // null, gets the generic order page.
            if (CODE_RISED_TO_AYERS.equals(conditionCode) ||
                    CODE_FALLS_TO_AYERS.equals(conditionCode) ||
                    CODE_STOP_LOSS_CALL_AYERS.equals(conditionCode) ||
                    CODE_TWO_WAY_LIMIT_PRICE_AYERS.equals(conditionCode)) {
                return "/webapp/market/generator.html?key=AyersConOrder";
            } else if (CODE_RISED_TO_HS.equals(conditionCode) ||
                    CODE_FALLS_TO_HS.equals(conditionCode) ||
                    CODE_STOP_LOSS_CALL_HS.equals(conditionCode) ||
                    CODE_TWO_WAY_LIMIT_PRICE_HS.equals(conditionCode)) {
                return "/webapp/market/generator.html?key=HSConOrder";
            }
            return "/webapp/market/generator.html?key=Order&intel_source=1";
        }

        /**
         * Joins label, price and offset with no separator; string concatenation turns a null into
         * "null". Take-profit and stop-loss are not listed, so they get "--".
         */
        public static String formatOrderText(String code, String stopPrice, String stopPriceOffset) {
            String text;
            switch (code) {
                case CODE_BREAK_BUY:
                    text = ResourceUtils.getString(R.string.price_breakout) + stopPrice + stopPriceOffset;
                    break;
                case CODE_BREAK_SELL:
                    text = ResourceUtils.getString(R.string.price_break_down) + stopPrice + stopPriceOffset;
                    break;
                case CODE_LOW_BUY:
                    text = ResourceUtils.getString(R.string.down_price) + stopPrice + stopPriceOffset;
                    break;
                case CODE_HIGH_SELL:
                    text = ResourceUtils.getString(R.string.up_price) + stopPrice + stopPriceOffset;
                    break;
                case CODE_TRAILING_STOP:
                    text = ResourceUtils.getString(R.string.fall_more_than) + stopPrice + stopPriceOffset;
                    break;
                default:
                    text = "--";
            }
            return text;
        }

        /**
         * Break-buy shares a template with high-sell, and break-sell shares one with low-buy.
         * Trailing stop uses only `title1` followed by "%".
         */
        public static String formatConditionText(String code, String title1, String title2, String title3) {
            String text;
            switch (code) {
                case CODE_BREAK_BUY:
                case OrderItem.CODE_HIGH_SELL:
                    text = ResourceUtils.getFormattedString(R.string.dialog_price_break_among,
                            title1, title2, title3);
                    break;
                case OrderItem.CODE_BREAK_SELL:
                case OrderItem.CODE_LOW_BUY:
                    text = ResourceUtils.getFormattedString(R.string.break_price_sell_among,
                            title1, title2, title3);
                    break;
                case OrderItem.CODE_TRAILING_STOP:
                    text = ResourceUtils.getString(R.string.fall_more_than) + title1 + "%";
                    break;
                case OrderItem.CODE_STOP_LOSS:
                    text = ResourceUtils.getFormattedString(R.string.price_up_percent_loss,
                            title1, title2, title3);
                    break;
                case OrderItem.CODE_TAKE_PROFIT:
                    text = ResourceUtils.getFormattedString(R.string.price_up_percent_profit,
                            title1, title2, title3);
                    break;
                default:
                    text = "--";
            }
            return text;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * 显示文案
         */
        public String getText3() {
            return text;
        }

        /**
         * 按订单码值取默认文案
         */
        public String getDefaultText() {
            // Rebuilds the label from `code` alone. A condition item, whose code is LMT, gets the
            // limit label, and an unknown code gets the market label.
            return orderTypeOf(code).getText3();
        }

        /**
         * 获取订单码值
         */
        public String getCode() {
            return code;
        }

        public String getConditionCode() {
            return conditionCode;
        }

        public boolean isLimit() {
            return CODE_LIMIT.equals(code);
        }

        public boolean isMarket() {
            return CODE_MARKET.equals(code);
        }

        public boolean isMarketOrAuction() {
            return CODE_AUCTION.equals(code) || CODE_MARKET.equals(code);
        }

        public boolean isOdd() {
            return CODE_ODD.equals(code);
        }

        public boolean isBreakOrder() {
            // Codes 11 (break buy) and 4 (low buy).
            return CODE_BREAK_BUY.equals(code) || CODE_LOW_BUY.equals(code);
        }

        public boolean isStopOrder() {
            // The five sell-named smart codes: 8, 3, 1, 2 and 13.
            return CODE_BREAK_SELL.equals(code) || CODE_HIGH_SELL.equals(code) ||
                    CODE_TAKE_PROFIT.equals(code) || CODE_STOP_LOSS.equals(code) ||
                    CODE_TRAILING_STOP.equals(code);
        }

        /**
         * The max buy/sell quantities apply: not to smart orders, which trigger later at a price
         * not known yet.
         */
        public boolean isShowQuantity() {
            return !isConditionalOrder();
        }

        /**
         * The buy-named smart orders (break buy, low buy), offered on the buy side only; the form
         * switches to buying for them.
         */
        public boolean isSmartBoardLot() {
            return isBreakOrder();
        }

        /**
         * The sell-named smart orders, offered on the sell side only; the form switches to selling.
         */
        public boolean isSmartOddLot() {
            return isStopOrder();
        }

        public boolean isConditionalOrder() {
            // True for exactly the seven smart codes. Condition items are false here because their
            // `code` is LMT.
            return isBreakOrder() || isStopOrder();
        }

        public static OrderItem orderTypeOf(String key) {
            String value;
            // A switch on a null String throws NullPointerException. Keys not listed, including
            // MKT, get the market label but keep the given key as `code`.
            switch (key) {
                case CODE_BREAK_BUY:
                    value = ResourceUtils.getString(R.string.break_buy);
                    break;
                case CODE_BREAK_SELL:
                    value = ResourceUtils.getString(R.string.break_price_sell);
                    break;
                case CODE_LOW_BUY:
                    value = ResourceUtils.getString(R.string.low_price_buy);
                    break;
                case CODE_HIGH_SELL:
                    value = ResourceUtils.getString(R.string.height_price_sell);
                    break;
                case CODE_TAKE_PROFIT:
                    value = ResourceUtils.getString(R.string.target_profit_sell);
                    break;
                case CODE_STOP_LOSS:
                    value = ResourceUtils.getString(R.string.stop_loss_sell);
                    break;
                case CODE_TRAILING_STOP:
                    value = ResourceUtils.getString(R.string.track_stop_loss);
                    break;
                case CODE_ENHANCE_LIMIT:
                    value = ResourceUtils.getString(R.string.enhance_limit_price_order);
                    break;
                case CODE_ODD:
                    value = ResourceUtils.getString(R.string.broken_stock_order);
                    break;
                case CODE_AUCTION_LIMIT:
                    value = ResourceUtils.getString(R.string.compete_limit_price_order);
                    break;
                case CODE_AUCTION:
                    value = ResourceUtils.getString(R.string.compete_price_order);
                    break;
                case CODE_SPECIAL_LIMIT:
                    value = ResourceUtils.getString(R.string.special_limit_price_order);
                    break;
                case CODE_LIMIT:
                    value = ResourceUtils.getString(R.string.limit_price_order);
                    break;
                case CODE_MARKET:
                default:
                    value = ResourceUtils.getString(R.string.market_price_order);
                    break;
            }
            return new OrderItem(key, value);
        }

        public boolean isTwoWay(){
            // Uses `Objects.equals`, so a null `conditionCode` gives false without throwing.
            return Objects.equals(conditionCode, CODE_TWO_WAY_LIMIT_PRICE_AYERS) || Objects.equals(conditionCode, CODE_TWO_WAY_LIMIT_PRICE_HS);
        }

        public boolean isUpOrder() {
            // Codes 11, 3 and 1.
            return Objects.equals(code, CODE_BREAK_BUY) || Objects.equals(code, CODE_HIGH_SELL) || Objects.equals(code, CODE_TAKE_PROFIT);
        }

        public boolean isProfitOrLoss() {
            // Codes 1, 2 and 13.
            return Objects.equals(code, CODE_TAKE_PROFIT) || Objects.equals(code, CODE_STOP_LOSS) || Objects.equals(code, CODE_TRAILING_STOP);
        }
    }


    /**
     * Bound to the outer popup for `mData`, `mCallback` and `dismiss`.
     */
    class OrderTypeAdapter extends RecyclerView.Adapter<OrderTypeAdapter.OrderTypeViewHolder> {

        @NonNull
        @Override
        public OrderTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_type_pop, parent, false);
            return new OrderTypeViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public void onBindViewHolder(@NonNull OrderTypeViewHolder holder, int position) {
            // The label's selected state mirrors the item's flag, which `showAsDropDown` sets.
            holder.label.setSelected(mData.get(position).isSelected());
            holder.label.setText(mData.get(position).getText3());
            // `position` is captured at bind time. Each data change here calls
            // `notifyDataSetChanged`, which rebinds every row.
            holder.itemView.setOnClickListener(v -> {
                // With no callback set, a click does nothing and the popup stays open.
                if (mCallback != null) {
                    mCallback.onItemSelected(position, mData.get(position));
                    dismiss();
                }
            });
        }

        class OrderTypeViewHolder extends RecyclerView.ViewHolder {
            TextView label;

            public OrderTypeViewHolder(View itemView) {
                super(itemView);
                // Rows show only this one text view.
                label = itemView.findViewById(R.id.notice_name_tv);
            }
        }
    }
}
