/*
 * Holds a list of balance-sheet rows, one per reported period, split like the other statement
 * responses into a public snake_case group (end date, fiscal year, currency, total assets, total
 * liabilities) and a private camelCase group (report period, String year, liabilities rate). The
 * groups are independent: nothing here derives the rate from the two totals.
 */
package com.fentalor.stock.module.quote.stockquote.api.response;

import java.io.Serializable;
import java.util.List;

public class FinanceLiabilityResponse implements Serializable {
    public List<DebtBean> list;

    public List<DebtBean> getList() {
        return list;
    }

    public static class DebtBean implements Serializable {
        /**
         * Public fields: any code can assign them; the getters return them unchanged.
         */
        public String end_date;
        public int fiscal_year;
        public String curr_unit;
        public int curr_type;
        public String curr_name;
        public double total_assets;
        public double total_liabilities;
        /**
         * Private group, readable only through getters; totalLiabilitiesRate is stored as given,
         * not computed from total_assets and total_liabilities.
         */
        private String reportPeriod;
        private String year;
        private double totalLiabilitiesRate;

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

        public double getTotal_assets() {
            return total_assets;
        }

        public double getTotal_liabilities() {
            return total_liabilities;
        }

        public String getReportPeriod() {
            return reportPeriod;
        }

        public String getYear() {
            return year;
        }

        public double getTotalLiabilitiesRate() {
            return totalLiabilitiesRate;
        }
    }
}
