/*
 * Describes one ECM offer: stock and listing, the fee both as a double and as text in
 * ecmFeeOriginal, minimum and step sizes by amount and by quantity, and a price cap. It also holds
 * reminder and prospectus texts and one nested name and link pair. Only avaiableUseMoney and
 * subMoney have setters, so they are the values code outside can change after the rest is set.
 */
package com.fentalor.stock.module.quote.api.bean;

import java.io.Serializable;

public class EcmInfo implements Serializable {
    private String ecmId;
    private String stockCode;
    private String stockName;
    private String defineName;
    private String listExchanges;
    /**
     * exchangeType is an int here, while IPO and IpoInfo keep a field of the same name as a
     * String.
     */
    private int exchangeType;
    private int moneyType;
    private double ecmFee;
    private String ecmFeeOriginal;
    private double leastAmount;
    private double incrementalAmount;
    private double leastQuantity;
    private double incrementalQuantity;
    private double priceMax;
    private String kindlyReminder;
    private String prospectusLink;
    /**
     * Null until set, so check it before calling getName or getLink.
     */
    private EcmAppLinkDto ecmAppLinkDto;
    private double avaiableUseMoney;
    private String subMoney;

    public String getEcmId() {
        return ecmId;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getDefineName() {
        return defineName;
    }

    public String getListExchanges() {
        return listExchanges;
    }

    public int getExchangeType() {
        return exchangeType;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public double getEcmFee() {
        return ecmFee;
    }

    public String getEcmFeeOriginal() {
        return ecmFeeOriginal;
    }

    public double getLeastAmount() {
        return leastAmount;
    }

    public double getIncrementalAmount() {
        return incrementalAmount;
    }

    public double getLeastQuantity() {
        return leastQuantity;
    }

    public double getIncrementalQuantity() {
        return incrementalQuantity;
    }

    public double getPriceMax() {
        return priceMax;
    }

    public String getKindlyReminder() {
        return kindlyReminder;
    }

    public String getProspectusLink() {
        return prospectusLink;
    }

    public EcmAppLinkDto getEcmAppLinkDto() {
        return ecmAppLinkDto;
    }

    public double getAvaiableUseMoney() {
        return avaiableUseMoney;
    }

    /**
     * Overwrites the stored value; zero and negative amounts are not checked.
     */
    public void setAvaiableUseMoney(double avaiableUseMoney) {
        this.avaiableUseMoney = avaiableUseMoney;
    }

    public String getSubMoney() {
        return subMoney;
    }

    public void setSubMoney(String subMoney) {
        this.subMoney = subMoney;
    }

    /**
     * Static nested, so it keeps no reference to its EcmInfo.
     */
    public static class EcmAppLinkDto implements Serializable {
        private String name;
        private String link;

        public String getName() {
            return name;
        }

        public String getLink() {
            return link;
        }
    }
}
