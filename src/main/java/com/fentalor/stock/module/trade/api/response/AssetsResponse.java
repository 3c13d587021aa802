/*
 * Models the asset overview as getter/setter beans: a currency, the totals, a list of values per
 * asset kind, a list of account cards and a rate map. Each card can also carry its holdings and
 * three separate order lists. The nested Companion keeps one static map of exchange rates that is
 * shared by the whole process. Rates enter it through ensureExchangeRates and are read with
 * getExchangeRate, so they stay available after the overview object is gone. Totals, values and
 * percentages are all strings, never numbers.
 */
package com.fentalor.stock.module.trade.api.response;

import java.util.List;
import java.util.Map;

/**
 * The asset overview (app-stockHoldAsset/v2, crypto app-cryptoHoldAsset): totals in one currency, the share of each asset kind and one card per account.
 */
public class AssetsResponse {
    private String currency;
    private TotalData totalData;
    private List<AssetKindDetail> assetKindDetailList;
    private List<HoldAssetItem> holdAssetRespVOS;
    /**
     * These are the rates as received, and they reach the shared Companion map only if they are
     * passed to ensureExchangeRates.
     */
    private Map<String, String> exchangeRateMap;

    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public TotalData getTotalData() { return totalData; }
    public void setTotalData(TotalData totalData) { this.totalData = totalData; }
    public List<AssetKindDetail> getAssetKindDetailList() { return assetKindDetailList; }
    public void setAssetKindDetailList(List<AssetKindDetail> assetKindDetailList) { this.assetKindDetailList = assetKindDetailList; }
    public List<HoldAssetItem> getHoldAssetRespVOS() { return holdAssetRespVOS; }
    public void setHoldAssetRespVOS(List<HoldAssetItem> holdAssetRespVOS) { this.holdAssetRespVOS = holdAssetRespVOS; }
    public Map<String, String> getExchangeRateMap() { return exchangeRateMap; }
    public void setExchangeRateMap(Map<String, String> exchangeRateMap) { this.exchangeRateMap = exchangeRateMap; }

    /**
     * The totals are kept as strings, so any arithmetic must parse them first and cope with null
     * or non-numeric text.
     */
    public static class TotalData {
        private String totalAssetLocal;
        private String cashBalance;
        private String totalStockMarketValueLocal;

        public String getTotalAssetLocal() { return totalAssetLocal; }
        public void setTotalAssetLocal(String totalAssetLocal) { this.totalAssetLocal = totalAssetLocal; }
        public String getCashBalance() { return cashBalance; }
        public void setCashBalance(String cashBalance) { this.cashBalance = cashBalance; }
        public String getTotalStockMarketValueLocal() { return totalStockMarketValueLocal; }
        public void setTotalStockMarketValueLocal(String totalStockMarketValueLocal) { this.totalStockMarketValueLocal = totalStockMarketValueLocal; }
    }

    /**
     * The value of one asset kind (2 cash, 3 and 4 other kinds) in one currency.
     */
    public static class AssetKindDetail {
        /**
         * This is a primitive int, so a missing kind reads as 0, which matches none of the kinds
         * listed above.
         */
        private int assetKind;
        private String currency;
        private String assetLocal;
        /**
         * The percentage stays as text, exactly as it was sent, and nothing in this class checks
         * that the shares add up to 100.
         */
        private String assetPercentLocal;

        public int getAssetKind() { return assetKind; }
        public void setAssetKind(int assetKind) { this.assetKind = assetKind; }
        public String getCurrency() { return currency; }
        public void setCurrency(String currency) { this.currency = currency; }
        public String getAssetLocal() { return assetLocal; }
        public void setAssetLocal(String assetLocal) { this.assetLocal = assetLocal; }
        public String getAssetPercentLocal() { return assetPercentLocal; }
        public void setAssetPercentLocal(String assetPercentLocal) { this.assetPercentLocal = assetPercentLocal; }
    }

