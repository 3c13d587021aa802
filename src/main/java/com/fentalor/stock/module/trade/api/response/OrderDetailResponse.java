package com.fentalor.stock.module.trade.api.response;

import com.fentalor.stock.R;

import java.util.List;

/**
 * One order with its fills (detailList) and charges (chargeList), from query-order-detail.
 */
public class OrderDetailResponse {
    public String orderId;
    public String market;
    public String symbol;
    public String symbolName;
    public String cryptoSymBol;
    public String currency;
    public String entrustSide;
    public String entrustProp;
    public String entrustPropName;
    public Double entrustPrice;
    public String entrustQty;
    public String entrustBalance;
    public String entrustFee;
    public String businessAmount;
    public String businessQty;
    public String businessAvgPrice;
    public String orderValidity;
    public String orderExpiryDate;
    public String tradePeriod;
    public String icebergMaxFloor;
    public String statusName;
    public String finalStateFlag;
    public String failReason;
    public String document;
    public String createTime;
    public String lastUpdateTime;
    public String buyBrokerCode;
    public String sellBrokerCode;
    public List<ListBean> detailList;
    public List<ChargeItem> chargeList;

    public boolean isBuy() { return "B".equalsIgnoreCase(entrustSide); }
    
    /** Orders in the grey market are sent with trade period "G". */
    public boolean isGrey() { return "G".equals(tradePeriod); }
    
    /** US orders allowed in pre and after hours are sent with trade period "AB". */
    public boolean isAllowPreAfter() { return "AB".equals(tradePeriod); }
    
    public boolean isFinal() { return "1".equals(finalStateFlag); }
    
    public boolean showFailReason() { return failReason != null && !failReason.isEmpty(); }
    
    public String getTradeText() {
        return com.fentalor.stock.utils.ResourceUtils.getString(isBuy() ? R.string.buy : R.string.sell);
    }
    
    public String getEntrustAmount(int precision) { return formatQuantity(entrustQty, precision); }
    
    /** The filled quantity; the order's businessAmount is the filled amount, in money (DealOrderDetailView.setFinalData). */
    public String getTradeAmount(int precision) { return formatQuantity(businessQty, precision); }
    
    static String formatQuantity(String quantity, int precision) {
        if (quantity == null || quantity.isEmpty()) {
            return "--";
        }
        try {
            return new java.math.BigDecimal(quantity).setScale(precision, java.math.RoundingMode.DOWN).toPlainString();
        } catch (NumberFormatException e) {
            return quantity;
        }
    }
    

    /**
     * One fill of the order. market, cryptoSymBol, currency and entrustSideLocal are copied from the order.
     */
    public static class ListBean {
        public String market;
        public String cryptoSymBol;
        public String currency;
        public String entrustSideLocal;
        public String businessAmount;
        public String businessAvgPrice;
        public String businessBalance;
        public String detailStatusName;
        public String failReason;
        public String createTime;
        public String buyBrokerCode;
        public String sellBrokerCode;

        public boolean showFailReason() { return failReason != null && !failReason.isEmpty(); }
        
        public String getTradeAmount(int precision) { return formatQuantity(businessAmount, precision); }
        
    }

    /**
     * One charge of the order: its name and amount.
     */
    public static class ChargeItem {
        public String name;
        public String amt;

    }
}
