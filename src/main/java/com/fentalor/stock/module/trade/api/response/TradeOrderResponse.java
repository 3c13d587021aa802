package com.fentalor.stock.module.trade.api.response;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.trade.TradeOrderActivity;
import com.fentalor.stock.module.trade.api.TradeLoader;
import com.fentalor.stock.module.trade.api.request.ModifyOrderRequest;
import com.fentalor.stock.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import config.TradeConfig;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import model.OrderItem;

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

        /**
         * The list rows of this order: one row with its stock, price, quantities, time, status and
         * side, whose quote button opens the stock and detail button the order's detail. With priceAdjustable, an order that may be
         * changed also takes new prices from the row's quick price buttons.
         */
        public List<OrderItem> buildOrderItem(android.app.Activity activity, boolean priceAdjustable) {
            OrderItem item = OrderItem.of(orderId, market, symbol, symbolName, entrustPrice, entrustProp,
                    entrustQty, businessQty, createTime, statusName, entrustSide, cancelFlag == 1);
            item.setQuoteAction(() -> {
                StockDetailActivity.startActivity(activity, text(market), text(symbol));
                return Unit.INSTANCE;
            });
            item.setDetailAction(() -> {
                com.fentalor.stock.module.trade.order.OrderDetailActivity.start(activity, market, orderId);
                return Unit.INSTANCE;
            });
            if (priceAdjustable && modifyFlag == 1) {
                setModifyPriceAction(item, market, orderId, entrustQty);
            }
            return new ArrayList<>(Collections.singletonList(item));
        }

        /** Opens the order screen on this order to change it; null when it may not be changed. */
        public Function0<Unit> buildModifyAction(android.app.Activity activity, boolean canModify) {
            if (!canModify) {
                return null;
            }
            return () -> {
                TradeOrderActivity.Launcher.launchFromConfig(activity,
                        TradeConfig.forOrder(market, symbol, orderId, entrustSide, entrustProp, entrustQty));
                return Unit.INSTANCE;
            };
        }

        /** Lets the row send a new price for an order of the lists, keeping its quantity. */
        static void setModifyPriceAction(OrderItem item, String market, String orderId, String quantity) {
            item.setModifyPriceAction((order, price, onReload, onResult) -> {
                ModifyOrderRequest request = new ModifyOrderRequest();
                request.setOrderId(orderId);
                request.setEntrustPrice(Double.valueOf(price));
                request.setEntrustQty(Double.parseDouble(quantity));
                TradeLoader.get().modifyOrder(System.currentTimeMillis(), market, request)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> onResult.invoke(response.isSuccess()), error -> onReload.invoke());
                return Unit.INSTANCE;
            });
        }

        private static String text(String value) {
            return value == null ? "" : value;
        }

        public String getCreateDate() {
            return createTime == null || createTime.length() < 10 ? createTime : createTime.substring(0, 10);
        }
        
        public boolean isTitleBar() { return isTitleBar; }
        public void setTitleBar(boolean isTitleBar) { this.isTitleBar = isTitleBar; }
    }
}
