/*
 * Identifies a security by market and symbol through SecuID and adds the grey market the request
 * asks for. Every constructor ends in super(market, symbol), and only the three-argument path sets
 * greyMarket, which getGreyMarket overrides to return.
 */
package com.yx.quote.conduct.http.api;

import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.secu.SecuID;

/**
 * A security as quote requests name it: market, symbol and the grey market asked for (0 none).
 */
public class StockID extends SecuID {

    private int greyMarket;

    /**
     * greyMarket stays 0 here, so the security is asked for with no grey market.
     */
    public StockID(String market, String symbol) {
        super(market, symbol);
    }

    public StockID(String market, String symbol, int greyMarket) {
        super(market, symbol);
        this.greyMarket = greyMarket;
    }

    /**
     * Keeps market and code but not any grey market the SecuID reports, so the copy has greyMarket
     * 0.
     */
    public StockID(SecuID secu) {
        this(secu.getMarket(), secu.getCode());
    }

    public StockID(Stock stock, int greyMarket) {
        this(stock.getMarket(), stock.getCode(), greyMarket);
    }

    /**
     * The symbol is the code field inherited from SecuID, under another name.
     */
    public String getSymbol() {
        return code;
    }

    @Override
    public int getGreyMarket() {
        return greyMarket;
    }

    public void setGreyMarket(int greyMarket) {
        this.greyMarket = greyMarket;
    }
}
