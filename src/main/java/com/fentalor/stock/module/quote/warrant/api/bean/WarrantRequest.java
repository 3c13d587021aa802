package com.fentalor.stock.module.quote.warrant.api.bean;

/**
 * The warrant screener's query; its filter holds one range per condition, a null range meaning
 * no condition. Prices and ratios are scaled by 10000 before they are sent.
 */
public class WarrantRequest {

    public static class FilterBean {
        /** 0 is any moneyness, otherwise the picked option's position. */
        public int moneyness;
        public ConditionBean leverage_ratio;
        public ConditionBean premium;
        public ConditionBean outstanding_ratio;
        public ConditionBean strike_price;
        public ConditionBean exchange_ratio;
        public ConditionBean call_price;
        public ConditionBean implied_volatility;

        public static class ConditionBean {
            public long low;
            public long up;

            public ConditionBean(long low, long up) {
                this.low = low;
                this.up = up;
            }
        }
    }
}
