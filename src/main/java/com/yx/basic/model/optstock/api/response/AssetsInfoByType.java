package com.yx.basic.model.optstock.api.response;

import androidx.annotation.Keep;

import dde.nak_2;

import java.util.List;

/**
 * Same top-level fields as the other two AssetsInfo classes. Only the nested DTO differs.
 */
@Keep
//按类型
public class AssetsInfoByType{
    /**
     * 总资产
     */
    @nak_2("sumNetAsset")
    private String sumNetAsset;

    /**
     * 人民币折合资产
     */
    @nak_2("cnyConvertAmt")
    private String cnyConvertAmt;

    /**
     * 港元折合资产
     */
    @nak_2("hkdConvertAmt")
    private String hkdConvertAmt;
    /**
     * 账号资产
     */
    @nak_2("assetDetailList")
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
     * May return null, because nothing here sets a default list.
     */
    public List<AssetDetailListDTO> getAssetDetailList() {
        return assetDetailList;
    }

    public void setAssetDetailList(List<AssetDetailListDTO> assetDetailList) {
        this.assetDetailList = assetDetailList;
    }

    /**
     * Each entry holds hkdAsset, cnyAsset and usdAsset next to sumAsset, all as Strings. Nothing
     * here checks that they add up.
     */
    @Keep
    public static class AssetDetailListDTO {

        @nak_2("hkdAsset")
        private String hkdAsset;

        /**
         * 人民币资产
         */
        @nak_2("cnyAsset")
        private String cnyAsset;
        /**
         * 账号状态
         */
        @nak_2("fundAccountStatus")
        private Integer fundAccountStatus;
        @nak_2("assetKind")
        private Integer assetKind;
        @nak_2("usdAsset")
        private String usdAsset;
        @nak_2("sumAsset")
        private String sumAsset;
        @nak_2("transferSumAsset")
        private String transferSumAsset;
        /**
         * 折现饼形图资产
         */
        @nak_2("pieGraphAsset")
        private String pieGraphAsset;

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

        /**
         * May be null, like assetKind.
         */
        public Integer getFundAccountStatus() {
            return fundAccountStatus;
        }

        public void setFundAccountStatus(Integer fundAccountStatus) {
            this.fundAccountStatus = fundAccountStatus;
        }

        /**
         * Integer, so it may be null. Check it before unboxing or switching on it.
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
