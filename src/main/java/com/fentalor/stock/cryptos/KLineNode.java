package com.fentalor.stock.cryptos;

/**
 * One candle of the K-line chart, as the chart nodes carry it (time, prices, volumes and ratios).
 */
public class KLineNode {
    public long mTime;
    public double mOpen;
    public double mClose;
    public double mHigh;
    public double mLow;
    public double mAvg;
    public double mVolume;
    public double mAmount;
    public double mTurnoverRate;
    public double mPostAmount;
    public double mPostVolume;
    public double mPClose;
    public double mChange;
    public double mRoc;
}
