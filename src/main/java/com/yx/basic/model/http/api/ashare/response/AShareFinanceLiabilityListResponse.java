package com.yx.basic.model.http.api.ashare.response;

import java.io.Serializable;

/**
 * A stock's balance sheet of one report (report is its date; no report, no statement): each figure
 * with its change on the year before (yoy, in percent); the liabilities ratio in percent.
 */
public class AShareFinanceLiabilityListResponse implements Serializable {
    public String report;
    public double total_current_assets;
    public double total_current_assets_yoy;
    public double total_current_liabilities;
    public double total_current_liabilities_yoy;
    public double current_ratio;
    public double current_ratio_yoy;
    public double total_assets;
    public double total_assets_yoy;
    public double total_liabilities;
    public double total_liabilities_yoy;
    public double liabilities_ratio;
    public double liabilities_ratio_yoy;
    public double total_equity;
    public double total_equity_yoy;
}
