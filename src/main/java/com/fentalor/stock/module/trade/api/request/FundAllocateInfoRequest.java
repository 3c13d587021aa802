package com.fentalor.stock.module.trade.api.request;

public class FundAllocateInfoRequest {
    private int moneyType;

    public FundAllocateInfoRequest() {
    }

    public FundAllocateInfoRequest(int moneyType) {
        this.moneyType = moneyType;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }
}
