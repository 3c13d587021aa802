/*
 * Full detail of one IPO: stock and market, status codes, cash and financing support with their
 * fees, timing strings, interest terms and a remaining time. It also holds a table of financing
 * bands and a table of quantity and charge rows. The outer class is read-only; only QtyAndCharge
 * rows can change, through setSelectable. Both nested classes are static, so a row holds no
 * reference to its IpoInfo.
 */
package com.fentalor.stock.module.quote.api.bean;

import java.io.Serializable;
import java.util.List;

public class IpoInfo implements Serializable {
    private String ipoId;
    private String stockCode;
    private String stockName;
    private String market;
    private String exchangeType;
    private int moneyType;
    private int status;
    private int ecmStatus;
    /**
     * applied is a boxed Boolean with three states: true, false, and null for unset. getApplied
     * returns it boxed, so unboxing it without a check throws a NullPointerException.
     */
    private Boolean applied;
    private boolean enableEnough;
    private boolean supportCash;
    private boolean supportFinance;
    /**
     * Each fee is kept twice, as a double here and as text in bookFeeOriginal or
     * bookFeeOriginalFinancing; nothing here keeps the two in step.
     */
    private double bookingFee;
    private double financingFee;
    private String bookFeeOriginal;
    private String bookFeeOriginalFinancing;
    private int financingAccountDiff;
    private String financingEndTime;
    /**
     * serverTime and the other times are strings, so comparing them needs parsing first.
     */
    private String serverTime;
    private int financingMultiple;
    private String tips;
    private String financingTips;
    private String greyTradeDate;
    private String listingTime;
    private String publishTime;
    private int interestDay;
    private double interestRate;
    private long ipoRemainingTime;
    /**
     * Both tables are null, not empty, when never set.
     */
    private List<IpoFinancingRatio> ipoFinancingRatios;
    private List<QtyAndCharge> qtyAndCharges;

    public String getIpoId() {
        return ipoId;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getMarket() {
        return market;
    }

    public String getExchangeType() {
        return exchangeType;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public int getStatus() {
        return status;
    }

    public int getEcmStatus() {
        return ecmStatus;
    }

    public Boolean getApplied() {
        return applied;
    }

    public boolean isEnableEnough() {
        return enableEnough;
    }

    public boolean isSupportCash() {
        return supportCash;
    }

    public boolean isSupportFinance() {
        return supportFinance;
    }

    public double getBookingFee() {
        return bookingFee;
    }

    public double getFinancingFee() {
        return financingFee;
    }

    public String getBookFeeOriginal() {
        return bookFeeOriginal;
    }

    public String getBookFeeOriginalFinancing() {
        return bookFeeOriginalFinancing;
    }

    public int getFinancingAccountDiff() {
        return financingAccountDiff;
    }

    public String getFinancingEndTime() {
        return financingEndTime;
    }

    public String getServerTime() {
        return serverTime;
    }

    public int getFinancingMultiple() {
        return financingMultiple;
    }

    public String getTips() {
        return tips;
    }

    public String getFinancingTips() {
        return financingTips;
    }

    public String getGreyTradeDate() {
        return greyTradeDate;
    }

    public String getListingTime() {
        return listingTime;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getInterestDay() {
        return interestDay;
    }

    public double getInterestRate() {
        return interestRate;
    }

    public long getIpoRemainingTime() {
        return ipoRemainingTime;
    }

    public List<IpoFinancingRatio> getIpoFinancingRatios() {
        return ipoFinancingRatios;
    }

    public List<QtyAndCharge> getQtyAndCharges() {
        return qtyAndCharges;
    }

    /**
     * One financing band from financing_amount_begin to financing_amount_end with its
     * interest_rate; nothing checks that begin is below end or that bands do not overlap.
     */
    public static class IpoFinancingRatio implements Serializable {
        private double financing_amount_begin;
        private double financing_amount_end;
        private double interest_rate;

        public double getFinancing_amount_begin() {
            return financing_amount_begin;
        }

        public double getFinancing_amount_end() {
            return financing_amount_end;
        }

        public double getInterest_rate() {
            return interest_rate;
        }
    }

    /**
     * Field names use underscores and the getters keep them, as in getShared_applied.
     */
    public static class QtyAndCharge implements Serializable {
        private int shared_applied;
        private double applied_amount;
        private double leastCash;
        /**
         * Starts true on construction, the only field in this file with a non-default start value,
         * so a row stays selectable until setSelectable(false) is called.
         */
        private boolean selectable = true;

        public int getShared_applied() {
            return shared_applied;
        }

        public double getApplied_amount() {
            return applied_amount;
        }

        public double getLeastCash() {
            return leastCash;
        }

        public boolean isSelectable() {
            return selectable;
        }

        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }
    }
}
