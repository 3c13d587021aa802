package com.yx.basic.model.http.api.ashare.response;

import java.io.Serializable;

/**
 * A stock's income statement of one report (report is its date; no report, no statement): each
 * figure with its change on the year before (yoy, in percent); margins, ROA and ROE in percent.
 */
public class AShareFinanceIncomeListResponse implements Serializable {
    public String report;
    public double total_revenues;
    public double total_revenues_yoy;
    public double gross_profit;
    public double gross_profit_yoy;
    public double gross_margin;
    public double gross_margin_yoy;
    public double net_income;
    public double net_income_yoy;
    public double net_income_margin;
    public double net_income_margin_yoy;
    public double roa;
    public double roa_yoy;
    public double roe;
    public double roe_yoy;
    public double eps;
    public double eps_yoy;
}
