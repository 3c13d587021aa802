package optiondata;

import com.yx.quote.domainmodel.model.quote.data.OptionChainData;

/**
 * One row of a two-sided option chain: the call and the put of one strike.
 */
public class OptionChainPair {

    public final OptionChainData call;
    public final OptionChainData put;
    private final double strikePrice;

    public OptionChainPair(OptionChainData call, OptionChainData put, double strikePrice) {
        this.call = call;
        this.put = put;
        this.strikePrice = strikePrice;
    }

    public double getStrikePrice() {
        return strikePrice;
    }
}
