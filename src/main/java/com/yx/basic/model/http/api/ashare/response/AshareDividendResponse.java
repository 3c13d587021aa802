package com.yx.basic.model.http.api.ashare.response;

import java.util.List;

public class AshareDividendResponse {
    /** One dividend of an A-share: the year it is paid for, the plan and the ex-dividend date. */
    public static class DividendBean {
        private String year;
        private String plan;
        private String exDate;

        public String getYear() { return year; }
        public String getPlan() { return plan; }
        public String getExDate() { return exDate; }
    }
    private List<DividendBean> list;
    public List<DividendBean> getList() { return list; }
}
