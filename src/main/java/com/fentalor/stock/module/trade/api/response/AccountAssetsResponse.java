/*
 * A getter/setter bean for one market account's currency and holdings, plus two fields the client
 * fills after parsing. Each accessor only reads or writes its field, so holdInfos stays null until
 * something sets it.
 */
package com.fentalor.stock.module.trade.api.response;

import java.util.List;

/**
 * Assets and holdings of one market account (app-bizAssetAndHolInfo). marketLocal and fetchQuoteDataFlagLocal are set on the client.
 */
public class AccountAssetsResponse {
    private String currency;
    private List<HoldInfo> holdInfos;
    private String marketLocal;
    /**
     * This is a primitive, so it reads false until the client sets it.
     */
    private boolean fetchQuoteDataFlagLocal;

    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public List<HoldInfo> getHoldInfos() { return holdInfos; }
    public void setHoldInfos(List<HoldInfo> holdInfos) { this.holdInfos = holdInfos; }
    public String getMarketLocal() { return marketLocal; }
    public void setMarketLocal(String marketLocal) { this.marketLocal = marketLocal; }
    public boolean isFetchQuoteDataFlagLocal() { return fetchQuoteDataFlagLocal; }
    public void setFetchQuoteDataFlagLocal(boolean fetchQuoteDataFlagLocal) { this.fetchQuoteDataFlagLocal = fetchQuoteDataFlagLocal; }
}
