package com.fentalor.stock.module.trade.api.response;

import java.util.ArrayList;
import java.util.List;

import model.OrderItem;

/**
 * One of today's orders (stock-order-today-list); market is converted to its display form by TradeLoader.
 */
public class TodayOrderListBean {
    private String orderId;
    public String market;
    private String symbol;
    private String symbolName;
    private String entrustSide;
    private String entrustProp;
    private Double entrustPrice;
    private String entrustQty;
    private String businessQty;
    private String statusName;
    private String createTime;
    private int modifyFlag;
    private int cancelFlag;

    /** An order that may still be cancelled is active; the others are done or withdrawn. */
    public boolean isActive() { return cancelFlag == 1; }
    
    public boolean isSupportModify() { return modifyFlag == 1; }
    
    /**
     * Invoked with false it cancels this order, with true every active order of list in one batch;
     * onDone runs on success, onFail when the request fails; null once the order is done or withdrawn.
     */
    public kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> buildCancelMarketAction(android.app.Activity activity, List<TodayOrderListBean> list,
            kotlin.jvm.functions.Function0<kotlin.Unit> onDone, kotlin.jvm.functions.Function0<kotlin.Unit> onFail) {
        if (!isActive()) {
            return null;
        }
        return CancelActions.build(activity,
                () -> com.fentalor.stock.module.trade.api.TradeLoader.get().cancelOrder(market, orderId),
                () -> {
                    List<String> ids = new java.util.ArrayList<>();
                    for (TodayOrderListBean bean : list) {
                        if (bean.isActive()) {
                            ids.add(bean.orderId);
                        }
                    }
                    return com.fentalor.stock.module.trade.api.TradeLoader.get().orderBatchCancel(ids);
                }, onDone, onFail);
    }
    
    /**
     * The list rows of this order: one row, queued while active with nothing filled; an order that
     * may be changed takes new prices from the row's quick price buttons.
     */
    public List<OrderItem> buildOrderItem(android.app.Activity activity) {
        OrderItem item = OrderItem.of(orderId, market, symbol, symbolName,
                entrustPrice == null ? "" : java.math.BigDecimal.valueOf(entrustPrice).toPlainString(), entrustProp,
                entrustQty, businessQty, createTime, statusName, entrustSide, isActive());
        item.setQueued(isActive() && (businessQty == null || businessQty.isEmpty() || new java.math.BigDecimal(businessQty).signum() == 0));
        if (isSupportModify()) {
            TradeOrderResponse.ListBean.setModifyPriceAction(item, market, orderId, entrustQty);
        }
        return new ArrayList<>(java.util.Collections.singletonList(item));
    }

    /**
     * Opens the order screen on this order to change it, then runs onDone; null when it may not be
     * changed.
     */
    public kotlin.jvm.functions.Function0<kotlin.Unit> buildModifyAction(android.app.Activity activity, boolean canModify,
            kotlin.jvm.functions.Function0<kotlin.Unit> onDone) {
        if (!canModify) {
            return null;
        }
        return () -> {
            com.fentalor.stock.module.trade.TradeOrderActivity.Launcher.launchFromConfig(activity,
                    config.TradeConfig.forOrder(market, symbol, orderId, entrustSide, entrustProp, entrustQty));
            return onDone.invoke();
        };
    }

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getSymbol() { return symbol; }
    public void setSymbol(String symbol) { this.symbol = symbol; }
    public String getSymbolName() { return symbolName; }
    public void setSymbolName(String symbolName) { this.symbolName = symbolName; }
    public String getEntrustSide() { return entrustSide; }
    public void setEntrustSide(String entrustSide) { this.entrustSide = entrustSide; }
    public String getEntrustProp() { return entrustProp; }
    public void setEntrustProp(String entrustProp) { this.entrustProp = entrustProp; }
    public Double getEntrustPrice() { return entrustPrice; }
    public void setEntrustPrice(Double entrustPrice) { this.entrustPrice = entrustPrice; }
    public String getEntrustQty() { return entrustQty; }
    public void setEntrustQty(String entrustQty) { this.entrustQty = entrustQty; }
    public String getBusinessQty() { return businessQty; }
    public void setBusinessQty(String businessQty) { this.businessQty = businessQty; }
    public String getStatusName() { return statusName; }
    public void setStatusName(String statusName) { this.statusName = statusName; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public int getModifyFlag() { return modifyFlag; }
    public void setModifyFlag(int modifyFlag) { this.modifyFlag = modifyFlag; }
    public int getCancelFlag() { return cancelFlag; }
    public void setCancelFlag(int cancelFlag) { this.cancelFlag = cancelFlag; }
}
