/*
 * Describes one stock's alert settings as returned by the server, together with client-side state
 * used while showing it. Gson fills the id, the stock code, the market and two nested lists. The
 * StockNtfsBean entries each pair a condition type with a numeric value, and the StockFormsBean
 * entries each carry a form type. The stock name, the quote and the expanded flag are set by the
 * caller after parsing. getStockId joins market and code into one string.
 */
package com.yx.basic.model.http.api.stock.remind.response;

import androidx.annotation.Keep;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class StockWarningResponse {

    @SerializedName("uuid")
    private long mUuid;
    @SerializedName("stockCode")
    private String mStockCode;
    @SerializedName("stockMarket")
    private String mStockMarket;
    @SerializedName("stockNtfs")
    private List<StockNtfsBean> mStockNtfs;
    @SerializedName("stockForms")
    private List<StockFormsBean> mStockForms;
    /**
     * This field has no SerializedName, so Gson would only match a JSON key spelled exactly
     * mStockName; setStockName is the other way to fill it.
     */
    private String mStockName;
    /**
     * It is transient, so Gson neither reads nor writes it; it stays null after parsing until
     * setQuoteInfo is called.
     */
    private transient QuoteInfo mQuoteInfo;
    /**
     * It is not transient, so Gson would write it under the key isExpanded if this object were
     * serialized. It starts false unless the parsed JSON holds that key.
     */
    private boolean isExpanded = false;  //是否已展开


    public QuoteInfo getQuoteInfo() {
        return mQuoteInfo;
    }

    
    public String getStockCode() {
        return mStockCode;
    }

    
    public List<StockFormsBean> getStockForms() {
        return mStockForms;
    }

    
    /**
     * Concatenates market then code with no separator: market "hk" and code "00700" give
     * "hk00700". If either one is null, Java string concatenation puts the text "null" in its
     * place.
     */
    public String getStockId() {
        return mStockMarket + mStockCode;
    }

    
    public String getStockMarket() {
        return mStockMarket;
    }

    
    public String getStockName() {
        return mStockName;
    }

    
    public List<StockNtfsBean> getStockNtfs() {
        return mStockNtfs;
    }

    
    public long getUuid() {
        return mUuid;
    }

    
    public boolean isExpanded() {
        return isExpanded;
    }

    
    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    
    public void setQuoteInfo(QuoteInfo quoteInfo) {
        mQuoteInfo = quoteInfo;
    }

    
    public void setStockCode(String stockCode) {
        mStockCode = stockCode;
    }

    
    public void setStockForms(List<StockFormsBean> stockForms) {
        mStockForms = stockForms;
    }

    
    public void setStockMarket(String stockMarket) {
        mStockMarket = stockMarket;
    }

    
    public void setStockName(String name) {
        mStockName = name;
    }

    
    public void setStockNtfs(List<StockNtfsBean> stockNtfs) {
        mStockNtfs = stockNtfs;
    }

    
    public void setUuid(long uuid) {
        mUuid = uuid;
    }

    /**
     * Form-type alert entry. Its int fields default to 0 and its id to null when the matching keys
     * are absent from the JSON.
     */
    @Keep
    public static class StockFormsBean{

        @SerializedName("id")
        private String mId;
        @SerializedName("notifyType")
        private int mNotifyType;
        @SerializedName("formShowType")
        private int mFormShowType;
        @SerializedName("status")
        private int mStatus;

        
        public int getFormShowType() {
            return mFormShowType;
        }

        
        public String getId() {
            return mId;
        }

        
        public int getNotifyType() {
            return mNotifyType;
        }

        
        public int getStatus() {
            return mStatus;
        }

        
        public void setFormShowType(int formShowType) {
            mFormShowType = formShowType;
        }

        
        public void setId(String id) {
            mId = id;
        }

        
        public void setNotifyType(int notifyType) {
            mNotifyType = notifyType;
        }

        
        public void setStatus(int status) {
            mStatus = status;
        }

    }

    /**
     * Condition alert entry that pairs a condition type with a numeric value under the same
     * ntfType and ntfValue keys the request body uses. Here they are primitives, so a missing key
     * reads as 0 rather than null.
     */
    @Keep
    public static class StockNtfsBean {
        @SerializedName("id")
        private String mId;
        @SerializedName("notifyType")
        private int mNotifyType;
        @SerializedName("ntfType")
        private int mNtfType;
        @SerializedName("ntfValue")
        private double mNtfValue;
        @SerializedName("status")
        private int mStatus;

        
        public String getId() {
            return mId;
        }

        
        public int getNotifyType() {
            return mNotifyType;
        }

        
        public int getNtfType() {
            return mNtfType;
        }

        
        public double getNtfValue() {
            return mNtfValue;
        }

        
        public int getStatus() {
            return mStatus;
        }

        
        public void setId(String id) {
            mId = id;
        }

        
        public void setNotifyType(int notifyType) {
            mNotifyType = notifyType;
        }

        
        public void setNtfType(int ntfType) {
            mNtfType = ntfType;
        }

        
        public void setNtfValue(double ntfValue) {
            mNtfValue = ntfValue;
        }

        
        public void setStatus(int status) {
            mStatus = status;
        }
    }

}
