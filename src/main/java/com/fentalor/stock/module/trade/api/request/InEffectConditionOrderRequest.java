package com.fentalor.stock.module.trade.api.request;

public class InEffectConditionOrderRequest {
    private String market;

    public InEffectConditionOrderRequest() {
    }

    public InEffectConditionOrderRequest(String market) {
        this.market = market;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }
}
