/*
 * One IPO application record: ids, stock, money and apply type codes, quantity and amount with
 * their cash and financing parts, fee, interest terms and allotted quantity. It also holds time
 * strings, several status codes, a fail reason, refund data and three account flags. There is no
 * setter or constructor, so each field the class is not given keeps its Java default.
 */
package com.fentalor.stock.module.quote.api.bean;

import java.io.Serializable;

public class IpoRecordInfo implements Serializable {
    private String applyId;
    private String ipoId;
    private String stockCode;
    private String stockName;
    private int moneyType;
    /**
     * applyType pairs with applyTypeName and status with statusName; ipoStatus and labelCode have
     * no name here.
     */
    private int applyType;
    private String applyTypeName;
    private double applyQuantity;
    private double applyAmount;
    private double cash;
    private double financingAmount;
    private double financingBalance;
    private double handlingFee;
    /**
     * interestDay and interestRate are kept apart; nothing here combines them into an interest
     * amount.
     */
    private int interestDay;
    private double interestRate;
    private double allottedQuantity;
    /**
     * An int rather than a boolean, so any value, not just 0 or 1, passes through unchanged.
     */
    private int cancelDeductInterest;
    private int channel;
    /**
     * Times are strings, kept in whatever format they arrive in.
     */
    private String createTime;
    private String endTime;
    private String publishTime;
    private String deductStatusName;
    /**
     * Null when unset, like every String here.
     */
    private String failReason;
    private int ipoStatus;
    private int labelCode;
    private double refundAmount;
    /**
     * refundFlag is an int beside the double refundAmount; the class does not tie the two
     * together.
     */
    private int refundFlag;
    private int status;
    private String statusName;
    private boolean accountCanCancel;
    private boolean accountCanModify;
    /**
     * Reads false when unset, as do accountCanCancel and accountCanModify.
     */
    private boolean proCancelGuide;

    public String getApplyId() {
        return applyId;
    }

    public String getIpoId() {
        return ipoId;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public int getApplyType() {
        return applyType;
    }

    public String getApplyTypeName() {
        return applyTypeName;
    }

    public double getApplyQuantity() {
        return applyQuantity;
    }

    public double getApplyAmount() {
        return applyAmount;
    }

    public double getCash() {
        return cash;
    }

    public double getFinancingAmount() {
        return financingAmount;
    }

    public double getFinancingBalance() {
        return financingBalance;
    }

    public double getHandlingFee() {
        return handlingFee;
    }

    public int getInterestDay() {
        return interestDay;
    }

    public double getInterestRate() {
        return interestRate;
    }

    public double getAllottedQuantity() {
        return allottedQuantity;
    }

    public int getCancelDeductInterest() {
        return cancelDeductInterest;
    }

    public int getChannel() {
        return channel;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getDeductStatusName() {
        return deductStatusName;
    }

    public String getFailReason() {
        return failReason;
    }

    public int getIpoStatus() {
        return ipoStatus;
    }

    public int getLabelCode() {
        return labelCode;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public int getRefundFlag() {
        return refundFlag;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public boolean isAccountCanCancel() {
        return accountCanCancel;
    }

    public boolean isAccountCanModify() {
        return accountCanModify;
    }

    public boolean isProCancelGuide() {
        return proCancelGuide;
    }
}
