/*
 * Holds one list of yearly indicator rows for charting. Each row is a year, a currency type and
 * eight measures (roe, roa, pe, pb, eps, bps, ocfps, grps), each paired with a Yoy value. All
 * fields are private with getters only, and the list may be null when nothing has set it.
 */
package com.fentalor.stock.module.quote.stockquote.api.response;

import java.io.Serializable;
import java.util.List;

public class FinanceIndicatorChartResponse implements Serializable {
    private List<IndicatorBean> indicatorBeans;

    public List<IndicatorBean> getIndicatorBeans() {
        return indicatorBeans;
    }

    /**
     * Every measure is a primitive double, so a figure that was never set reads as 0.0 and cannot
     * be told apart from a real zero; a chart built on these rows plots both alike.
     */
    public static class IndicatorBean implements Serializable {
        /**
         * An int year, unlike the String year of the statement rows in the other finance
         * responses.
         */
        private int year;
        /**
         * Kept as an int code; nothing here maps it to a currency name.
         */
        private int currType;
        /**
         * Each measure is followed by its Yoy partner; keeping the pairs adjacent matters only for
         * reading, as no code here indexes them by position.
         */
        private double roeAnnual;
        private double roeAnnualYoy;
        private double roaAnnual;
        private double roaAnnualYoy;
        private double peAnnual;
        private double peAnnualYoy;
        private double pbAnnual;
        private double pbAnnualYoy;
        private double epsAnnual;
        private double epsAnnualYoy;
        private double bpsAnnual;
        private double bpsAnnualYoy;
        private double ocfpsAnnual;
        private double ocfpsAnnualYoy;
        private double grpsAnnual;
        private double grpsAnnualYoy;

        public int getYear() {
            return year;
        }

        public int getCurrType() {
            return currType;
        }

        public double getRoeAnnual() {
            return roeAnnual;
        }

        public double getRoeAnnualYoy() {
            return roeAnnualYoy;
        }

        public double getRoaAnnual() {
            return roaAnnual;
        }

        public double getRoaAnnualYoy() {
            return roaAnnualYoy;
        }

        public double getPeAnnual() {
            return peAnnual;
        }

        public double getPeAnnualYoy() {
            return peAnnualYoy;
        }

        public double getPbAnnual() {
            return pbAnnual;
        }

        public double getPbAnnualYoy() {
            return pbAnnualYoy;
        }

        public double getEpsAnnual() {
            return epsAnnual;
        }

        public double getEpsAnnualYoy() {
            return epsAnnualYoy;
        }

        public double getBpsAnnual() {
            return bpsAnnual;
        }

        public double getBpsAnnualYoy() {
            return bpsAnnualYoy;
        }

        public double getOcfpsAnnual() {
            return ocfpsAnnual;
        }

        public double getOcfpsAnnualYoy() {
            return ocfpsAnnualYoy;
        }

        public double getGrpsAnnual() {
            return grpsAnnual;
        }

        public double getGrpsAnnualYoy() {
            return grpsAnnualYoy;
        }
    }
}
