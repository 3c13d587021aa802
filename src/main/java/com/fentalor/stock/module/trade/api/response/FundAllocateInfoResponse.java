/*
 * Carries the accounts offered for a cash transfer. The outer class only wraps a list, and each
 * entry holds an account number, an asset property, a withdrawable balance as text and a crypto
 * flag.
 */
package com.fentalor.stock.module.trade.api.response;

import java.util.List;

/**
 * Data of the cash-transfer page: the accounts money may move between.
 */
public class FundAllocateInfoResponse {
    /**
     * Null when the response carries no list, since getList hands it back as is with no empty
     * default.
     */
    private List<FundAllocateAccount> list;

    public List<FundAllocateAccount> getList() { return list; }
    public void setList(List<FundAllocateAccount> list) { this.list = list; }

    /**
     * One account: number, asset property and withdrawable balance (text).
     */
    public static class FundAllocateAccount {
        private String fundAccount;
        private String assetProp;
        /**
         * Text, so it must be parsed, for example with BigDecimal, before amounts are compared or
         * added.
         */
        private String withdrawBalance;
        /**
         * A primitive boolean, so an account sent without this flag reads as false.
         */
        private boolean isCrypto;

        public String getFundAccount() { return fundAccount; }
        public void setFundAccount(String fundAccount) { this.fundAccount = fundAccount; }
        public String getAssetProp() { return assetProp; }
        public void setAssetProp(String assetProp) { this.assetProp = assetProp; }
        public String getWithdrawBalance() { return withdrawBalance; }
        public void setWithdrawBalance(String withdrawBalance) { this.withdrawBalance = withdrawBalance; }
        public boolean isCrypto() { return isCrypto; }
        public void setCrypto(boolean isCrypto) { this.isCrypto = isCrypto; }
    }
}
