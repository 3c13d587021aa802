/*
 * Holds the Gson-parsed answer for a US ETF profile: one basic-info object and two lists of
 * per-element records, each nested type a plain holder of fields and accessors. Gson fills every
 * field by the JSON key in its @SerializedName, so a Java field can be renamed freely, but
 * changing a key string silently breaks the mapping. A key missing from the JSON leaves an object
 * or list field null and a numeric field 0, so callers should null-check the lists and the basic
 * info before use. Except for ElementInfoBean.isExist, each method only reads or writes one field.
 */
package com.yx.basic.model.http.api.profile.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class UsEtfProfileResponse {
    @SerializedName("basicInfo")
    private BasicInfoBean mBasicInfo;
    /**
     * Null when the JSON has no "elementChangeInfo" key; an empty JSON array gives an empty list
     * instead, so the two cases stay distinct.
     */
    @SerializedName("elementChangeInfo")
    private List<ElementChangeInfoBean> mElementChangeInfo;
    /**
     * Follows the same null-versus-empty rule as the change list; each entry is one
     * ElementInfoBean.
     */
    @SerializedName("elementInfo")
    private List<ElementInfoBean> mElementInfo;

    public BasicInfoBean getBasicInfo() {
        return mBasicInfo;
    }

    public List<ElementChangeInfoBean> getElementChangeInfo() {
        return mElementChangeInfo;
    }

    public List<ElementInfoBean> getElementInfo() {
        return mElementInfo;
    }

    public void setBasicInfo(BasicInfoBean basicInfo) {
        mBasicInfo = basicInfo;
    }

    public void setElementChangeInfo(List<ElementChangeInfoBean> elementChangeInfo) {
        mElementChangeInfo = elementChangeInfo;
    }

    public void setElementInfo(List<ElementInfoBean> elementInfo) {
        mElementInfo = elementInfo;
    }

    /**
     * Entry of the elementChangeInfo list; dateChanged stays a raw string, so any date parsing or
     * ordering is left to the caller.
     */
    @Keep
    public static class ElementChangeInfoBean {
        @SerializedName("dateChanged")
        private String mDateChanged;
        /**
         * Both amounts are doubles, so a missing key reads as 0.0 and cannot be told apart from a
         * real zero.
         */
        @SerializedName("holder")
        private double mHolder;
        @SerializedName("holderChanged")
        private double mHolderChanged;

        @SerializedName("secuCodeElement")
        private String mSecuCodeElement;

        @SerializedName("uniqueSecuCode")
        private String mUniqueSecuCode;

        @SerializedName("uniqueSecuCodeElement")
        private String mUniqueSecuCodeElement;

        public String getDateChanged() {
            return mDateChanged;
        }

        public double getHolder() {
            return mHolder;
        }

        public double getHolderChanged() {
            return mHolderChanged;
        }

        public String getSecuCodeElement() {
            return mSecuCodeElement;
        }

        public String getUniqueSecuCode() {
            return mUniqueSecuCode;
        }

        public String getUniqueSecuCodeElement() {
            return mUniqueSecuCodeElement;
        }

        public void setDateChanged(String dateChanged) {
            mDateChanged = dateChanged;
        }

        public void setHolder(double holder) {
            mHolder = holder;
        }

        public void setHolderChanged(double holderChanged) {
            mHolderChanged = holderChanged;
        }

        public void setSecuCodeElement(String secuCodeElement) {
            mSecuCodeElement = secuCodeElement;
        }

        public void setUniqueSecuCode(String uniqueSecuCode) {
            mUniqueSecuCode = uniqueSecuCode;
        }

        public void setUniqueSecuCodeElement(String uniqueSecuCodeElement) {
            mUniqueSecuCodeElement = uniqueSecuCodeElement;
        }
    }

    /**
     * Entry of the elementInfo list; isExist gives a boolean view of the integer flag, while
     * getIsExist keeps the raw value.
     */
    @Keep
    public static class ElementInfoBean {
        /**
         * Stored as a float, so it keeps only about seven significant digits; a missing key reads
         * as 0.0f.
         */
        @SerializedName("investmentRationElement")
        private float mInvestmentRationElement;
        @SerializedName("isExist")
        private int mIsExist;

        @SerializedName("secuCodeElement")
        private String mSecuCodeElement;

        @SerializedName("secuElement")
        private String mSecuElement;

        @SerializedName("uniqueSecuCode")
        private String mUniqueSecuCode;

        @SerializedName("uniqueSecuCodeElement")
        private String mUniqueSecuCodeElement;

        public float getInvestmentRationElement() {
            return mInvestmentRationElement;
        }

        public int getIsExist() {
            return mIsExist;
        }

        public String getSecuCodeElement() {
            return mSecuCodeElement;
        }

        public String getSecuElement() {
            return mSecuElement;
        }

        public String getUniqueSecuCode() {
            return mUniqueSecuCode;
        }

        public String getUniqueSecuCodeElement() {
            return mUniqueSecuCodeElement;
        }

        /**
         * True only when the raw flag is exactly 1; 0, a missing key (which leaves 0) or any other
         * number such as 2 all give false.
         */
        public boolean isExist() {
            return mIsExist == 1;
        }

        public void setInvestmentRationElement(float investmentRationElement) {
            mInvestmentRationElement = investmentRationElement;
        }

        public void setIsExist(int isExist) {
            mIsExist = isExist;
        }

        public void setSecuCodeElement(String secuCodeElement) {
            mSecuCodeElement = secuCodeElement;
        }

        public void setSecuElement(String secuElement) {
            mSecuElement = secuElement;
        }

        public void setUniqueSecuCode(String uniqueSecuCode) {
            mUniqueSecuCode = uniqueSecuCode;
        }

        public void setUniqueSecuCodeElement(String uniqueSecuCodeElement) {
            mUniqueSecuCodeElement = uniqueSecuCodeElement;
        }
    }

    /**
     * Target of the basicInfo object; every text field, including issueDate and endOfFiscalYear,
     * arrives as a raw string and is not parsed here.
     */
    @Keep
    public static class BasicInfoBean {
        @SerializedName("custodian")
        private String mCustodian;
        @SerializedName("endOfFiscalYear")
        private String mEndOfFiscalYear;
        /**
         * The JSON keys "introduction" and "name" differ from these field names; renaming the
         * fields is harmless, but editing the annotation strings breaks parsing.
         */
        @SerializedName("introduction")
        private String mEtfIntroduction;
        @SerializedName("name")
        private String mEtfName;
        @SerializedName("issueDate")
        private String mIssueDate;
        /**
         * Leverage defaults to 0.0f when the key is missing, so a value of 0 also stands for
         * absent.
         */
        @SerializedName("leverage")
        private float mLeverage;
        @SerializedName("publisher")
        private String mPublisher;
        @SerializedName("rateFrequency")
        private String mRateFrequency;
        @SerializedName("uniqueSecuCode")
        private String mUniqueSecuCode;

        public String getCustodian() {
            return mCustodian;
        }

        public String getEndOfFiscalYear() {
            return mEndOfFiscalYear;
        }

        public String getEtfIntroduction() {
            return mEtfIntroduction;
        }

        public String getEtfName() {
            return mEtfName;
        }

        public String getIssueDate() {
            return mIssueDate;
        }

        public float getLeverage() {
            return mLeverage;
        }

        public String getPublisher() {
            return mPublisher;
        }

        public String getRateFrequency() {
            return mRateFrequency;
        }

        public String getUniqueSecuCode() {
            return mUniqueSecuCode;
        }

        public void setCustodian(String custodian) {
            mCustodian = custodian;
        }

        public void setEndOfFiscalYear(String endOfFiscalYear) {
            mEndOfFiscalYear = endOfFiscalYear;
        }

        public void setEtfIntroduction(String etfIntroduction) {
            mEtfIntroduction = etfIntroduction;
        }

        public void setEtfName(String etfName) {
            mEtfName = etfName;
        }

        public void setIssueDate(String issueDate) {
            mIssueDate = issueDate;
        }

        public void setLeverage(float leverage) {
            mLeverage = leverage;
        }

        public void setPublisher(String publisher) {
            mPublisher = publisher;
        }

        public void setRateFrequency(String rateFrequency) {
            mRateFrequency = rateFrequency;
        }

        public void setUniqueSecuCode(String uniqueSecuCode) {
            mUniqueSecuCode = uniqueSecuCode;
        }
    }
}
