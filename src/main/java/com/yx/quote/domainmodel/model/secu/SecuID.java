/*
 * Identifies a security by market and code and derives a single id string from them. The
 * constructor and setMarket lower-case the market, so market checks and id comparison see "HK" and
 * "hk" as the same; the code is kept exactly as given. equals, hashCode and toString all go
 * through getId, so ids can serve as map keys.
 */
package com.yx.quote.domainmodel.model.secu;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A security by market and code; its id is market followed by code ("hk00700").
 */
public class SecuID implements Serializable {

    protected String market;
    protected String code;

    public SecuID() {
    }

    public SecuID(String market, String code) {
        // Lower-casing here lets the is...Stock checks compare against lower-case literals only;
        // null stays null.
        this.market = market == null ? null : market.toLowerCase();
        this.code = code;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market == null ? null : market.toLowerCase();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** Grey market asked for; plain ids ask for none. */
    public int getGreyMarket() {
        // Fixed at 0 here; being public and non-final, a subclass can return another value.
        return 0;
    }

    /**
     * Null parts count as empty, so the result is never null: new SecuID("HK", "00700") gives
     * "hk00700", and the no-argument constructor gives "".
     */
    public String getId() {
        return (market == null ? "" : market) + (code == null ? "" : code);
    }

    public boolean isHKStock() {
        return "hk".equals(market);
    }

    public boolean isUSStock() {
        return "us".equals(market);
    }

    public boolean isUSStockOpt() {
        return "usoption".equals(market);
    }

    public boolean isHSStock() {
        return "sh".equals(market) || "sz".equals(market);
    }

    public boolean isSGStock() {
        return "sg".equals(market);
    }

    public boolean isFXStock() {
        return "fx".equals(market);
    }

    public boolean isCryptosCoin() {
        return "cryptos".equals(market);
    }

    /**
     * Compares ids only, so two instances of different SecuID subclasses with the same market and
     * code are equal.
     */
    public boolean equalsId(SecuID other) {
        return other != null && TextUtils.equals(getId(), other.getId());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SecuID && equalsId((SecuID) o);
    }

    /**
     * Uses the same id string as equals, so equal ids always hash alike.
     */
    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public String toString() {
        return getId();
    }
}
