/*
 * A list of fund rows whose values, including prices and rates, are kept as strings; only fundId
 * has a getter, and the rest are public fields.
 */
package com.yx.basic.model.optstock.api.response;

import java.util.List;

public class FundQuoteResponse {
    public static class ListDTO {
        public String fundId;
        public String fundName;
        public String netPrice;
        public String dayRoc;
        public String dayAmount;
        public String yearRoc;

        public String getFundId() {
            return fundId;
        }
    }
    public List<ListDTO> list;
}
