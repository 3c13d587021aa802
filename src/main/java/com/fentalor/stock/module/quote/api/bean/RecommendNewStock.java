/*
 * Carries one stock name and nothing else, read through getStockName.
 */
package com.fentalor.stock.module.quote.api.bean;

import java.io.Serializable;

public class RecommendNewStock implements Serializable {
    private String stockName;

    public String getStockName() {
        return stockName;
    }
}
