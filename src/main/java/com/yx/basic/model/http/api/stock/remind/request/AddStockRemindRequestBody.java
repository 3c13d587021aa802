/*
 * Carries the fields of one add-alert call, each mapped by its annotation to the JSON key the
 * server reads. The caller fills it through the setters. No setter checks its input, so any rule
 * about which values belong together is left to the caller.
 */
package com.yx.basic.model.http.api.stock.remind.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 添加预警的请求体
 */
@Keep
public class AddStockRemindRequestBody {

    @SerializedName("stockCode")
    private String mStockCode;
    @SerializedName("stockMarket")
    private String mStockMarket;

    @SerializedName("notifyType")
    private int mNotifyType;
    /**
     * The condition type, the condition value and the form type are boxed, so they stay null until
     * set. Their setters take primitives, so once set they cannot go back to null. Unboxing a
     * getter result before the matching setter has run throws a NullPointerException.
     */
    @SerializedName("ntfType")
    private Integer mConditionShowType;
    @SerializedName("ntfValue")
    private Double mConditionValue;
    @SerializedName("status")
    private int mStatus;
    @SerializedName("formShowType")
    private Integer mFormShowType;
    /**
     * This starts at 1 and has no setter, so every body built here carries 1 under sourceType.
     */
    @SerializedName("sourceType")
    private int mSourceType = 1;

    
    public Integer getConditionShowType() {
        return mConditionShowType;
    }

    
    public Double getConditionValue() {
        return mConditionValue;
    }

    
    public Integer getFormShowType() {
        return mFormShowType;
    }

    
    public int getNotifyType() {
        return mNotifyType;
    }

    
    public int getStatus() {
        return mStatus;
    }

    
    public String getStockCode() {
        return mStockCode;
    }

    
    public String getStockMarket() {
        return mStockMarket;
    }

    
    public void setConditionShowType(int conditionShowType) {
        mConditionShowType = conditionShowType;
    }

    
    public void setConditionValue(double conditionValue) {
        mConditionValue = conditionValue;
    }

    
    public void setFormShowType(int formShowType) {
        mFormShowType = formShowType;
    }

    
    public void setNotifyType(int notifyType) {
        mNotifyType = notifyType;
    }

    
    public void setStatus(int status) {
        mStatus = status;
    }

    
    public void setStockCode(String stockCode) {
        mStockCode = stockCode;
    }

    
    public void setStockMarket(String stockMarket) {
        mStockMarket = stockMarket;
    }
}
