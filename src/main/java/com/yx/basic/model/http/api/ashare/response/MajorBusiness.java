package com.yx.basic.model.http.api.ashare.response;

/**
 * One row of a company's main-business split: the business's name, its income and its share of
 * the total in percent.
 */
public class MajorBusiness {
    private String majorBusiness;
    private float businessIncome;
    private float proportion;

    public String getMajorBusiness() { return majorBusiness; }
    public float getBusinessIncome() { return businessIncome; }
    public float getProportion() { return proportion; }
    public void setMajorBusiness(String majorBusiness) { this.majorBusiness = majorBusiness; }
    public void setBusinessIncome(float businessIncome) { this.businessIncome = businessIncome; }
    public void setProportion(float proportion) { this.proportion = proportion; }
}
