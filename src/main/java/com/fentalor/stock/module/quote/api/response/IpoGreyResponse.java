/*
 * Response listing IPO entries, each GreyIpoInfo holding an exchange type and a stock code.
 */
package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;
import java.util.List;

public class IpoGreyResponse implements Serializable {
    private List<GreyIpoInfo> greyIpoInfoDTOS;

    public List<GreyIpoInfo> getGreyIpoInfoDTOS() {
        return greyIpoInfoDTOS;
    }

    public static class GreyIpoInfo implements Serializable {
        /**
         * The exchange type is a String here, while IPOListRequest filters by Integer exchange
         * type codes, so comparing the two needs a conversion.
         */
        private String exchangeType;
        private String stockCode;

        public String getExchangeType() {
            return exchangeType;
        }

        public String getStockCode() {
            return stockCode;
        }
    }
}
