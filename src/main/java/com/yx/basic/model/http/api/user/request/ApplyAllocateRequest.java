/*
 * Body of two account number and type pairs, one marked in and one marked out, plus an amount and
 * a local currency; every String field has a getter and a setter.
 */
package com.yx.basic.model.http.api.user.request;

public class ApplyAllocateRequest {
    private String currencyLocal;
    public String getCurrencyLocal() { return currencyLocal; }
    public void setCurrencyLocal(String currencyLocal) { this.currencyLocal = currencyLocal; }
    /**
     * The amount is a String, so it is kept exactly as the caller formats it, with no parsing or
     * rounding here.
     */
    private String amount;
    private String inAccountNo;
    private String inAccountType;
    private String outAccountNo;
    private String outAccountType;
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getInAccountNo() { return inAccountNo; }
    public void setInAccountNo(String inAccountNo) { this.inAccountNo = inAccountNo; }
    public String getInAccountType() { return inAccountType; }
    public void setInAccountType(String inAccountType) { this.inAccountType = inAccountType; }
    public String getOutAccountNo() { return outAccountNo; }
    public void setOutAccountNo(String outAccountNo) { this.outAccountNo = outAccountNo; }
    public String getOutAccountType() { return outAccountType; }
    public void setOutAccountType(String outAccountType) { this.outAccountType = outAccountType; }
    /**
     * Has a setter only, and holds 0 until set, since it is a primitive int.
     */
    private int moneyType;
    public void setMoneyType(int moneyType) { this.moneyType = moneyType; }
}
