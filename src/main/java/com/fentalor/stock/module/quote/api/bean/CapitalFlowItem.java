package com.fentalor.stock.module.quote.api.bean;

/**
 * One day of Stock Connect capital flow as the charts draw it: the flows of each channel, the
 * index closes with their changes, and the northbound (cn) and southbound (Hk) amounts.
 */
public class CapitalFlowItem {
    public long time;

    public double hsschkFlow;
    public double shschkFlow;
    public double szschkFlow;
    public double hkschsFlow;
    public double hkscshFlow;
    public double hkscszFlow;

    public double hsiIndex;
    public double shIndex;
    public double shIndexChange;
    public double shIndexHk;
    public double shIndexHkChange;
    public double szIndex;
    public double szIndexChange;

    public double hsiAmount;
    public double index000001Amount;
    public double index399001Amount;

    public double cnShares;
    public double cnSharesHk;
    public double shShares;
    public double shSharesHk;
    public double szShares;
    public double szSharesHk;
}
