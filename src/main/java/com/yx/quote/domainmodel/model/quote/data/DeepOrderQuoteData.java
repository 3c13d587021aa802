package com.yx.quote.domainmodel.model.quote.data;

import java.util.List;

/**
 * Full order book (deep levels).
 */
public class DeepOrderQuoteData {

    public List<DeepOrder> deepOrderList;

    /**
     * One level: a bid and an ask, either of which may be missing, and the price's decimal places.
     */
    public static class DeepOrder {
        public int priceBase;
        public OrderSide bid;
        public OrderSide ask;
    }

    public static class OrderSide {
        public Double price;
        public Double size;
    }
}
