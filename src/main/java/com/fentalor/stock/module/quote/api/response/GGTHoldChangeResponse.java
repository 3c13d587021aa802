package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;
import java.util.List;

/** How Stock Connect holdings of a stock changed over recent periods (1, 5, 20 days ...). */
public class GGTHoldChangeResponse implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        /** Length of the period in trading days. */
        private int days;
        /** Shares bought (positive) or sold over the period. */
        private long changeVolume;
        /** Change of the holding ratio over the period, in percent. */
        private double changeRatio;

        public int getDays() {
            return days;
        }

        public long getChangeVolume() {
            return changeVolume;
        }

        public double getChangeRatio() {
            return changeRatio;
        }
    }
}
