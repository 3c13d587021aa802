/*
 * Serialized body whose JSON keys come from the SerializedName annotations rather than the Java
 * names; its setters and getters pass values through unchanged.
 */
package com.yx.basic.model.http.api.stock.remind.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 修改预警的请求体: the add body's fields with the id of the warning changed. A condition warning
 * carries its type and value, a form warning its form type; the other pair stays null.
 */
@Keep
public class ModifyStockRemindRequestBody {
    @SerializedName("id")
    private String id;
    @SerializedName("stockCode")
    private String stockCode;
    @SerializedName("stockMarket")
    private String stockMarket;
    /**
     * notifyType and status are primitive ints, so they are always written, as 0 when never set.
     */
    @SerializedName("notifyType")
    private int notifyType;
    /**
     * The Java name differs from its key. Renaming the field is harmless, but the annotation
     * string must stay "ntfType" to match the JSON.
     */
    @SerializedName("ntfType")
    private Integer conditionShowType;
    /**
     * Boxed types let the unused pair stay null; with Gson's default settings, null fields are
     * left out of the JSON entirely.
     */
    @SerializedName("ntfValue")
    private Double conditionValue;
    @SerializedName("status")
    private int status;
    /**
     * Integer for the same reason, so a condition warning can leave it null.
     */
    @SerializedName("formShowType")
    private Integer formShowType;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getStockCode() { return stockCode; }
    public void setStockCode(String stockCode) { this.stockCode = stockCode; }
    public String getStockMarket() { return stockMarket; }
    public void setStockMarket(String stockMarket) { this.stockMarket = stockMarket; }
    public int getNotifyType() { return notifyType; }
    public void setNotifyType(int notifyType) { this.notifyType = notifyType; }
    public Integer getConditionShowType() { return conditionShowType; }
    public void setConditionShowType(Integer conditionShowType) { this.conditionShowType = conditionShowType; }
    public Double getConditionValue() { return conditionValue; }
    public void setConditionValue(Double conditionValue) { this.conditionValue = conditionValue; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public Integer getFormShowType() { return formShowType; }
    public void setFormShowType(Integer formShowType) { this.formShowType = formShowType; }
}
