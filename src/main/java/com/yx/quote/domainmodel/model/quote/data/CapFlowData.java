/*
 * A flat record of nine doubles, each set directly into its public field and read back unchanged
 * by its getter; an unset field reads 0.0.
 */
package com.yx.quote.domainmodel.model.quote.data;

/**
 * Capital flow of the day by order size (big, middle, small).
 */
public class CapFlowData {

    public double in;
    public double out;
    /**
     * netin is held as given; no code here derives it from in and out.
     */
    public double netin;
    public double bin;
    public double bout;
    public double min;
    public double mout;
    public double sin;
    public double sout;

    public double getIn() {
        return in;
    }

    public double getOut() {
        return out;
    }

    public double getNetin() {
        return netin;
    }

    public double getBin() {
        return bin;
    }

    public double getBout() {
        return bout;
    }

    public double getMin() {
        return min;
    }

    public double getMout() {
        return mout;
    }

    public double getSin() {
        return sin;
    }

    public double getSout() {
        return sout;
    }
}
