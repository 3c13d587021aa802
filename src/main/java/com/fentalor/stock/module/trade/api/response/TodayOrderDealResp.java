/*
 * Holds one of today's fills: text amounts from the server plus a last price, a quote level and a
 * session that the client fills in. setLastPrice has two overloads. The double overload turns the
 * number into text with String.valueOf, and the String overload stores the text as given.
 * setQuoteLevel and setQuoteLevelLocal both write quoteLevelLocal. isBuy reads the side, while
 * isBefore and isAfter read the session.
 */
package com.fentalor.stock.module.trade.api.response;

/**
 * One fill of today (stock-order-today-business). lastPrice, quoteLevelLocal and the session are set from the quote on the client.
 */
public class TodayOrderDealResp {
    private String symbol;
    private String symbolName;
    private String stockMarket;
    private String lowerMarket;
    private String entrustSide;
    private String businessQty;
    private String businessAvgPrice;
    private String businessBalance;
    private String businessNetBalance;
    private String refPL;
    private String lastPrice;
    /**
     * Primitive ints that read 0 when unset, so a fill with no session counts as neither
     * pre-market nor after-hours.
     */
    private int quoteLevelLocal;
    private int sessionType;

    /**
     * String.valueOf uses Java's double form. For example, 12.5 gives "12.5", 12.0 gives "12.0",
     * and 10000000.0 gives "1.0E7", so the text may need formatting before display.
     */
    public void setLastPrice(double price) { this.lastPrice = String.valueOf(price); }
    
    /**
     * A second setter for quoteLevelLocal beside setQuoteLevelLocal; the two write the same field.
     */
    public void setQuoteLevel(int quoteLevel) { this.quoteLevelLocal = quoteLevel; }
    
    /**
     * The comparison ignores case, so "b" counts as a buy. Any other side, null included, is not a
     * buy.
     */
    public boolean isBuy() { return "B".equalsIgnoreCase(entrustSide); }
    
    /** Session 1 is pre-market, 2 is after-hours, 0 is otherwise. */
    public boolean isBefore() { return sessionType == 1; }
    
    /**
     * Any value other than 1 or 2, not only 0, leaves both isBefore and isAfter false.
     */
    public boolean isAfter() { return sessionType == 2; }
    
    public String getSymbol() { return symbol; }
    public void setSymbol(String symbol) { this.symbol = symbol; }
    public String getSymbolName() { return symbolName; }
    public void setSymbolName(String symbolName) { this.symbolName = symbolName; }
    public String getStockMarket() { return stockMarket; }
    public void setStockMarket(String stockMarket) { this.stockMarket = stockMarket; }
    public String getLowerMarket() { return lowerMarket; }
    public void setLowerMarket(String lowerMarket) { this.lowerMarket = lowerMarket; }
    public String getEntrustSide() { return entrustSide; }
    public void setEntrustSide(String entrustSide) { this.entrustSide = entrustSide; }
    public String getBusinessQty() { return businessQty; }
    public void setBusinessQty(String businessQty) { this.businessQty = businessQty; }
    public String getBusinessAvgPrice() { return businessAvgPrice; }
    public void setBusinessAvgPrice(String businessAvgPrice) { this.businessAvgPrice = businessAvgPrice; }
    public String getBusinessBalance() { return businessBalance; }
    public void setBusinessBalance(String businessBalance) { this.businessBalance = businessBalance; }
    public String getBusinessNetBalance() { return businessNetBalance; }
    public void setBusinessNetBalance(String businessNetBalance) { this.businessNetBalance = businessNetBalance; }
    public String getRefPL() { return refPL; }
    public void setRefPL(String refPL) { this.refPL = refPL; }
    /**
     * Returns whichever of the two setLastPrice overloads ran last, or null if neither did.
     */
    public String getLastPrice() { return lastPrice; }
    public void setLastPrice(String lastPrice) { this.lastPrice = lastPrice; }
    public int getQuoteLevelLocal() { return quoteLevelLocal; }
    public void setQuoteLevelLocal(int quoteLevelLocal) { this.quoteLevelLocal = quoteLevelLocal; }
    public int getSessionType() { return sessionType; }
    public void setSessionType(int sessionType) { this.sessionType = sessionType; }
}
