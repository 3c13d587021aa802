/*
 * Builds the order types a trade screen may offer for a market and fills the inherited mData with
 * them, skipping the rebuild when market, special flag and asset type are unchanged. updateOptions
 * is the entry point: it compares a concatenated key with lastKey, then replaces mData with what
 * buildOrderTypes returns, which depends on feature switches from the shared FeatureStrategy.
 * resolveType then maps a requested type to one that mData holds.
 */
package com.fentalor.stock.module.trade.views;

import android.content.Context;
import android.text.TextUtils;

import com.fentalor.stock.utils.MarketUtils;
import com.yx.basic.common.SingleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import feature.FeatureKey;
import feature.FeatureStrategy;

/**
 * 下单的类型 input
 */
public class OrderTypeSelector extends OrderTypePopup {

    /**
     * Concatenation of market, isSpecialMarket and assetsType from the last rebuild; it is null
     * until the first updateOptions call, so that first call always rebuilds.
     */
    private String lastKey;

    public OrderTypeSelector(Context context) {
        super(context);
    }


    /**
     * Markets are matched case-insensitively, and the first matching branch decides; an unknown
     * market gives an empty list. Within a branch, items are added in the order shown, which
     * becomes their order in mData.
     */
    private static List<OrderItem> buildOrderTypes(String market, boolean isSpecialMarket, String assetsType) {
        List<OrderItem> data = new ArrayList<>();
        FeatureStrategy strategy = SingleManager.getFeatureStrategy();
        // 资产类型 33、43 不提供美股市价单
        boolean hiddenMarket = Objects.equals(assetsType, "33") || Objects.equals(assetsType, "43");
        if ("hk".equalsIgnoreCase(market)) {
            // A special hk market gets only LMT, whatever the hk feature switches say.
            if (isSpecialMarket) {
                data.add(OrderItem.orderTypeOf("LMT"));
            } else {
                if (strategy.isEnabled(FeatureKey.ORDER_LIMIT_HK)) {
                    data.add(OrderItem.orderTypeOf("ELMT"));
                }

                if (strategy.isEnabled(FeatureKey.ORDER_BIDDING_LIMIT_HK)) {
                    data.add(OrderItem.orderTypeOf("AL"));
                }

                if (strategy.isEnabled(FeatureKey.ORDER_NORMAL_LIMIT_HK)) {
                    data.add(OrderItem.orderTypeOf("LMT"));
                }

                if (strategy.isEnabled(FeatureKey.ORDER_SPECIAL_LIMIT_HK)) {
                    data.add(OrderItem.orderTypeOf("SP"));
                }
            }
        } else if ("us".equalsIgnoreCase(market)) {
            if (strategy.isEnabled(FeatureKey.ORDER_LIMIT_US)) {
                data.add(OrderItem.orderTypeOf("LMT"));
            }
            // Example: market "us" with assetsType "33" and both switches on yields only LMT.
            if (strategy.isEnabled(FeatureKey.ORDER_MARKET_US) && !hiddenMarket) {
                data.add(OrderItem.orderTypeOf("MKT"));
            }
        } else if ("usoption".equalsIgnoreCase(market)) {
            if (strategy.isEnabled(FeatureKey.OPTION_ORDER_LIMIT)) {
                data.add(OrderItem.orderTypeOf("LMT"));
            }
            if (strategy.isEnabled(FeatureKey.OPTION_ORDER_MARKET)) {
                data.add(OrderItem.orderTypeOf("MKT"));
            }
        } else if (MarketUtils.isCryptoMarket(market)) {
            // This check runs before the cryptoosl branch, so a market it accepts never reaches
            // that branch.
            if (strategy.isEnabled(FeatureKey.ORDER_LIMIT_CN)) {
                data.add(OrderItem.orderTypeOf("LMT"));
            }
        } else if ("cryptoosl".equalsIgnoreCase(market)) {
            if (strategy.isEnabled(FeatureKey.ORDER_LIMIT_CRYPTOS_OSL)) {
                data.add(OrderItem.orderTypeOf("LMT"));
            }
            if (strategy.isEnabled(FeatureKey.ORDER_MARKET_CRYPTOS_OSL)) {
                data.add(OrderItem.orderTypeOf("MKT"));
            }
        }
        return data;
    }

    /**
     * Returns orderType unchanged when some item has that code, and otherwise the first item's
     * code, so mData must hold at least one item.
     */
    public String resolveType(String orderType) {
        for (OrderItem type : mData) {
            if (Objects.equals(type.getCode(), orderType)) {
                return orderType;
            }
        }
        return mData.get(0).getCode();
    }


    /**
     * 是否更新数据
     *
     * @param market          市场
     * @param isSpecialMarket 是否是特殊市场
     */
    public boolean updateOptions(String market, boolean isSpecialMarket, String assetsType) {
        if (!isKeyChanged(market, isSpecialMarket, assetsType)) {
            return false;
        }
        // Example: ("hk", false, null) becomes the key "hkfalsenull".
        lastKey = market + isSpecialMarket + assetsType;
        // mData is cleared and refilled in place rather than replaced; the true result signals
        // that its contents were rebuilt.
        mData.clear();
        mData.addAll(buildOrderTypes(market, isSpecialMarket, assetsType));
        return true;
    }


    private boolean isKeyChanged(String market, boolean isSpecialMarket,String assetsType) {
        String key = market + isSpecialMarket+assetsType;
        return !TextUtils.equals(lastKey, key);
    }


}
