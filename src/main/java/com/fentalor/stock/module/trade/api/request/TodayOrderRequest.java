package com.fentalor.stock.module.trade.api.request;

public class TodayOrderRequest {
    private String market;

    public TodayOrderRequest() {
    }

    public TodayOrderRequest(String market) {
        this.market = market;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }
}
