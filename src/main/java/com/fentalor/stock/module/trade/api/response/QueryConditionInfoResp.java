/*
 * Wraps a list of condition entries, each pairing a syncId with a highest price kept as text.
 */
package com.fentalor.stock.module.trade.api.response;

import java.util.List;

public class QueryConditionInfoResp {
    private List<CondInfoListDTO> condInfoList;

    public List<CondInfoListDTO> getCondInfoList() { return condInfoList; }
    public void setCondInfoList(List<CondInfoListDTO> condInfoList) { this.condInfoList = condInfoList; }

    /**
     * The highest price a trailing-stop order has seen, keyed by its quote condition id.
     */
    public static class CondInfoListDTO {
        /**
         * The key that links an entry to its order. It is text, so compare it with equals, not ==.
         */
        private String syncId;
        /**
         * Text. Parse it before comparing it with a price; it is null when absent.
         */
        private String highestPrice;

        public String getSyncId() { return syncId; }
        public void setSyncId(String syncId) { this.syncId = syncId; }
        public String getHighestPrice() { return highestPrice; }
        public void setHighestPrice(String highestPrice) { this.highestPrice = highestPrice; }
    }
}
