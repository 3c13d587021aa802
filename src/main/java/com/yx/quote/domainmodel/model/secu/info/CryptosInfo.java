package com.yx.quote.domainmodel.model.secu.info;

/**
 * A crypto in the crypto rank.
 */
public class CryptosInfo {

    public com.yx.quote.domainmodel.model.Stock stock;
    public String now;
    public String roc;
    public String volume;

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
