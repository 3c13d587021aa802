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
     * One expiry date: the date (yyyyMMdd), its period type (1 is weekly) and
     * the days left until it.
     */
    public static class OptionDateBean {

        public long maturityDate;
        public int maturityPeriodType;
        public int remainingTime;

        public long getMaturityDate() {
            return maturityDate;
        }

        public void setMaturityDate(long maturityDate) {
            this.maturityDate = maturityDate;
        }

        public int getMaturityPeriodType() {
            return maturityPeriodType;
        }

        public void setMaturityPeriodType(int maturityPeriodType) {
            this.maturityPeriodType = maturityPeriodType;
        }

        public int getRemainingTime() {
            return remainingTime;
        }

        public void setRemainingTime(int remainingTime) {
            this.remainingTime = remainingTime;
        }
    }
}
