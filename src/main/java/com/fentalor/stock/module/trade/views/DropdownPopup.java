/*
 * Builds and labels the order-price choices for a trading dropdown, chosen by market. setMarket
 * rebuilds the inherited mData list from buildItemsForMarket, but only when the market differs
 * from the last one it accepted. DropdownItem.of turns a string code into an item with a localized
 * label, and its predicates read that code back to classify the choice. getDefaultItem gives the
 * code a caller can preselect.
 */
package com.fentalor.stock.module.trade.views;

import android.content.Context;
import android.text.TextUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.MarketUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.SingleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DropdownPopup extends OrderTypePopup {

    private String currentMarket;
    /**
     * TextUtils.equals treats two nulls as equal, so while currentMarket is still unset, a null
     * market counts as unchanged.
     */
    private boolean isMarketChanged(String market) {
        return !TextUtils.equals(currentMarket, market);
    }

    public DropdownPopup(Context context) {
        super(context);
    }

    /**
     * Every branch, including the fallback for any other market, returns an item with code "12".
     */
    public static DropdownItem getDefaultItem(String market) {
        if ("hk".equalsIgnoreCase(market)) {
            return DropdownItem.of("12");
        } else if ("us".equalsIgnoreCase(market)) {
            return DropdownItem.of("12");
        } else if (MarketUtils.isCrypto(market)) {
            return DropdownItem.of("12");
        }
        return DropdownItem.of("12");
    }

    /**
     * The hk, us and crypto checks are separate ifs, and items are appended in the order shown. A
     * market that matches none of them yields an empty list.
     */
    private static List<DropdownItem> buildItemsForMarket(String market) {
        List<DropdownItem> items = new ArrayList<>();

        if ("hk".equalsIgnoreCase(market)) {
            items.add(DropdownItem.of("2"));
            items.add(DropdownItem.of("1"));
            items.add(DropdownItem.of("6"));
            items.add(DropdownItem.of("0"));
            items.add(DropdownItem.of("12")); // 条件

            // A market-price choice (code "5") is added only when its feature flag is on. Crypto
            // never gets it.
            if (SingleManager.getFeatureStrategy().isEnabled(feature.FeatureKey.ORDER_MARKET_HK)) {
                items.add(DropdownItem.of("5"));
            }

            items.add(DropdownItem.of("3"));
            items.add(DropdownItem.of("4"));
        }
        // For us, the five-level codes "2" and "4" are left out, so with the flag on the list is
        // 1, 6, 0, 12, 5, 3.
        if ("us".equalsIgnoreCase(market)) {
            items.add(DropdownItem.of("1"));
            items.add(DropdownItem.of("6"));
            items.add(DropdownItem.of("0"));
            items.add(DropdownItem.of("12"));

            if (SingleManager.getFeatureStrategy().isEnabled(feature.FeatureKey.ORDER_MARKET_US)) {
                items.add(DropdownItem.of("5"));
            }
            items.add(DropdownItem.of("3"));
        }

        if (MarketUtils.isCrypto(market)) {
            items.add(DropdownItem.of("2"));
            items.add(DropdownItem.of("1"));
            items.add(DropdownItem.of("6"));
            items.add(DropdownItem.of("0"));
            items.add(DropdownItem.of("12")); // 条件
            items.add(DropdownItem.of("3"));
            items.add(DropdownItem.of("4"));
        }


        return items;
    }

    /**
     * Returns false and leaves mData untouched when the market is unchanged. Otherwise it records
     * the market before replacing mData, and a repeat call with the same value then does nothing.
     */
    public boolean setMarket(String market) {
        boolean changed = isMarketChanged(market);
        if (!changed) {
            return false;
        }
        currentMarket = market;
        mData.clear();
        List<DropdownItem> list = buildItemsForMarket(market);
        mData.addAll(list);
        return true;
    }

    public static class DropdownItem extends OrderItem {

        public DropdownItem(String key, String label) {
            super(key, label);
        }

        /**
         * An unknown code still gets the trigger-price label but keeps its own key. For example,
         * of("9") shows the trigger-price text, yet isTriggerPrice() is false for it.
         */
        public static DropdownItem of(String key) {
            String name;
            switch (key) {
                case "2":
                    name = ResourceUtils.getString(R.string.stock_detail_buy_five);
                    break;
                case "1":
                    name = ResourceUtils.getString(R.string.stall_condition_buy);
                    break;
                case "3":
                    name = ResourceUtils.getString(R.string.stall_condition_sell);
                    break;
                case "4":
                    name = ResourceUtils.getString(R.string.stock_detail_sell_five);
                    break;
                case "0":
                    name = ResourceUtils.getString(R.string.latest_price);
                    break;
                case "5":
                    name = ResourceUtils.getString(R.string.market_price);
                    break;
                case "6":
                    name = ResourceUtils.getString(R.string.custom_price);
                    break;
                case "12":
                    name = ResourceUtils.getString(R.string.trigger_price);
                    break;
                default:
                    name = ResourceUtils.getString(R.string.trigger_price);
                    break;
            }
            return new DropdownItem(key, name);
        }

        /**
         * Code "12": the order is priced from the trigger price input.
         */
        public boolean isTriggerPrice() {
            return Objects.equals(this.code, "12");
        }

        /**
         * The five-level prices ("2" buy five, "4" sell five) take a trigger quantity.
         */
        public boolean showsQuantity() {
            return Objects.equals(this.code, "2") || Objects.equals(this.code, "4");
        }

        // 是否限价
        @Override
        public boolean isLimit() {
            // Only code "6", labeled custom price, counts as a limit choice.
            return Objects.equals(this.code, "6");
        }
    }
}
