/*
 * Gson model of total net assets with one detail entry per currency, given by moneyType. The
 * top-level fields and accessors match AssetsInfoByAccount, but this detail type is flat:
 * cashBalance and marketValue sit directly on each entry instead of in a nested object. All
 * amounts stay Strings as received.
 */
package com.yx.basic.model.optstock.api.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//按币种信息
@Keep
public class AssetsInfoByCurrency{
    /**
     * 总资产
     */
    @SerializedName("sumNetAsset")
    private String sumNetAsset;

    /**
     * 人民币折合资产
     */
    @SerializedName("cnyConvertAmt")
    private String cnyConvertAmt;

    /**
     * 港元折合资产
     */
    @SerializedName("hkdConvertAmt")
    private String hkdConvertAmt;
    /**
     * 账号资产
     */
    @SerializedName("assetDetailList")
    private List<AssetDetailListDTO> assetDetailList;

    public String getSumNetAsset() {
        return sumNetAsset;
    }

    public void setSumNetAsset(String sumNetAsset) {
        this.sumNetAsset = sumNetAsset;
    }

    public String getCnyConvertAmt() {
        return cnyConvertAmt;
    }

    public void setCnyConvertAmt(String cnyConvertAmt) {
        this.cnyConvertAmt = cnyConvertAmt;
    }

    public String getHkdConvertAmt() {
        return hkdConvertAmt;
    }

    public void setHkdConvertAmt(String hkdConvertAmt) {
        this.hkdConvertAmt = hkdConvertAmt;
    }

    /**
     * Returns the stored list, null when assetDetailList was absent from the JSON.
     */
    public List<AssetDetailListDTO> getAssetDetailList() {
        return assetDetailList;
    }

    /**
     * Stores the reference without copying.
     */
    public void setAssetDetailList(List<AssetDetailListDTO> assetDetailList) {
        this.assetDetailList = assetDetailList;
    }

    /**
     * One currency's entry; every field is a reference type, so each missing key reads as null.
     */
    @Keep
    public static class AssetDetailListDTO {

        /**
         * 币种
         */
        @SerializedName("moneyType")
        private Integer moneyType;
        /**
         * 账号状态
         */
        @SerializedName("fundAccountStatus")
        private Integer fundAccountStatus;
        /**
         * Named sumAsset here, where the by-account entry uses totalAsset.
         */
        @SerializedName("sumAsset")
        private String sumAsset;
        @SerializedName("transferSumAsset")
        private String transferSumAsset;
        /**
         * 折现饼形图资产
         */
        @SerializedName("pieGraphAsset")
        private String pieGraphAsset;
        /**
         * cashBalance and marketValue use the same JSON keys as CommonDetailDTO in the by-account
         * model.
         */
        @SerializedName("cashBalance")
        private String cashBalance;
        @SerializedName("marketValue")
        private String marketValue;
        /**
         * moneyType is boxed; unboxing a missing value throws NullPointerException.
         */
        public Integer getMoneyType() {
            return moneyType;
        }

        public void setMoneyType(Integer moneyType) {
            this.moneyType = moneyType;
        }

        public Integer getFundAccountStatus() {
            return fundAccountStatus;
        }

        public void setFundAccountStatus(Integer fundAccountStatus) {
            this.fundAccountStatus = fundAccountStatus;
        }

        /**
         * Returns the string unparsed; format and rounding are left to callers.
         */
        public String getSumAsset() {
            return sumAsset;
        }

        public void setSumAsset(String sumAsset) {
            this.sumAsset = sumAsset;
        }

        public String getTransferSumAsset() {
            return transferSumAsset;
        }

        public void setTransferSumAsset(String transferSumAsset) {
            this.transferSumAsset = transferSumAsset;
        }

        public String getPieGraphAsset() {
            return pieGraphAsset;
        }

        public void setPieGraphAsset(String pieGraphAsset) {
            this.pieGraphAsset = pieGraphAsset;
        }

        /**
         * Raw string, may be null.
         */
        public String getCashBalance() {
            return cashBalance;
        }

        public void setCashBalance(String cashBalance) {
            this.cashBalance = cashBalance;
        }

        /**
         * Null when marketValue was absent; no default is substituted.
         */
        public String getMarketValue() {
            return marketValue;
        }

        public void setMarketValue(String marketValue) {
            this.marketValue = marketValue;
        }
    }
}
