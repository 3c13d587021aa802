/*
 * Holds a timestamp and a list of price and ratio pairs; nothing here sorts or totals the list.
 */
package com.yx.quote.domainmodel.model.quote.data;

import java.util.List;

/**
 * Cost distribution of holders.
 */
public class ChipDistributionData {

    public long time;
    public List<ListData> list;

    public long getTime() {
        return time;
    }

    public List<ListData> getList() {
        return list;
    }

    /**
     * Share of holdings at one price.
     */
    public static class ListData {

        public double price;
        /**
         * ratio has no getter; read the public field.
         */
        public double ratio;

        public double getPrice() {
            return price;
        }
    }
}
