/*
 * A stock's A-share profile reply, made of four parts: concept boards, shareholder figures, two
 * main-business lists and the company's basic facts. Each part is a nested bean with getters and
 * no setters. A part that is never filled is null, and an unset numeric field is zero, as Java
 * defaults give.
 */
package com.yx.basic.model.http.api.ashare.response;

import java.util.List;

public class AshareProfileResponse {
    /**
     * One concept board of the stock; its platCode is a plain string, like the one ProfileBean
     * also carries.
     */
    public static class ConceptionBean {
        private String conceptionCode;
        public String getConceptionCode() { return conceptionCode; }
        private String conceptionName;
        public String getConceptionName() { return conceptionName; }
        private double conceptionPctchng;
        public double getConceptionPctchng() { return conceptionPctchng; }
        private String platCode;
        public String getPlatCode() { return platCode; }
    }
    /**
     * Counts are ints and rates are doubles, while holdingEach and topShareHolderName are text.
     */
    public static class HolderBean {
        private double floatHoldingRate;
        public double getFloatHoldingRate() { return floatHoldingRate; }
        private int holderNum;
        public int getHolderNum() { return holderNum; }
        private String holdingEach;
        public String getHoldingEach() { return holdingEach; }
        private double organHoldingRate;
        public double getOrganHoldingRate() { return organHoldingRate; }
        private int pledgeNum;
        public int getPledgeNum() { return pledgeNum; }
        private double shareHoldingRate;
        public double getShareHoldingRate() { return shareHoldingRate; }
        private String topShareHolderName;
        public String getTopShareHolderName() { return topShareHolderName; }
        private double topShareHoldingRate;
        public double getTopShareHoldingRate() { return topShareHoldingRate; }
    }
    /**
     * Rows reuse MajorBusiness's name, income and percent share without adding fields.
     */
    public static class MainBusinessBean extends MajorBusiness {
    }
    public static class ProfileBean {
        private String chairman;
        public String getChairman() { return chairman; }
        private String compBrief;
        public String getCompBrief() { return compBrief; }
        private String compName;
        public String getCompName() { return compName; }
        private String industryCode;
        public String getIndustryCode() { return industryCode; }
        private String industryName;
        public String getIndustryName() { return industryName; }
        private double industryPctchng;
        public double getIndustryPctchng() { return industryPctchng; }
        private String listedDate;
        public String getListedDate() { return listedDate; }
        /**
         * platCode is public while the other fields here are private, so callers can read or write
         * it directly as well as through the getter.
         */
        public String getPlatCode() { return platCode; }
        public String platCode;
    }
    private List<ConceptionBean> conception;
    public List<ConceptionBean> getConception() { return conception; }
    private HolderBean holder;
    public HolderBean getHolder() { return holder; }
    /**
     * maincomparea and maincompbus hold the same row type, so only the getter used tells the two
     * lists apart.
     */
    private List<MainBusinessBean> maincomparea;
    public List<MainBusinessBean> getMaincomparea() { return maincomparea; }
    private List<MainBusinessBean> maincompbus;
    public List<MainBusinessBean> getMaincompbus() { return maincompbus; }
    private ProfileBean profile;
    public ProfileBean getProfile() { return profile; }
}
