package com.fentalor.stock.module.trade.api.request;

public class EndOrderModifyLanguRequest {
    private int language;

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }
}
