/*
 * Holds a stock, a type string and a start and end date that bound the K-line range whose events
 * and trades are wanted.
 */
package com.yx.quote.conduct.http.api.request;

import com.yx.quote.domainmodel.model.Stock;

/**
 * Asks for events and trades over a date range of a K-line.
 */
public class KlineOrderRequest {

    /**
     * Fields are public and also have setters, so they can be filled either way.
     */
    public Stock stock;
    public String type;
    public long startDate;
    /**
     * Set only through setEndDate or the public field.
     */
    public long endDate;

    public Stock getStock() {
        return stock;
    }

    public String getType() {
        return type;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }
}
