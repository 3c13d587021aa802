package com.yx.quote.domainmodel.model.secu.info;

/**
 * A crypto in the crypto rank.
 */
public class CryptosInfo {

    public com.yx.quote.domainmodel.model.Stock stock;
    public String now;
    public String roc;
    public String volume;
    /** The pair: the coin and the coin it is quoted in. */
    public String baseAsset;
    public String quoteAsset;
    /** The coin's icon, shown in the crypto search list. */
    public String iconUrl;

    public com.yx.quote.domainmodel.model.Stock getStock() {
        return stock;
    }

    public String getNow() {
        return now;
    }

    public String getRoc() {
        return roc;
    }

    public String getVolume() {
        return volume;
    }
}
