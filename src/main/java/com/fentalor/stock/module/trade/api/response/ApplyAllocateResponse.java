/*
 * Holds the seven string fields of one transfer result and moves between Android components as a
 * Parcelable. The protected constructor reads the fields back in exactly the order writeToParcel
 * writes them. CREATOR is what the platform calls to rebuild single instances and arrays from a
 * parcel.
 */
package com.fentalor.stock.module.trade.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of cash-transfer/apply, shown on FundAllocateApplyResultActivity.
 */
public class ApplyAllocateResponse implements Parcelable {
    private String moneyType;
    private String outAccountType;
    private String outAccountNo;
    private String inAccountType;
    private String inAccountNo;
    private String amount;
    private String feeAmount;

    /**
     * These reads must mirror writeToParcel field for field. For example, one extra write before
     * amount would make this constructor put the amount into feeAmount and shift every later
     * value.
     */
    protected ApplyAllocateResponse(Parcel in) {
        moneyType = in.readString();
        outAccountType = in.readString();
        outAccountNo = in.readString();
        inAccountType = in.readString();
        inAccountNo = in.readString();
        amount = in.readString();
        feeAmount = in.readString();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are written as they are, null included, and readString gives that null back.
        dest.writeString(moneyType);
        dest.writeString(outAccountType);
        dest.writeString(outAccountNo);
        dest.writeString(inAccountType);
        dest.writeString(inAccountNo);
        dest.writeString(amount);
        dest.writeString(feeAmount);
    }
    
    /**
     * Returning 0 says the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }
    
    public static final Creator<ApplyAllocateResponse> CREATOR = new Creator<ApplyAllocateResponse>() {
        @Override
        public ApplyAllocateResponse createFromParcel(Parcel in) { return new ApplyAllocateResponse(in); }
    
        // Gives an array of nulls of the requested size for the platform to fill.
        @Override
        public ApplyAllocateResponse[] newArray(int size) { return new ApplyAllocateResponse[size]; }
    };
    
    public String getMoneyType() { return moneyType; }
    public void setMoneyType(String moneyType) { this.moneyType = moneyType; }
    public String getOutAccountType() { return outAccountType; }
    public void setOutAccountType(String outAccountType) { this.outAccountType = outAccountType; }
    public String getOutAccountNo() { return outAccountNo; }
    public void setOutAccountNo(String outAccountNo) { this.outAccountNo = outAccountNo; }
    public String getInAccountType() { return inAccountType; }
    public void setInAccountType(String inAccountType) { this.inAccountType = inAccountType; }
    public String getInAccountNo() { return inAccountNo; }
    public void setInAccountNo(String inAccountNo) { this.inAccountNo = inAccountNo; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getFeeAmount() { return feeAmount; }
    public void setFeeAmount(String feeAmount) { this.feeAmount = feeAmount; }
}
