/*
 * Holds one ECM application record: ids, stock and listing, int codes beside their display names,
 * amounts and quantities as doubles, times as strings, and two account flags. Every field is
 * read-only except subMoney, the one value code outside the class can change through its methods.
 * Each field that is never set keeps its Java default.
 */
package com.fentalor.stock.module.quote.api.bean;

import java.io.Serializable;

public class ECMRecordInfo implements Serializable {
    private String applyId;
    private String ipoId;
    private String stockCode;
    private String stockName;
    private String listExchanges;
    private int moneyType;
    /**
     * status pairs with statusName, while ecmStatus and channel have no name here.
     */
    private int status;
    private String statusName;
    private int ecmStatus;
    private int channel;
    private double applyAmount;
    /**
     * Quantities are doubles, so fractional values pass through as they are; nothing here rounds
     * them.
     */
    private double applyQuantity;
    private double allocatQty;
    private double totalAmount;
    private double ecmFee;
    private String capitalStatusName;
    /**
     * These times are plain strings; this class neither parses nor checks their format.
     */
    private String ecmEndTime;
    private String orderTime;
    private String publishTime;
    private double refundAmount;
    private int refundFlag;
    private int subscripSelect;
    /**
     * Both account flags read false whenever they were never set.
     */
    private boolean accountCanCancel;
    private boolean accountCanModify;
    private String subMoney;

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

    public String getListExchanges() {
        return listExchanges;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public int getEcmStatus() {
        return ecmStatus;
    }

    public int getChannel() {
        return channel;
    }

    public double getApplyAmount() {
        return applyAmount;
    }

    public double getApplyQuantity() {
        return applyQuantity;
    }

    public double getAllocatQty() {
        return allocatQty;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getEcmFee() {
        return ecmFee;
    }

    public String getCapitalStatusName() {
        return capitalStatusName;
    }

    public String getEcmEndTime() {
        return ecmEndTime;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public int getRefundFlag() {
        return refundFlag;
    }

    public int getSubscripSelect() {
        return subscripSelect;
    }

    public boolean isAccountCanCancel() {
        return accountCanCancel;
    }

    public boolean isAccountCanModify() {
        return accountCanModify;
    }

    public String getSubMoney() {
        return subMoney;
    }

    /**
     * Keeps the string as given, null included; no other field is derived from it.
     */
    public void setSubMoney(String subMoney) {
        this.subMoney = subMoney;
    }
}
