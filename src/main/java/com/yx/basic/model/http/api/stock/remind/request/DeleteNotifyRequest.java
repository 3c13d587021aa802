/*
 * Names one stock by code and market and lists two kinds of string entries to delete for it, under
 * the keys delStockForms and delStockNtfs. The setters store the lists by reference, so a caller
 * that changes a list after setting it also changes what this request holds.
 */
package com.yx.basic.model.http.api.stock.remind.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class DeleteNotifyRequest {

    @SerializedName("stockCode")
    private String mStockCode;
    @SerializedName("stockMarket")
    private String mStockMarket;
    /**
     * Entries are plain strings; nothing here checks for duplicates or empty values.
     */
    @SerializedName("delStockForms")
    private List<String> mDelStockForms;
    @SerializedName("delStockNtfs")
    private List<String> mDelStockNtfs;

    
    public List<String> getDelStockForms() {
        return mDelStockForms;
    }

    
    public List<String> getDelStockNtfs() {
        return mDelStockNtfs;
    }

    
    public String getStockCode() {
        return mStockCode;
    }

    
    public String getStockMarket() {
        return mStockMarket;
    }

    
    public void setDelStockForms(List<String> delStockForms) {
        mDelStockForms = delStockForms;
    }

    
    public void setDelStockNtfs(List<String> delStockNtfs) {
        mDelStockNtfs = delStockNtfs;
    }

    
    public void setStockCode(String stockCode) {
        mStockCode = stockCode;
    }

    
    public void setStockMarket(String stockMarket) {
        mStockMarket = stockMarket;
    }

}