    /**
     * One account card: its type (appCardType), totals, holdings and the orders attached on the client.
     */
    public static class HoldAssetItem {
        /**
         * This is a primitive, so a card without a type reads as 0.
         */
        private int appCardType;
        private String market;
        private String currency;
        private String accountId;
        private String accountName;
        private String assetLocal;
        private String totalHoldingBalanceLocal;
        private String totalTodayProfitLocal;
        /**
         * The holdings stay null until they are set, so an absent list is null rather than empty.
         */
        private List<HoldInfo> holdInfos;
        /**
         * The three order lists are independent, so one kind of order can be set while the other
         * two stay null.
         */
        private List<TodayOrderListBean> todayOrders;
        /**
         * Condition orders reuse the ConditionOrderResponse bean, so each one can carry its own
         * cancel callback.
         */
        private List<ConditionOrderResponse.ConditionOrderBean> conditionOrders;
        /**
         * Smart orders reuse the SmartOrderResponse bean type.
         */
        private List<SmartOrderResponse.SmartOrderBean> smartOrders;

        public int getAppCardType() { return appCardType; }
        public void setAppCardType(int appCardType) { this.appCardType = appCardType; }
        public String getMarket() { return market; }
        public void setMarket(String market) { this.market = market; }
        public String getCurrency() { return currency; }
        public void setCurrency(String currency) { this.currency = currency; }
        public String getAccountId() { return accountId; }
        public void setAccountId(String accountId) { this.accountId = accountId; }
        public String getAccountName() { return accountName; }
        public void setAccountName(String accountName) { this.accountName = accountName; }
        public String getAssetLocal() { return assetLocal; }
        public void setAssetLocal(String assetLocal) { this.assetLocal = assetLocal; }
        public String getTotalHoldingBalanceLocal() { return totalHoldingBalanceLocal; }
        public void setTotalHoldingBalanceLocal(String totalHoldingBalanceLocal) { this.totalHoldingBalanceLocal = totalHoldingBalanceLocal; }
        public String getTotalTodayProfitLocal() { return totalTodayProfitLocal; }
        public void setTotalTodayProfitLocal(String totalTodayProfitLocal) { this.totalTodayProfitLocal = totalTodayProfitLocal; }
        public List<HoldInfo> getHoldInfos() { return holdInfos; }
        public void setHoldInfos(List<HoldInfo> holdInfos) { this.holdInfos = holdInfos; }
        public List<TodayOrderListBean> getTodayOrders() { return todayOrders; }
        public void setTodayOrders(List<TodayOrderListBean> todayOrders) { this.todayOrders = todayOrders; }
        public List<ConditionOrderResponse.ConditionOrderBean> getConditionOrders() { return conditionOrders; }
        public void setConditionOrders(List<ConditionOrderResponse.ConditionOrderBean> conditionOrders) { this.conditionOrders = conditionOrders; }
        public List<SmartOrderResponse.SmartOrderBean> getSmartOrders() { return smartOrders; }
        public void setSmartOrders(List<SmartOrderResponse.SmartOrderBean> smartOrders) { this.smartOrders = smartOrders; }
    }

    /**
     * The exchange rates of the last overview, currency code to rate.
     */
    public static class Companion {
        /**
         * This map is static and shared process-wide. putAll only adds or overwrites entries, so
         * if one overview sends USD and HKD and the next sends only USD, HKD keeps its earlier
         * rate.
         */
        private static final Map<String, String> EXCHANGE_RATES = new java.util.HashMap<>();
        
        /** Keeps the rates of the latest overview; a null map leaves the kept rates as they are. */
        public static void ensureExchangeRates(Map<String, String> rates) {
            if (rates != null) {
                // The entries are copied in, so later changes to the passed map do not alter the
                // shared one.
                EXCHANGE_RATES.putAll(rates);
            }
        }
        
        /**
         * Returns null for any currency that no overview has supplied yet, so callers must handle
         * a missing rate.
         */
        public static String getExchangeRate(String currency) { return EXCHANGE_RATES.get(currency); }
    }
}
