/*
 * Holds a list of cash-flow rows, one per reported period. Each row carries two independent groups
 * of fields: public snake_case ones (end date, fiscal year, currency and three cash_from_*
 * amounts) and private camelCase ones (report period, year and three *Cash amounts). Nothing here
 * copies values between the groups, so each getter returns only what was set on its own field, and
 * a field nobody set reads as null, 0 or 0.0.
 */
package com.fentalor.stock.module.quote.stockquote.api.response;

import java.io.Serializable;
import java.util.List;

public class FinanceCashResponse implements Serializable {
    public List<CashFlowBean> list;

    public List<CashFlowBean> getList() {
        return list;
    }

    public static class CashFlowBean implements Serializable {
        /**
         * Public fields: any code may assign them directly, unlike the private group below, which
         * it can only read through getters.
         */
        public String end_date;
        public int fiscal_year;
        public String curr_unit;
        public int curr_type;
        public String curr_name;
        public double cash_from_operations;
        public double cash_from_investing;
        public double cash_from_financing;
        /**
         * Second group for the same period: year is a String here while fiscal_year above is an
         * int, and operationsCash is unrelated in code to cash_from_operations, so reading one
         * group after the other has been filled gives defaults.
         */
        private String reportPeriod;
        private String year;
        private double operationsCash;
        private double investingCash;
        private double financingCash;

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

        public double getCash_from_operations() {
            return cash_from_operations;
        }

        public double getCash_from_investing() {
            return cash_from_investing;
        }

        public double getCash_from_financing() {
            return cash_from_financing;
        }

        public String getReportPeriod() {
            return reportPeriod;
        }

        public String getYear() {
            return year;
        }

        public double getOperationsCash() {
            return operationsCash;
        }

        public double getInvestingCash() {
            return investingCash;
        }

        public double getFinancingCash() {
            return financingCash;
        }
    }
}
