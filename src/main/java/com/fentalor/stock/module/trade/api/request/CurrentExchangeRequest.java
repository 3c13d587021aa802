package com.fentalor.stock.module.trade.api.request;

public class CurrentExchangeRequest {
    private double sourceAmount;
    private String sourceMoneyType;
    private String targetMoneyType;
    private String fundAccount;

    public double getSourceAmount() {
        return sourceAmount;
    }

    public void setSourceAmount(double sourceAmount) {
        this.sourceAmount = sourceAmount;
    }

    public String getSourceMoneyType() {
        return sourceMoneyType;
    }

    public void setSourceMoneyType(String sourceMoneyType) {
        this.sourceMoneyType = sourceMoneyType;
    }

    public String getTargetMoneyType() {
        return targetMoneyType;
    }

    public void setTargetMoneyType(String targetMoneyType) {
        this.targetMoneyType = targetMoneyType;
    }

    public String getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(String fundAccount) {
        this.fundAccount = fundAccount;
    }
}
