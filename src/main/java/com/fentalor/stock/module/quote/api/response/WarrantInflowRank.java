/*
 * Response ranking net inflow rows. Each NetFlowBean pairs an AssetBean, holding a market, symbol,
 * code, name, price base and six long net-inflow totals, with an optional DerivativeBean holding a
 * market, symbol and name. All fields are public and have getters. The one derived value is the
 * display name from selectedStock.
 */
package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;
import java.util.List;

public class WarrantInflowRank implements Serializable {
    public List<NetFlowBean> list;

    public List<NetFlowBean> getList() {
        return list;
    }

    /**
     * The derivative can be missing, and selectedStock handles that case.
     */
    public static class NetFlowBean implements Serializable {
        public AssetBean asset;
        public DerivativeBean derivative;

        /**
         * Returns "--" when derivative is null, and otherwise the derivative's name field as
         * stored, which can itself be null.
         */
        public String selectedStock() {
            return derivative == null ? "--" : derivative.name;
        }

        public AssetBean getAsset() {
            return asset;
        }

        public DerivativeBean getDerivative() {
            return derivative;
        }
    }

    public static class AssetBean implements Serializable {
        public String market;
        public String symbol;
        public String secuCode;
        public String name;
        /**
         * The price base is stored per asset. This class divides none of the six totals by
         * 10^priceBase, so callers that show them scale them themselves.
         */
        public int priceBase;
        /**
         * Six signed totals held as longs, from longPosNetIn to bearNetIn; nothing here sums,
         * compares or scales them.
         */
        public long longPosNetIn;
        public long subNetIn;
        public long bullNetIn;
        public long shortPosNetIn;
        public long putNetIn;
        public long bearNetIn;

        public String getMarket() {
            return market;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getSecuCode() {
            return secuCode;
        }

        public String getName() {
            return name;
        }

        public int getPriceBase() {
            return priceBase;
        }

        public long getLongPosNetIn() {
            return longPosNetIn;
        }

        public long getSubNetIn() {
            return subNetIn;
        }

        public long getBullNetIn() {
            return bullNetIn;
        }

        public long getShortPosNetIn() {
            return shortPosNetIn;
        }

        public long getPutNetIn() {
            return putNetIn;
        }

        public long getBearNetIn() {
            return bearNetIn;
        }
    }

    /**
     * DerivativeBean has no link back to its asset other than sitting in the same NetFlowBean.
     */
    public static class DerivativeBean implements Serializable {
        public String market;
        public String symbol;
        public String name;

        public String getMarket() {
            return market;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getName() {
            return name;
        }
    }
}
