package com.yx.quote.domainmodel.model.quote.data;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;

/**
 * The quote of one option of a chain: its contract (market, code, name) and strike.
 */
public class OptionChainData extends QuoteInfo {

    public String market;
    public String code;
    public String name;
    public double strikePrice;

    public String getMarket() {
        return market;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public double getStrikePrice() {
        return strikePrice;
    }
}
