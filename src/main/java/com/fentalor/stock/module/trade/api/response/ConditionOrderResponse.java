/*
 * Wraps one page of condition orders and the bean for each order. The bean mostly stores server
 * fields. isTwoWayCondition tells whether conditionType is one of the two codes that carry a
 * second price. buildCancelMarketAction turns an order into a confirm-then-cancel callback through
 * CancelActions and TradeLoader. That callback captures the list it is given, so a successful
 * cancel removes the order from that list before onDone runs.
 */
package com.fentalor.stock.module.trade.api.response;

import java.util.List;

/**
 * One page of condition orders (smart-order-list).
 */
public class ConditionOrderResponse {
    /**
     * pageNum and pages are primitives, so a response without them reads as 0 and 0.
     */
    private int pageNum;
    private int pages;
    /**
     * The list stays null until it is set.
     */
    private List<ConditionOrderBean> list;

    public int getPageNum() { return pageNum; }
    public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    public int getPages() { return pages; }
    public void setPages(int pages) { this.pages = pages; }
    public List<ConditionOrderBean> getList() { return list; }
    public void setList(List<ConditionOrderBean> list) { this.list = list; }

    /**
     * One condition order. Condition types "33" and "43" carry two prices (stop-surplus and stop-loss). cancelMarketAction is built on the client.
     */
    public static class ConditionOrderBean {
        private String id;
        private String orderId;
        private String market;
        private String symbol;
        private String symbolName;
        private String currency;
        private String entrustSide;
        private String entrustProp;
        /**
         * This is a primitive double, so an absent price reads 0.0, while stopPrice below is boxed
         * and can be null instead.
         */
        private double entrustPrice;
        private double entrustQty;
        private String conditionType;
        private double conditionPrice;
        /**
         * This is boxed, so an order without a second price can leave it null, and unboxing that
         * null into a double throws.
         */
        private Double stopPrice;
        private String orderValidity;
        private String orderExpiryDate;
        private String tradePeriod;
        private String statusName;
        private String createTime;
        /**
         * Both flags are stored as ints that are 0 when absent, and no method in this class reads
         * them.
         */
        private int modifyFlag;
        private int cancelFlag;
        private String finalStateFlag;
        /**
         * The server does not fill this field; buildCancelMarketAction makes a callback that can
         * be stored here.
         */
        private kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> cancelMarketAction;

        /**
         * The constant is compared first, so a null conditionType gives false instead of throwing.
         */
        public boolean isTwoWayCondition() { return "33".equals(conditionType) || "43".equals(conditionType); }
        
        /** Cancels this order after the user confirms; on success it leaves list and onDone runs. */
        public kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> buildCancelMarketAction(android.app.Activity activity, List<ConditionOrderBean> list, kotlin.jvm.functions.Function0<kotlin.Unit> onDone) {
            // No batch function is passed, so CancelActions treats true the same as false and this
            // action only ever cancels this one order. With no onFail, a failed request just shows
            // a toast. The id is read when the user confirms, not when the action is built, so a
            // later setId changes which order gets cancelled.
            return CancelActions.build(activity, () -> com.fentalor.stock.module.trade.api.TradeLoader.get().cancelConditionOrder(id), null, () -> {
                // Removal goes by equals, which this class leaves as identity, so only this exact
                // instance leaves the list. If the instance is not in the list, nothing changes.
                list.remove(this);
                // onDone runs after the removal, so it already sees the shortened list.
                return onDone.invoke();
            }, null);
        }
        
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getOrderId() { return orderId; }
        public void setOrderId(String orderId) { this.orderId = orderId; }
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
        public String getEntrustProp() { return entrustProp; }
        public void setEntrustProp(String entrustProp) { this.entrustProp = entrustProp; }
        public double getEntrustPrice() { return entrustPrice; }
        public void setEntrustPrice(double entrustPrice) { this.entrustPrice = entrustPrice; }
        public double getEntrustQty() { return entrustQty; }
        public void setEntrustQty(double entrustQty) { this.entrustQty = entrustQty; }
        public String getConditionType() { return conditionType; }
        public void setConditionType(String conditionType) { this.conditionType = conditionType; }
        public double getConditionPrice() { return conditionPrice; }
        public void setConditionPrice(double conditionPrice) { this.conditionPrice = conditionPrice; }
        public Double getStopPrice() { return stopPrice; }
        public void setStopPrice(Double stopPrice) { this.stopPrice = stopPrice; }
        public String getOrderValidity() { return orderValidity; }
        public void setOrderValidity(String orderValidity) { this.orderValidity = orderValidity; }
        public String getOrderExpiryDate() { return orderExpiryDate; }
        public void setOrderExpiryDate(String orderExpiryDate) { this.orderExpiryDate = orderExpiryDate; }
        public String getTradePeriod() { return tradePeriod; }
        public void setTradePeriod(String tradePeriod) { this.tradePeriod = tradePeriod; }
        public String getStatusName() { return statusName; }
        public void setStatusName(String statusName) { this.statusName = statusName; }
        public String getCreateTime() { return createTime; }
        public void setCreateTime(String createTime) { this.createTime = createTime; }
        public int getModifyFlag() { return modifyFlag; }
        public void setModifyFlag(int modifyFlag) { this.modifyFlag = modifyFlag; }
        public int getCancelFlag() { return cancelFlag; }
        public void setCancelFlag(int cancelFlag) { this.cancelFlag = cancelFlag; }
        public String getFinalStateFlag() { return finalStateFlag; }
        public void setFinalStateFlag(String finalStateFlag) { this.finalStateFlag = finalStateFlag; }
        public kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> getCancelMarketAction() { return cancelMarketAction; }
        public void setCancelMarketAction(kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> cancelMarketAction) { this.cancelMarketAction = cancelMarketAction; }
    }
}
