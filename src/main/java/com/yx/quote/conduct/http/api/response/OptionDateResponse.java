package com.yx.quote.conduct.http.api.response;

import java.util.List;

/**
 * Expiry dates of the options of an underlying.
 */
public class OptionDateResponse {

    public List<OptionDateBean> list;

    public List<OptionDateBean> getList() {
        return list;
    }

    /**
     * One expiry date.
     */
    public static class OptionDateBean {

        public String date;
        public int maturityPeriodType;
        public int days;

        public String getDate() {
            return date;
        }

        public int getDays() {
            return days;
        }
    }
}
