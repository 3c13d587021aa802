package com.fentalor.stock.module.trade.api.request;

/**
 * Body of the asset queries: a fund account for the holdings overview, or a market for one account page.
 */
public class AssetsRequest {
    private String fundAccount;
    private String market;

    public AssetsRequest() {
    }

    public AssetsRequest(String fundAccount, String market) {
        this.fundAccount = fundAccount;
        this.market = market;
    }

    public String getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(String fundAccount) {
        this.fundAccount = fundAccount;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }
}
