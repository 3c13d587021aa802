/*
 * Gson model of total net assets broken down by asset kind, each entry carrying hkdAsset, cnyAsset
 * and usdAsset strings plus a sum. Top-level fields match the by-account and by-currency models;
 * only the detail entry type differs. Nothing here converts between currencies or checks that the
 * parts add up to sumAsset.
 */
package com.yx.basic.model.optstock.api.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
//按类型
public class AssetsInfoByType{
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
     * Returns the stored list itself; null when the key was absent.
     */
    public List<AssetDetailListDTO> getAssetDetailList() {
        return assetDetailList;
    }

    /**
     * Keeps the given list reference; later changes to it are visible here.
     */
    public void setAssetDetailList(List<AssetDetailListDTO> assetDetailList) {
        this.assetDetailList = assetDetailList;
    }

    /**
     * One asset kind's entry; assetKind is an Integer whose values are not interpreted here.
     */
    @Keep
    public static class AssetDetailListDTO {

        /**
         * hkdAsset, cnyAsset and usdAsset are independent strings; a missing one is null, not
         * zero.
         */
        @SerializedName("hkdAsset")
        private String hkdAsset;

        /**
         * 人民币资产
         */
        @SerializedName("cnyAsset")
        private String cnyAsset;
        /**
         * 账号状态
         */
        @SerializedName("fundAccountStatus")
        private Integer fundAccountStatus;
        /**
         * Boxed, so an absent assetKind reads as null.
         */
        @SerializedName("assetKind")
        private Integer assetKind;
        @SerializedName("usdAsset")
        private String usdAsset;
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
         * Raw string; callers must parse before any arithmetic.
         */
        public String getHkdAsset() {
            return hkdAsset;
        }

        public void setHkdAsset(String hkdAsset) {
            this.hkdAsset = hkdAsset;
        }

        public String getCnyAsset() {
            return cnyAsset;
        }

        public void setCnyAsset(String cnyAsset) {
            this.cnyAsset = cnyAsset;
        }

        public Integer getFundAccountStatus() {
            return fundAccountStatus;
        }

        public void setFundAccountStatus(Integer fundAccountStatus) {
            this.fundAccountStatus = fundAccountStatus;
        }

        /**
         * May return null; unboxing it to int before a null check throws NullPointerException.
         */
        public Integer getAssetKind() {
            return assetKind;
        }

        public void setAssetKind(Integer assetKind) {
            this.assetKind = assetKind;
        }

        public String getUsdAsset() {
            return usdAsset;
        }

        public void setUsdAsset(String usdAsset) {
            this.usdAsset = usdAsset;
        }

        /**
         * Returned unparsed, exactly as in the JSON, or null.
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

    }
}
