/*
 * Holds one nested row type with a read-only stockName.
 */
package com.yx.basic.model.optstock.api.response;

public class IPOCenterResponse {
    public static class IpoListBean {
        private String stockName;

        public String getStockName() {
            return stockName;
        }
    }
}
