package com.yx.quote.domainmodel.model.quote.data;

/**
 * One strike of an option chain: its call and put.
 */
public class OptionChainData {

    public double strikePrice;
    public com.yx.quote.domainmodel.model.quote.QuoteInfo call;
    public com.yx.quote.domainmodel.model.quote.QuoteInfo put;

    public double getStrikePrice() {
        return strikePrice;
    }

    public com.yx.quote.domainmodel.model.quote.QuoteInfo getCall() {
        return call;
    }

    public com.yx.quote.domainmodel.model.quote.QuoteInfo getPut() {
        return put;
    }
}
