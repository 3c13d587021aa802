package com.fentalor.stock.module.trade.api.response;

import java.util.ArrayList;
import java.util.List;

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
     * onDone runs on success, onFail when the request fails.
     */
    public kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> buildCancelMarketAction(android.app.Activity activity, List<TodayOrderListBean> list,
            kotlin.jvm.functions.Function0<kotlin.Unit> onDone, kotlin.jvm.functions.Function0<kotlin.Unit> onFail) {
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
