/*
 * Holds a list of income rows, one per reported period, in the same two-group layout as the
 * cash-flow response. A public snake_case group has the end date, fiscal year, currency, operating
 * income and net income. A private camelCase group has the report period, a String year, total
 * revenues, retained profits and a retained-profits rate. No code links the groups, so each getter
 * reports only its own field, with null or 0 when that field was never set.
 */
package com.fentalor.stock.module.quote.stockquote.api.response;

import java.io.Serializable;
import java.util.List;

public class FinanceIncomeResponse implements Serializable {
    public List<IncomeBean> list;

    public List<IncomeBean> getList() {
        return list;
    }

    public static class IncomeBean implements Serializable {
        /**
         * Public fields: writable by any code and returned unchanged by the snake_case getters
         * below.
         */
        public String end_date;
        public int fiscal_year;
        public String curr_unit;
        public int curr_type;
        public String curr_name;
        public double operating_income;
        public double net_income;
        /**
         * Private group with getters only; year is text here, fiscal_year is an int.
         */
        private String reportPeriod;
        private String year;
        private double totalRevenues;
        private double retainedProfits;
        private double retainedProfitsRate;

        public String getEnd_date() {
            return end_date;
        }

        public int getFiscal_year() {
            return fiscal_year;
        }

        public String getCurr_unit() {
            return curr_unit;
        }

        public int getCurr_type() {
            return curr_type;
        }

        public String getCurr_name() {
            return curr_name;
        }

        public double getOperating_income() {
            return operating_income;
        }

        public double getNet_income() {
            return net_income;
        }

        public String getReportPeriod() {
            return reportPeriod;
        }

        public String getYear() {
            return year;
        }

        public double getTotalRevenues() {
            return totalRevenues;
        }

        public double getRetainedProfits() {
            return retainedProfits;
        }

        public double getRetainedProfitsRate() {
            return retainedProfitsRate;
        }
    }
}
