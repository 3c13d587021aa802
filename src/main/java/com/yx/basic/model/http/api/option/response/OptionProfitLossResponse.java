package com.yx.basic.model.http.api.option.response;

import java.util.List;

/**
 * Profit-and-loss curves of option legs at expiry, one per trading direction asked for.
 */
public class OptionProfitLossResponse {
    private List<ProfitLossBean> list;

    public List<ProfitLossBean> getList() {
        return list;
    }

    /** One leg: its direction (0 buy, 1 sell), break-even price and the curve's points. */
    public static class ProfitLossBean {
        private int tradingType;
        public double breakEvenPrice;
        public List<Point> points;

        public int getTradingType() {
            return tradingType;
        }
    }

    /** Profit or loss of one contract when the underlying ends at price. */
    public static class Point {
        public double price;
        public double profitLoss;
    }
}
