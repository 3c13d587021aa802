package com.fentalor.stock.module.trade.api.request;

import java.util.List;

public class MarginRatioReq {
    private List<String> symbolList;
    private String market;

    public MarginRatioReq() {
    }

    public MarginRatioReq(List<String> symbolList, String market) {
        this.symbolList = symbolList;
        this.market = market;
    }

    public List<String> getSymbolList() {
        return symbolList;
    }

    public void setSymbolList(List<String> symbolList) {
        this.symbolList = symbolList;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }
}
