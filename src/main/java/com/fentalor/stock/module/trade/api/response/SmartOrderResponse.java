/*
 * Holds one page of smart orders: the page number, the page count and the orders on that page.
 * Each order carries its stock, side, price, quantity, trigger condition, expiry and status as
 * server fields. It also has a cancel action that exists only on the client.
 * buildCancelMarketAction creates that action by passing CancelActions.build a request that
 * cancels this order's id through TradeLoader. The caller can keep the result with
 * setCancelMarketAction and read it back with getCancelMarketAction when the row is cancelled.
 */
package com.fentalor.stock.module.trade.api.response;

import java.util.List;

/**
 * One page of smart orders (custom-smart-order-list).
 */
public class SmartOrderResponse {
    /**
     * Both are primitive ints that read 0 when absent. Comparing them tells whether more pages
     * follow: pageNum 3 with pages 3 means this is the last page.
     */
    private int pageNum;
    private int pages;
    /**
     * Null when the response carries no orders, so check it before iterating.
     */
    private List<SmartOrderBean> list;

    public int getPageNum() { return pageNum; }
    public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    public int getPages() { return pages; }
    public void setPages(int pages) { this.pages = pages; }
    public List<SmartOrderBean> getList() { return list; }
    public void setList(List<SmartOrderBean> list) { this.list = list; }

    /**
     * One smart order. Prices and quantities are sent as text; highestPrice is looked up for trailing stops (condition type "13"). cancelMarketAction is built on the client.
     */
    public static class SmartOrderBean {
        private String id;
        private String market;
        private String symbol;
        private String symbolName;
        private String currency;
        private String entrustSide;
        /**
         * A boxed Double, so it is null when the response sends no price, and it must be checked
         * before unboxing. The quantity beside it is text.
         */
        private Double entrustPrice;
        private String entrustQty;
        private String conditionType;
        private String conditionPrice;
        private String conditionValue;
        private String conditionValueType;
        private String quoteCondId;
        /**
         * Stays null until a lookup sets it with setHighestPrice, so a row that shows it must
         * handle null for orders where nothing was looked up.
         */
        private String highestPrice;
        private String marketPrice;
        private String priceType;
        private String expireType;
        private String expireDate;
        private String tradePeriod;
        private String smartStatus;
        private String statusDes;
        private String strategyEnddateInfo;
        private String triggerOrderId;
        private String createTime;
        /**
         * A primitive int that reads 0 when the response omits it.
         */
        private int cancelFlag;
        /**
         * Never sent by the server. It is null until a caller builds it with
         * buildCancelMarketAction and stores it. Its type is Kotlin's (Boolean) -> Unit as seen
         * from Java.
         */
        private kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> cancelMarketAction;

        /** Cancels this smart order after the user confirms; onDone runs on success. */
        public kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> buildCancelMarketAction(android.app.Activity activity, kotlin.jvm.functions.Function0<kotlin.Unit> onDone) {
            // The lambda reads the id field when the action runs, not when it is built, so a later
            // setId changes what gets cancelled. TodayOrderListBean passes a batch request and an
            // onFail callback in the slots that get null here.
            return CancelActions.build(activity, () -> com.fentalor.stock.module.trade.api.TradeLoader.get().cancelSmartOrder(id), null, onDone, null);
        }
        
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getMarket() { return market; }
        public void setMarket(String market) { this.market = market; }
        public String getSymbol() { return symbol; }
        public void setSymbol(String symbol) { this.symbol = symbol; }
        public String getSymbolName() { return symbolName; }
        public void setSymbolName(String symbolName) { this.symbolName = symbolName; }
        public String getCurrency() { return currency; }
        public void setCurrency(String currency) { this.currency = currency; }
        public String getEntrustSide() { return entrustSide; }
        public void setEntrustSide(String entrustSide) { this.entrustSide = entrustSide; }
        public Double getEntrustPrice() { return entrustPrice; }
        public void setEntrustPrice(Double entrustPrice) { this.entrustPrice = entrustPrice; }
        public String getEntrustQty() { return entrustQty; }
        public void setEntrustQty(String entrustQty) { this.entrustQty = entrustQty; }
        public String getConditionType() { return conditionType; }
        public void setConditionType(String conditionType) { this.conditionType = conditionType; }
        public String getConditionPrice() { return conditionPrice; }
        public void setConditionPrice(String conditionPrice) { this.conditionPrice = conditionPrice; }
        public String getConditionValue() { return conditionValue; }
        public void setConditionValue(String conditionValue) { this.conditionValue = conditionValue; }
        public String getConditionValueType() { return conditionValueType; }
        public void setConditionValueType(String conditionValueType) { this.conditionValueType = conditionValueType; }
        public String getQuoteCondId() { return quoteCondId; }
        public void setQuoteCondId(String quoteCondId) { this.quoteCondId = quoteCondId; }
        public String getHighestPrice() { return highestPrice; }
        public void setHighestPrice(String highestPrice) { this.highestPrice = highestPrice; }
        public String getMarketPrice() { return marketPrice; }
        public void setMarketPrice(String marketPrice) { this.marketPrice = marketPrice; }
        public String getPriceType() { return priceType; }
        public void setPriceType(String priceType) { this.priceType = priceType; }
        public String getExpireType() { return expireType; }
        public void setExpireType(String expireType) { this.expireType = expireType; }
        public String getExpireDate() { return expireDate; }
        public void setExpireDate(String expireDate) { this.expireDate = expireDate; }
        public String getTradePeriod() { return tradePeriod; }
        public void setTradePeriod(String tradePeriod) { this.tradePeriod = tradePeriod; }
        public String getSmartStatus() { return smartStatus; }
        public void setSmartStatus(String smartStatus) { this.smartStatus = smartStatus; }
        public String getStatusDes() { return statusDes; }
        public void setStatusDes(String statusDes) { this.statusDes = statusDes; }
        public String getStrategyEnddateInfo() { return strategyEnddateInfo; }
        public void setStrategyEnddateInfo(String strategyEnddateInfo) { this.strategyEnddateInfo = strategyEnddateInfo; }
        public String getTriggerOrderId() { return triggerOrderId; }
        public void setTriggerOrderId(String triggerOrderId) { this.triggerOrderId = triggerOrderId; }
        public String getCreateTime() { return createTime; }
        public void setCreateTime(String createTime) { this.createTime = createTime; }
        public int getCancelFlag() { return cancelFlag; }
        public void setCancelFlag(int cancelFlag) { this.cancelFlag = cancelFlag; }
        /**
         * Returned as is. Because the field is null until one is stored, callers must check for
         * null before invoking it.
         */
        public kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> getCancelMarketAction() { return cancelMarketAction; }
        public void setCancelMarketAction(kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> cancelMarketAction) { this.cancelMarketAction = cancelMarketAction; }
    }
}
