/*
 * Holds what a currency-exchange page loads for one pair: balances and limits as text, two integer
 * status codes, four boolean flags, and a map from currency code to withdrawable balance.
 * getWithdrawBalanceByCurrentType reads that map by currency code. It returns null when the map
 * itself is missing, so callers need only one null check for both a missing map and a missing
 * currency.
 */
package com.fentalor.stock.module.trade.api.response;

import java.util.Map;

/**
 * Data of the currency-exchange page for one pair of currencies. Amounts are sent as text.
 */
public class InitCurrencyExchangeResponse {
    /**
     * These amounts are text. Compare them as BigDecimal, not as strings, because as text "9"
     * sorts after "10".
     */
    private String withdrawBalance;
    private String minApplyAmount;
    private String sourceAmount;
    private String targetAmount;
    private String approveAmount;
    private String canApplyAmount;
    /**
     * Primitive ints, so a status the response omits reads as 0 and cannot be told apart from a
     * real status 0.
     */
    private int userStatus;
    private int accountStatus;
    /**
     * Primitive booleans, so any flag the response omits reads as false.
     */
    private boolean canApplyExchangeFlag;
    private boolean canApplyExchangeDateFlag;
    private boolean canTradeInUS;
    private boolean canTradeInHK;
    /**
     * Null when the response omits it. getWithdrawBalanceMap returns the map itself, so code that
     * reads it directly must make the null check that getWithdrawBalanceByCurrentType makes.
     */
    private Map<String, String> withdrawBalanceMap;

    /** The withdrawable balance held in the given currency, or null when there is none. */
    public String getWithdrawBalanceByCurrentType(String currency) {
        // For example, with the map {USD=100.00}, asking for USD gives "100.00" and asking for HKD
        // gives null, the same as when the map is null.
        return withdrawBalanceMap == null ? null : withdrawBalanceMap.get(currency);
    }
    
    public String getWithdrawBalance() { return withdrawBalance; }
    public void setWithdrawBalance(String withdrawBalance) { this.withdrawBalance = withdrawBalance; }
    public String getMinApplyAmount() { return minApplyAmount; }
    public void setMinApplyAmount(String minApplyAmount) { this.minApplyAmount = minApplyAmount; }
    public String getSourceAmount() { return sourceAmount; }
    public void setSourceAmount(String sourceAmount) { this.sourceAmount = sourceAmount; }
    public String getTargetAmount() { return targetAmount; }
    public void setTargetAmount(String targetAmount) { this.targetAmount = targetAmount; }
    public String getApproveAmount() { return approveAmount; }
    public void setApproveAmount(String approveAmount) { this.approveAmount = approveAmount; }
    public String getCanApplyAmount() { return canApplyAmount; }
    public void setCanApplyAmount(String canApplyAmount) { this.canApplyAmount = canApplyAmount; }
    public int getUserStatus() { return userStatus; }
    public void setUserStatus(int userStatus) { this.userStatus = userStatus; }
    public int getAccountStatus() { return accountStatus; }
    public void setAccountStatus(int accountStatus) { this.accountStatus = accountStatus; }
    public boolean isCanApplyExchangeFlag() { return canApplyExchangeFlag; }
    public void setCanApplyExchangeFlag(boolean canApplyExchangeFlag) { this.canApplyExchangeFlag = canApplyExchangeFlag; }
    public boolean isCanApplyExchangeDateFlag() { return canApplyExchangeDateFlag; }
    public void setCanApplyExchangeDateFlag(boolean canApplyExchangeDateFlag) { this.canApplyExchangeDateFlag = canApplyExchangeDateFlag; }
    public boolean isCanTradeInUS() { return canTradeInUS; }
    public void setCanTradeInUS(boolean canTradeInUS) { this.canTradeInUS = canTradeInUS; }
    public boolean isCanTradeInHK() { return canTradeInHK; }
    public void setCanTradeInHK(boolean canTradeInHK) { this.canTradeInHK = canTradeInHK; }
    public Map<String, String> getWithdrawBalanceMap() { return withdrawBalanceMap; }
    public void setWithdrawBalanceMap(Map<String, String> withdrawBalanceMap) { this.withdrawBalanceMap = withdrawBalanceMap; }
}
