package com.yx.basic.model.http.api.user.request;

public class ApplyAllocateRequest {
    private String currencyLocal;
    public String getCurrencyLocal() { return currencyLocal; }
    public void setCurrencyLocal(String currencyLocal) { this.currencyLocal = currencyLocal; }
    private int moneyType;
    public void setMoneyType(int moneyType) { this.moneyType = moneyType; }
}
