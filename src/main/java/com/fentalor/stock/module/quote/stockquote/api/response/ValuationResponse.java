/*
 * Holds a valuation series with its update time: each point carries a value, a mean and an upper
 * and lower band. All fields are private with getters only, and the list may be null when unset.
 */
package com.fentalor.stock.module.quote.stockquote.api.response;

import java.io.Serializable;
import java.util.List;

public class ValuationResponse implements Serializable {
    private List<ListBean> beanList;
    private long updateTime;

    public List<ListBean> getBeanList() {
        return beanList;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * The band bounds are stored as given; nothing here derives stdUp or stdDown from the mean.
     */
    public static class ListBean implements Serializable {
        private double value;
        private double mean;
        private double stdUp;
        private double stdDown;

        public double getValue() {
            return value;
        }

        public double getMean() {
            return mean;
        }

        public double getStdUp() {
            return stdUp;
        }

        public double getStdDown() {
            return stdDown;
        }
    }
}
