package com.yx.basic.model.http.api.ashare.response;

import java.io.Serializable;

/**
 * A stock's cash-flow statement of one report (report is its date; no report, no statement): each
 * flow with its change on the year before (yoy, in percent).
 */
public class AShareFinanceCashListResponse implements Serializable {
    public String report;
    public double cash_from_operations;
    public double cash_from_operations_yoy;
    public double cash_from_investing;
    public double cash_from_investing_yoy;
    public double cash_from_financing;
    public double cash_from_financing_yoy;
    public double net_change_in_cash;
    public double net_change_in_cash_yoy;
}
