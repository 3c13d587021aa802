/*
 * Gson model of total net assets plus a per-account breakdown. Every amount is kept as a String
 * exactly as received and nothing here parses or sums it, so callers must convert; each detail
 * entry may hold a nested common detail and fund detail object. @Keep keeps the classes from being
 * removed or renamed by shrinking.
 */
package com.yx.basic.model.optstock.api.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Absent JSON keys leave the matching field null, since none of these fields has an initializer.
 */
@Keep
public class AssetsInfoByAccount{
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
     * Returns the stored list itself, not a copy, so changes through it show in this object; null
     * when assetDetailList was missing.
     */
    public List<AssetDetailListDTO> getAssetDetailList() {
        return assetDetailList;
    }

    /**
     * Stores the given reference without copying.
     */
    public void setAssetDetailList(List<AssetDetailListDTO> assetDetailList) {
        this.assetDetailList = assetDetailList;
    }

    /**
     * One account's entry in assetDetailList.
     */
    @Keep
    public static class AssetDetailListDTO {

        /**
         * Has no SerializedName, so Gson uses the field name as the JSON key; as a primitive it
         * reads 0 when the key is absent, unlike the Integer fields that read null.
         */
        private int sumAssetMoneyType;

        /**
         * 证券账号
         */
        @SerializedName("fundAccount")
        private String fundAccount;
        /**
         * 账号状态
         */
        @SerializedName("fundAccountStatus")
        private Integer fundAccountStatus;
        /**
         * 账号类型
         */
        @SerializedName("fundAccountType")
        private Integer fundAccountType;
        /**
         * 多元化资产业务类型
         */
        @SerializedName("multiAssetBusinessType")
        private Integer multiAssetBusinessType;

        /**
         * 总资产
         */
        @SerializedName("totalAsset")
        private String totalAsset;

        /**
         * transferSumAsset and pieGraphAsset are separate strings; nothing here relates them to
         * totalAsset.
         */
        @SerializedName("transferSumAsset")
        private String transferSumAsset;
        /**
         * 折现饼形图资产
         */
        @SerializedName("pieGraphAsset")
        private String pieGraphAsset;
        /**
         * Nested object, null when commonDetail is missing from the JSON.
         */
        @SerializedName("commonDetail")
        private CommonDetailDTO commonDetail;
        /**
         * 基金内容
         */
        @SerializedName("fundDetail")
        private FundDetailDTO fundDetail;
        /**
         * Boxed, so a missing orderNum stays null rather than 0.
         */
        @SerializedName("orderNum")
        private Integer orderNum;
        public String getFundAccount() {
            return fundAccount;
        }

        public void setFundAccount(String fundAccount) {
            this.fundAccount = fundAccount;
        }

        /**
         * Returns null when the key was absent; unboxing the result into an int would then throw
         * NullPointerException.
         */
        public Integer getFundAccountStatus() {
            return fundAccountStatus;
        }

        public void setFundAccountStatus(Integer fundAccountStatus) {
            this.fundAccountStatus = fundAccountStatus;
        }

        public Integer getFundAccountType() {
            return fundAccountType;
        }

        public void setFundAccountType(Integer fundAccountType) {
            this.fundAccountType = fundAccountType;
        }

        public Integer getMultiAssetBusinessType() {
            return multiAssetBusinessType;
        }

        public void setMultiAssetBusinessType(Integer multiAssetBusinessType) {
            this.multiAssetBusinessType = multiAssetBusinessType;
        }

        public String getTotalAsset() {
            return totalAsset;
        }

        public void setTotalAsset(String totalAsset) {
            this.totalAsset = totalAsset;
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

        public CommonDetailDTO getCommonDetail() {
            return commonDetail;
        }

        public void setCommonDetail(CommonDetailDTO commonDetail) {
            this.commonDetail = commonDetail;
        }

        /**
         * Null when the account entry had no fundDetail, so callers must check before reading
         * fundAsset.
         */
        public FundDetailDTO getFundDetail() {
            return fundDetail;
        }

        public void setFundDetail(FundDetailDTO fundDetail) {
            this.fundDetail = fundDetail;
        }

        /**
         * May be null; compare or unbox only after a null check.
         */
        public Integer getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(Integer orderNum) {
            this.orderNum = orderNum;
        }
        /**
         * Never null; 0 stands both for a received 0 and for a missing key.
         */
        public int getSumAssetMoneyType() {
            return sumAssetMoneyType;
        }

        public void setSumAssetMoneyType(int sumAssetMoneyType) {
            this.sumAssetMoneyType = sumAssetMoneyType;
        }

        /**
         * Holds marketValue and cashBalance for one account; the by-currency model carries these
         * two fields flat instead of nested.
         */
        @Keep
        public static class CommonDetailDTO {
            /**
             * 货币持仓市值
             */
            @SerializedName("marketValue")
            private String marketValue;
            /**
             * 货币结余
             */
            @SerializedName("cashBalance")
            private String cashBalance;

            /**
             * Returned as the raw string; null if marketValue was absent.
             */
            public String getMarketValue() {
                return marketValue;
            }

            public void setMarketValue(String marketValue) {
                this.marketValue = marketValue;
            }

            public String getCashBalance() {
                return cashBalance;
            }

            public void setCashBalance(String cashBalance) {
                this.cashBalance = cashBalance;
            }
        }

        /**
         * Fund-side figures of one account, read from the fundDetail object.
         */
        @Keep
        public static class FundDetailDTO {
            /**
             * 基金资产
             */
            @SerializedName("fundAsset")
            private String fundAsset;
            /**
             * cashProAsset is a plain string with no conversion here.
             */
            @SerializedName("cashProAsset")
            private String cashProAsset;

            public String getFundAsset() {
                return fundAsset;
            }

            public void setFundAsset(String fundAsset) {
                this.fundAsset = fundAsset;
            }

            public String getCashProAsset() {
                return cashProAsset;
            }

            public void setCashProAsset(String cashProAsset) {
                this.cashProAsset = cashProAsset;
            }
        }
    }
}
