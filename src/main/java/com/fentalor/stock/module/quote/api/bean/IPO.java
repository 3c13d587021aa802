/*
 * One IPO row: stock and exchange, a label status code with its name, end time, subscription
 * amounts, price range, remaining time, tags and three support flags, all read-only.
 */
package com.fentalor.stock.module.quote.api.bean;

import java.io.Serializable;
import java.util.List;

public class IPO implements Serializable {
    private String ipoId;
    private String stockCode;
    private String stockName;
    private String exchangeType;
    private String listExchanges;
    private int labelStatus;
    private String labelStatusName;
    private String latestEndtime;
    /**
     * leastAmount, priceMin and priceMax are boxed Double and can be null when unset, while
     * ecmLeastAmount is a primitive that reads 0. Check the boxed getters for null before
     * unboxing, or a NullPointerException follows.
     */
    private Double leastAmount;
    private double ecmLeastAmount;
    private int handAmount;
    private String marginTimes;
    private Double priceMin;
    private Double priceMax;
    /**
     * remainingTime is an int, while IpoInfo keeps ipoRemainingTime as a long.
     */
    private int remainingTime;
    /**
     * Null, not empty, when no list was set.
     */
    private List<IpoTag> tagList;
    /**
     * The three support flags are independent, and each reads false when unset.
     */
    private boolean supportECM;
    private boolean supportEcmSubscribe;
    private boolean supportPublicSubscribe;

    public String getIpoId() {
        return ipoId;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getExchangeType() {
        return exchangeType;
    }

    public String getListExchanges() {
        return listExchanges;
    }

    public int getLabelStatus() {
        return labelStatus;
    }

    public String getLabelStatusName() {
        return labelStatusName;
    }

    public String getLatestEndtime() {
        return latestEndtime;
    }

    public Double getLeastAmount() {
        return leastAmount;
    }

    public double getEcmLeastAmount() {
        return ecmLeastAmount;
    }

    public int getHandAmount() {
        return handAmount;
    }

    public String getMarginTimes() {
        return marginTimes;
    }

    public Double getPriceMin() {
        return priceMin;
    }

    public Double getPriceMax() {
        return priceMax;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public List<IpoTag> getTagList() {
        return tagList;
    }

    public boolean isSupportECM() {
        return supportECM;
    }

    public boolean isSupportEcmSubscribe() {
        return supportEcmSubscribe;
    }

    public boolean isSupportPublicSubscribe() {
        return supportPublicSubscribe;
    }
}
