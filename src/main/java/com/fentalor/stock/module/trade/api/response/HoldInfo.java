/*
 * Holds one position of an account: its symbol and names, two market fields, currency, cost and
 * latest price, holding value and its share of the account, local market value, today's local
 * profit, and two share counts. Only the cost price and the two counts are numbers. Every other
 * amount stays text, so the server's digits reach the screen unchanged. Callers set and read the
 * fields through plain getters and setters, and nothing here computes or validates a value.
 */
package com.fentalor.stock.module.trade.api.response;

/**
 * One holding of an account: the stock, its quantity, cost and profit. Amounts are sent as text; market is converted to its display form by TradeLoader.
 */
public class HoldInfo {
    private String symbol;
    private String symbolName;
    private String market;
    private String stockMarket;
    private String currency;
    /**
     * A boxed Double, so it is null when the response leaves the cost out. Unboxing it into a
     * double without a null check throws NullPointerException.
     */
    private Double costPrice;
    private String latestPrice;
    /**
     * These amounts are text. Parse them before any arithmetic; new BigDecimal(holdingBalance)
     * throws NumberFormatException on empty or non-numeric text.
     */
    private String holdingBalance;
    private String holdingBalancePercent;
    private String absMarketValueLocal;
    private String todayProfitLocal;
    private String todayProfitPercentLocal;
    /**
     * enableAmount and currentAmount are primitive doubles. When the response omits them they stay
     * 0, so a missing count cannot be told apart from a real zero.
     */
    private double enableAmount;
    private double currentAmount;

    public String getSymbol() { return symbol; }
    public void setSymbol(String symbol) { this.symbol = symbol; }
    public String getSymbolName() { return symbolName; }
    public void setSymbolName(String symbolName) { this.symbolName = symbolName; }
    public String getMarket() { return market; }
    public void setMarket(String market) { this.market = market; }
    public String getStockMarket() { return stockMarket; }
    public void setStockMarket(String stockMarket) { this.stockMarket = stockMarket; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public Double getCostPrice() { return costPrice; }
    public void setCostPrice(Double costPrice) { this.costPrice = costPrice; }
    public String getLatestPrice() { return latestPrice; }
    public void setLatestPrice(String latestPrice) { this.latestPrice = latestPrice; }
    public String getHoldingBalance() { return holdingBalance; }
    public void setHoldingBalance(String holdingBalance) { this.holdingBalance = holdingBalance; }
    public String getHoldingBalancePercent() { return holdingBalancePercent; }
    public void setHoldingBalancePercent(String holdingBalancePercent) { this.holdingBalancePercent = holdingBalancePercent; }
    public String getAbsMarketValueLocal() { return absMarketValueLocal; }
    public void setAbsMarketValueLocal(String absMarketValueLocal) { this.absMarketValueLocal = absMarketValueLocal; }
    public String getTodayProfitLocal() { return todayProfitLocal; }
    public void setTodayProfitLocal(String todayProfitLocal) { this.todayProfitLocal = todayProfitLocal; }
    public String getTodayProfitPercentLocal() { return todayProfitPercentLocal; }
    public void setTodayProfitPercentLocal(String todayProfitPercentLocal) { this.todayProfitPercentLocal = todayProfitPercentLocal; }
    public double getEnableAmount() { return enableAmount; }
    public void setEnableAmount(double enableAmount) { this.enableAmount = enableAmount; }
    public double getCurrentAmount() { return currentAmount; }
    public void setCurrentAmount(double currentAmount) { this.currentAmount = currentAmount; }
}
