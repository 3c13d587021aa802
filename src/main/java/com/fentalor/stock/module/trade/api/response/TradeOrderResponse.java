package com.fentalor.stock.module.trade.api.response;

import java.util.List;

/**
 * One page of order records (query-all-order).
 */
public class TradeOrderResponse {
    public int pageNum;
    public int pages;
    public String nowDate;
    public List<ListBean> list;


    /**
     * One order record; market is converted to its display form by TradeLoader.
     */
    public static class ListBean {
        public String orderId;
        public String market;
        public String symbol;
        public String symbolName;
        public String entrustSide;
        public String entrustProp;
        public String entrustPrice;
        public String entrustQty;
        public String businessQty;
        public String businessAvgPrice;
        public String businessBalance;
        public String statusName;
        public String createTime;
        public int cancelFlag;
        public int modifyFlag;
        private boolean isTitleBar;

        /** The date part of createTime ("yyyy-MM-dd HH:mm:ss"), which groups the records by day. */
        /** Cancels this order after the user confirms; onDone runs on success. */
        public kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> buildCancelMarketAction(android.app.Activity activity, kotlin.jvm.functions.Function0<kotlin.Unit> onDone) {
            return CancelActions.build(activity, () -> com.fentalor.stock.module.trade.api.TradeLoader.get().cancelOrder(market, orderId), null, onDone, null);
        }

        public String getCreateDate() {
            return createTime == null || createTime.length() < 10 ? createTime : createTime.substring(0, 10);
        }
        
        public boolean isTitleBar() { return isTitleBar; }
        public void setTitleBar(boolean isTitleBar) { this.isTitleBar = isTitleBar; }
    }
}
